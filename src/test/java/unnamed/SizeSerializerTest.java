/*
 * Checks SizeSerializer under Robolectric, which supplies Bundle and Size. Through ParcelEncoder
 * and ParcelDecoder it writes a Size into a Bundle under a given key, where Bundle.getSize can
 * read it, and reads it back. Any other encoder or decoder throws IllegalArgumentException, as
 * does a decoder whose Bundle lacks the key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Size;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.AbstractDecoder;
import kotlinx.serialization.encoding.AbstractEncoder;
import kotlinx.serialization.modules.SerializersModule;
import kotlinx.serialization.modules.SerializersModuleBuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SizeSerializerTest {
    @Test
    public void writesAndReadsASizeInABundleUnderItsKey() {
        Bundle bundle = new Bundle();
        SizeSerializer.INSTANCE.serialize(new ParcelEncoder(bundle, "photo"), new Size(640, 480));
        // The value is stored as a Size, so plain Bundle access finds it under the same key.
        assertEquals(new Size(640, 480), bundle.getSize("photo"));
        assertEquals(new Size(640, 480),
                SizeSerializer.INSTANCE.deserialize(new ParcelDecoder(bundle, "photo")));
    }

    @Test
    public void refusesOtherEncodersDecodersAndAMissingKey() {
        // A bare AbstractEncoder needs only its serializers module supplied; it is not a
        // ParcelEncoder, so serialize throws.
        String encode = assertThrows(IllegalArgumentException.class,
                () -> SizeSerializer.INSTANCE.serialize(new AbstractEncoder() {
                    @Override
                    public SerializersModule getSerializersModule() {
                        return SerializersModuleBuildersKt.EmptySerializersModule();
                    }
                }, new Size(1, 1))).getMessage();
        // Passing the message as the failure text shows what was thrown when the prefix does not
        // match.
        assertTrue(encode, encode.startsWith("Cannot encode android.util.Size"));
        String decode = assertThrows(IllegalArgumentException.class,
                () -> SizeSerializer.INSTANCE.deserialize(new AbstractDecoder() {
                    @Override
                    public SerializersModule getSerializersModule() {
                        return SerializersModuleBuildersKt.EmptySerializersModule();
                    }

                    // decodeElementIndex is the other member AbstractDecoder leaves abstract;
                    // DECODE_DONE reports that there are no elements.
                    @Override
                    public int decodeElementIndex(SerialDescriptor descriptor) {
                        return DECODE_DONE;
                    }
                })).getMessage();
        assertTrue(decode, decode.startsWith("Cannot decode android.util.Size"));
        // An empty Bundle has no "photo" entry; only the exception type is checked here, not its
        // message.
        assertThrows(IllegalArgumentException.class,
                () -> SizeSerializer.INSTANCE.deserialize(
                        new ParcelDecoder(new Bundle(), "photo")));
    }
}
