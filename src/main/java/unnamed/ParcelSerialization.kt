/*
 * Holds the pieces for storing values in an Android Bundle through kotlinx.serialization: an
 * encoder and a decoder that carry the bundle and key, helpers that put and get a Size, and the
 * messages used when some other encoder or decoder is passed in.
 */
package unnamed

import android.os.Bundle
import android.util.Size
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.AbstractDecoder
import kotlinx.serialization.encoding.AbstractEncoder
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.modules.EmptySerializersModule

/** Writes into [parcel] under [key]. */
class ParcelEncoder(val parcel: Bundle, val key: String) : AbstractEncoder() {
    override val serializersModule = EmptySerializersModule()
}

/** Reads from [parcel] under [key]. */
class ParcelDecoder(val parcel: Bundle, val key: String) : AbstractDecoder() {
    override val serializersModule = EmptySerializersModule()

    /**
     * Returning DECODE_DONE straight away means any structure decoded here yields no elements.
     */
    override fun decodeElementIndex(descriptor: SerialDescriptor) = CompositeDecoder.DECODE_DONE
}

object BundleWriter {
    fun create(parcel: Bundle) = parcel

    fun putSize(parcel: Bundle, key: String, value: Size) = parcel.putSize(key, value)
}

object BundleReader {
    fun create(parcel: Bundle) = parcel

    /**
     * A key with no Size stored throws IllegalArgumentException naming the key, rather than
     * returning null.
     */
    fun getSize(parcel: Bundle, key: String): Size =
        requireNotNull(parcel.getSize(key)) { "No Size saved under $key" }
}

fun decoderMismatch(serialName: String, decoder: Decoder) =
    "Cannot decode $serialName with ${decoder.javaClass.name}: it needs a ParcelDecoder"

fun encoderMismatch(serialName: String, encoder: Encoder) =
    "Cannot encode $serialName with ${encoder.javaClass.name}: it needs a ParcelEncoder"
