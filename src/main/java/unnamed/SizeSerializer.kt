package unnamed

import android.util.Size

/**
 * An [android.util.Size] `KSerializer` for [ParcelAsSerializer].
 *
 * @see [encodeSize]
 * @see [decode]
 */
object SizeSerializer : ParcelAsSerializer<Size> {
    override val descriptor = SerialDescriptors.createDescriptor("android.util.Size")

    /**
     * Only a ParcelDecoder carries the parcel and key to read from, so any other decoder throws
     * IllegalArgumentException naming this descriptor's serial name.
     */
    override fun decode(decoder: Decoder): Size =
        if (decoder is ParcelDecoder) {
            val parcel = SparseArrayReaders.create(decoder.parcel)
            SparseArrayReaders.getOrDefault(parcel, decoder.key)
        } else {
            throw IllegalArgumentException(decoderMismatch(descriptor.serialName, decoder).toString())
        }

    override fun encode(encoder: Encoder, value: Size) =
        encodeSize(encoder, value)

    /**
     * Writes an [android.util.Size] [value] to an underlying parcel of the [encoder].
     *
     * @see [SparseArrayWriters.valueFor]
     */
    fun encodeSize(encoder: Encoder, value: Size) {
        // Mirrors decode: writing needs a ParcelEncoder's parcel and key, so other encoders are
        // rejected.
        if (encoder is ParcelEncoder) {
            val parcel = SparseArrayWriters.create(encoder.parcel)
            SparseArrayWriters.valueFor(parcel, encoder.key, value)
        } else {
            throw IllegalArgumentException(encoderMismatch(descriptor.serialName, encoder).toString())
        }
    }
}
