package unnamed

import android.os.Bundle
import android.util.Size

/** Names the type a [ParcelAsSerializer] handles. */
class SerialDescriptor(val serialName: String)

object SerialDescriptors {
    fun createDescriptor(serialName: String) = SerialDescriptor(serialName)
}

/** Where a [ParcelAsSerializer] writes a value. */
interface Encoder

/** Where a [ParcelAsSerializer] reads a value from. */
interface Decoder

/** Writes into [parcel] under [key]. */
class ParcelEncoder(val parcel: Bundle, val key: String) : Encoder

/** Reads from [parcel] under [key]. */
class ParcelDecoder(val parcel: Bundle, val key: String) : Decoder

/** Writes a [T] through an [Encoder] and reads it back through a [Decoder]. */
interface ParcelAsSerializer<T> {
    val descriptor: SerialDescriptor

    fun decode(decoder: Decoder): T

    fun encode(encoder: Encoder, value: T)
}

object SparseArrayWriters {
    fun create(parcel: Bundle) = parcel

    fun valueFor(parcel: Bundle, key: String, value: Size) = parcel.putSize(key, value)
}

object SparseArrayReaders {
    fun create(parcel: Bundle) = parcel

    fun getOrDefault(parcel: Bundle, key: String): Size =
        requireNotNull(parcel.getSize(key)) { "No Size saved under $key" }
}

fun decoderMismatch(serialName: String, decoder: Decoder) =
    "Cannot decode $serialName with ${decoder.javaClass.name}: it needs a ParcelDecoder"

fun encoderMismatch(serialName: String, encoder: Encoder) =
    "Cannot encode $serialName with ${encoder.javaClass.name}: it needs a ParcelEncoder"
