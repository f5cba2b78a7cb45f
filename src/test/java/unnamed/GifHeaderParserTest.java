package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Under Robolectric, because a color table cut short is logged through android.util.Log. */
@RunWith(RobolectricTestRunner.class)
public class GifHeaderParserTest {
    /** A 2x1 GIF89a looping 5 times with two frames: red/blue, then one pixel from a local table. */
    private static final int[] GIF = {
        'G', 'I', 'F', '8', '9', 'a', 2, 0, 1, 0, 0x80, 1, 0,
        0xFF, 0, 0, 0, 0, 0xFF,
        0x21, 0xFF, 11, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1, 5, 0, 0,
        0x21, 0xF9, 4, 0x09, 5, 0, 1, 0,
        0x2C, 0, 0, 0, 0, 2, 0, 1, 0, 0, 2, 2, 0x44, 0x0A, 0,
        0x21, 0xF9, 4, 0, 0, 0, 0, 0,
        0x2C, 1, 0, 0, 0, 1, 0, 1, 0, 0x80, 0, 0xFF, 0, 0xFF, 0xFF, 0xFF, 2, 2, 0x4C, 0x01, 0,
        0x3B};

    /**
     * Copies the first length bytes of GIF, so a length below GIF.length gives a truncated stream.
     */
    private static ByteBuffer bytes(int length) {
        ByteBuffer buffer = ByteBuffer.allocate(length);
        for (int i = 0; i < length; i++) {
            buffer.put((byte) GIF[i]);
        }
        return buffer;
    }

    @Test
    public void parsesHeaderColorsFramesAndLoopCount() {
        GifHeader header = new GifHeaderParser().setData(bytes(GIF.length)).parseHeader();
        assertEquals(0, header.status);
        assertEquals(2, header.width);
        assertEquals(1, header.height);
        // Global table entry 0 is bytes FF 00 00, read as opaque ARGB 0xFFFF0000. Background index
        // 1 picks entry 1, bytes 00 00 FF.
        assertEquals(0xFFFF0000, header.gct[0]);
        assertEquals(0xFF0000FF, header.bgColor);
        // The NETSCAPE2.0 sub-block 1, 5, 0 gives loop count 5, low byte first.
        assertEquals(5, header.loopCount);
        assertEquals(2, header.frameCount);
        GifFrame first = header.frames.get(0);
        GifFrame second = header.frames.get(1);
        // Control byte 0x09 gives disposal (0x09 >> 2) & 7 = 2 and sets the transparency bit. A
        // delay of 5 hundredths is 50 ms.
        assertArrayEquals(new int[] {2, 1, 50, 2}, new int[] {first.dispose, first.transIndex,
                first.delay, first.iw});
        assertTrue(first.transparency);
        // Disposal 0 reads as 1 and a delay under 2 hundredths as 100 ms.
        assertArrayEquals(new int[] {1, 100, 1}, new int[] {second.dispose, second.delay,
                second.ix});
        // Packed byte 0x80 on the second descriptor flags a local table, whose entry 0 is 00 FF
        // 00.
        assertEquals(0xFF00FF00, second.lct[0]);
    }

    @Test
    public void truncatedGifSetsErrorStatus() {
        GifHeaderParser parser = new GifHeaderParser();
        // This parser is reused below, so the second parse must not keep the first one's frames.
        parser.setData(bytes(GIF.length)).parseHeader();
        // Cut inside the first frame's image data: the frame is not counted.
        GifHeader header = parser.setData(bytes(59)).parseHeader();
        assertEquals(1, header.status);
        assertEquals(0, header.frameCount);
        assertTrue(header.frames.isEmpty());
        // Cut inside the global color table.
        assertEquals(1, new GifHeaderParser().setData(bytes(16)).parseHeader().status);
    }
}
