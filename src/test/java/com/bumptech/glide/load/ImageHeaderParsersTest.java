/*
 * Checks that ImageHeaderParsers reads image type, EXIF orientation and the JPEG MPF flag alike
 * from a stream, a ByteBuffer and a file descriptor, using JPEG and PNG bytes built by hand. The
 * helpers write JPEG segments and PNG chunks into a ByteArrayOutputStream. A Pool backed by
 * Glide's LruArrayPool supplies the arrays that the stream path borrows. The second test checks
 * that a parser which reads part of the data and gives up does not leave the next parser starting
 * mid-stream.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.ExifInterfaceImageHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.Pool;

@RunWith(RobolectricTestRunner.class)
public class ImageHeaderParsersTest {
    /** Big-endian TIFF block with one entry: orientation 6 (rotate 90). */
    private static final byte[] TIFF = {'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3,
            0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};

    private final LruArrayPool lru = new LruArrayPool();
    /**
     * Forwards each Pool call to the LruArrayPool, with trim and clear mapping to trimMemory and
     * clearMemory.
     */
    private final Pool pool = new Pool() {
        @Override public Object get(int length, Class arrayClass) {
            return lru.get(length, arrayClass);
        }
        @Override public void trim(int level) {
            lru.trimMemory(level);
        }
        @Override public void clear() {
            lru.clearMemory();
        }
        @Override public void put(Object array) {
            lru.put(array);
        }
        @Override public Object getExact(int length, Class arrayClass) {
            return lru.getExact(length, arrayClass);
        }
    };

    /**
     * The big-endian length counts its own two bytes plus id and data, but not the marker: the
     * Exif segment gives 2 + 6 + 26 = 34.
     */
    private static void segment(ByteArrayOutputStream out, int marker, String id, byte[] data) {
        int length = 2 + id.length() + data.length;
        out.writeBytes(new byte[] {(byte) 0xFF, (byte) marker, (byte) (length >> 8),
                (byte) length});
        out.writeBytes(id.getBytes());
        out.writeBytes(data);
    }

    private static byte[] jpeg(boolean mpf) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The start-of-image marker that opens every JPEG.
        out.writeBytes(new byte[] {(byte) 0xFF, (byte) 0xD8});
        segment(out, 0xE1, "Exif\0\0", TIFF);
        if (mpf) {
            // An APP2 segment whose first four bytes after the length are MPF and a zero byte,
            // which marks the multi-picture format.
            segment(out, 0xE2, "MPF\0", new byte[] {'M', 'M', 0, 42});
        }
        // The start of scan ends the header segments, so nothing after it is searched.
        segment(out, 0xDA, "", new byte[] {1, 2, 3});
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        // A PNG chunk is a four-byte big-endian data length, the four-byte type, the data, then a
        // CRC32 over type and data; the eight-byte buffer fits only a four-letter type.
        out.writeBytes(ByteBuffer.allocate(8).putInt(data.length).put(type.getBytes()).array());
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A stream without mark/reset, so ImageHeaderParsers wraps it in a pooled buffered stream. */
    private static InputStream unmarkable(byte[] data) {
        return new FilterInputStream(new java.io.ByteArrayInputStream(data)) {
            @Override public boolean markSupported() {
                return false;
            }
        };
    }

    private static ParcelFileDescriptorRewinder rewinder(File file) throws Exception {
        return new ParcelFileDescriptorRewinder(
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
    }

    @Test
    public void parsersReadTypeOrientationAndMpfFromStreamBufferAndFile() throws Exception {
        // There is a single DefaultImageHeaderParser, so every answer here comes from it.
        List<ImageHeaderParser> parsers = Arrays.asList(new DefaultImageHeaderParser());
        byte[] jpeg = jpeg(true);
        assertEquals(ImageHeaderParser.ImageType.JPEG,
                ImageHeaderParsers.getType(parsers, unmarkable(jpeg), pool));
        assertEquals(ImageHeaderParser.ImageType.JPEG,
                ImageHeaderParsers.getType(parsers, ByteBuffer.wrap(jpeg)));
        assertEquals(6, ImageHeaderParsers.getOrientation(parsers, unmarkable(jpeg), pool));
        assertEquals(6, ImageHeaderParsers.getOrientation(parsers, ByteBuffer.wrap(jpeg), pool));
        assertTrue(ImageHeaderParsers.hasJpegMpf(parsers, unmarkable(jpeg), pool));
        assertTrue(ImageHeaderParsers.hasJpegMpf(parsers, ByteBuffer.wrap(jpeg), pool));
        // Without the APP2 segment, the same JPEG must report no MPF.
        assertFalse(ImageHeaderParsers.hasJpegMpf(parsers, unmarkable(jpeg(false)), pool));
        assertFalse(ImageHeaderParsers.hasJpegMpf(parsers, ByteBuffer.wrap(jpeg(false)), pool));
        // The bytes go to a temporary file so that the descriptor path reads the same JPEG.
        File file = File.createTempFile("parsers", ".jpg");
        Files.write(file.toPath(), jpeg);
        // Robolectric's lseek does not move the descriptor back, so each call gets its own.
        assertEquals(ImageHeaderParser.ImageType.JPEG,
                ImageHeaderParsers.getType(parsers, rewinder(file), pool));
        assertEquals(6, ImageHeaderParsers.getOrientation(parsers, rewinder(file), pool));
        assertTrue(ImageHeaderParsers.hasJpegMpf(parsers, rewinder(file), pool));
    }

    @Test
    public void eachParserReadsFromTheStart() throws Exception {
        // DefaultImageHeaderParser reads the PNG's first bytes and gives up; ExifInterface then
        // finds the orientation in the eXIf chunk only if the data was reset to its start.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        // IHDR for a 1 by 1 image with bit depth 8 and colour type 2, which is truecolour.
        chunk(png, "IHDR", new byte[] {0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0});
        // The eXIf chunk carries the same TIFF block as the JPEG's Exif segment.
        chunk(png, "eXIf", TIFF);
        chunk(png, "IEND", new byte[0]);
        List<ImageHeaderParser> parsers =
                Arrays.asList(new DefaultImageHeaderParser(), new ExifInterfaceImageHeaderParser());
        assertEquals(6,
                ImageHeaderParsers.getOrientation(parsers, unmarkable(png.toByteArray()), pool));
        assertEquals(6, ImageHeaderParsers.getOrientation(
                parsers, ByteBuffer.wrap(png.toByteArray()), pool));
    }
}
