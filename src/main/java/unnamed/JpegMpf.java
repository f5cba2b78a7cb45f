package unnamed;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Glide 4.16's ImageHeaderParser has no hasJpegMpf: this answers it the way Glide's
 * DefaultImageHeaderParser does (a JPEG with an APP2 "MPF" segment before its image data); other
 * parsers answer false.
 */
public final class JpegMpf {
    private JpegMpf() {
    }

    public static boolean hasJpegMpf(ImageHeaderParser parser, InputStream is) throws IOException {
        // Any other parser answers false without reading the stream.
        if (!(parser instanceof DefaultImageHeaderParser)) {
            return false;
        }
        // Reads advance the caller's stream; nothing here resets it.
        DataInputStream in = new DataInputStream(is);
        try {
            // Every JPEG starts with this SOI marker.
            if (in.readUnsignedShort() != 0xFFD8) {
                return false;
            }
            while (true) {
                int marker = in.readUnsignedShort();
                // Start of scan (image data) or end of image: no segments follow.
                if ((marker & 0xFF00) != 0xFF00 || marker == 0xFFDA || marker == 0xFFD9) {
                    return false;
                }
                // The length field counts its own 2 bytes: a field of 16 leaves 14 payload bytes.
                int length = in.readUnsignedShort() - 2;
                // The identifier read takes 4 payload bytes, so the skip that follows shrinks by
                // 4.
                if (marker == 0xFFE2 && length >= 4) {
                    if (in.readInt() == 0x4D504600) { // "MPF\0"
                        return true;
                    }
                    length -= 4;
                }
                // At the end of the stream this skips fewer bytes, and the next read hits EOF.
                in.skipBytes(length);
            }
        } catch (EOFException e) {
            // Running out of data without finding MPF means no MPF.
            return false;
        }
    }
}
