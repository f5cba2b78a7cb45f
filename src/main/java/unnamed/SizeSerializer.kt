/*
 * Converts android.util.Size values for kotlinx.serialization, but only through a ParcelEncoder or
 * ParcelDecoder, which supplies a parcel and a key. Both directions wrap that parcel with
 * BundleWriter or BundleReader and write or read the Size under the current key. Any other encoder
 * or decoder is rejected with an IllegalArgumentException carrying the mismatch message.
 */
package unnamed

import android.util.Size
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * An [android.util.Size] [KSerializer] for [ParcelEncoder] and [ParcelDecoder].
 *
 * @see [encodeSize]
 * @see [deserialize]
 */
object SizeSerializer : KSerializer<Size> {
    /**
     * The mismatch errors in both directions reuse this serial name.
     */
    override val descriptor = buildClassSerialDescriptor("android.util.Size")

    override fun deserialize(decoder: Decoder): Size =
        if (decoder is ParcelDecoder) {
            val parcel = BundleReader.create(decoder.parcel)
            BundleReader.getSize(parcel, decoder.key)
        } else {
            throw IllegalArgumentException(decoderMismatch(descriptor.serialName, decoder).toString())
        }

    override fun serialize(encoder: Encoder, value: Size) =
        encodeSize(encoder, value)

    /**
     * Writes an [android.util.Size] [value] to an underlying parcel of the [encoder].
     *
     * @see [BundleWriter.putSize]
     */
    fun encodeSize(encoder: Encoder, value: Size) {
        if (encoder is ParcelEncoder) {
            val parcel = BundleWriter.create(encoder.parcel)
            BundleWriter.putSize(parcel, encoder.key, value)
        } else {
            throw IllegalArgumentException(encoderMismatch(descriptor.serialName, encoder).toString())
        }
    }
}
