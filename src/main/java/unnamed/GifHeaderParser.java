/*
 * Reads a GIF byte buffer up to its image data and records screen size, color tables, loop count
 * and per-frame geometry, timing and data offsets in a GifHeader, without decoding pixels. setData
 * resets state and wraps the input as a little-endian, read-only view. parseHeader then reads the
 * signature and logical screen descriptor and walks the blocks. Image descriptors go to readFrame
 * and extensions to their readers. A graphic control extension starts a new currentFrame, which
 * the following image descriptor fills and appends. Byte and block reads that run out of data set
 * header.status, and the loops stop once hasError is true.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.Nullable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class GifHeaderParser {
    private static final String TAG = "GifHeaderParser";

    /**
     * Holds the latest sub-block; 256 bytes covers the largest length a single size byte can
     * declare, 255.
     */
    public final byte[] block = new byte[256];
    /**
     * Length of the sub-block now in block; 0 marks the terminator that ends a run of sub-blocks.
     */
    public int blockSize = 0;
    public ByteBuffer buffer;
    public GifHeader header;

    public final void readNetscapeExtension() {
        do {
            readBlock();
            // Sub-block id 1 carries the loop count as a little-endian 16-bit value; bytes 0xE8
            // and 0x03 give 0x03E8, which is 1000.
            if (block[0] == 1) {
                  int b1 = block[1] & 0xff;
                  int b2 = block[2] & 0xff;
                  header.loopCount = (b2 << 8) | b1;
            }
        } while (blockSize > 0 && !hasError());
    }

    public final int readByte() {
        int currByte;
        try {
            // Masked to 0..255 because Java bytes are signed; at the end of the buffer this
            // returns 0 and flags the error instead of throwing.
            currByte = buffer.get() & 0xFF;
        } catch (Exception e) {
            currByte = 0;
            header.status = 1;
        }
        return currByte;
    }

    public final int readShort() {
        // Reads two bytes little-endian as a signed value, so 0xFF 0xFF gives -1, and lets
        // BufferUnderflowException escape.
        return buffer.getShort();
    }

    public final void reset() {
        buffer = null;
        Arrays.fill(block, (byte) 0);
        header = new GifHeader();
        blockSize = 0;
    }

    public GifHeaderParser setData(ByteBuffer data) {
        reset();
        // The view has its own position, so parsing does not move the caller's buffer. It restarts
        // at 0 and uses little-endian, the byte order of GIF fields.
        buffer = data.asReadOnlyBuffer();
        buffer.position(0);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    public final void readFrame() {
        header.currentFrame.ix = readShort();
        header.currentFrame.iy = readShort();
        header.currentFrame.iw = readShort();
        header.currentFrame.ih = readShort();

        int packed = readByte();
        boolean lctFlag = (packed & 0x80) != 0;
        // The low three bits n give 2^(n+1) entries: 0 gives 2 and 7 gives 256.
        int lctSize = (int) Math.pow(2, (packed & 0x07) + 1);
        header.currentFrame.interlace = (packed & 0x40) != 0;
        if (lctFlag) {
            header.currentFrame.lct = readColorTable(lctSize);
        } else {
            header.currentFrame.lct = null;
        }

        // Records the offset where this frame's image data starts; the data itself is only skipped
        // here.
        header.currentFrame.bufferFrameStart = buffer.position();
        skipImageData();
        // A frame whose data ran short is neither counted nor added.
        if (hasError()) {
            return;
        }
        header.frameCount++;
        header.frames.add(header.currentFrame);
    }

    public final void readGraphicControlExtension() {
        // Skips the block size byte.
        readByte();
        int packed = readByte();
        // Bits 2 to 4 hold the disposal method, and 0 is stored as 1. Packed 0x09 gives 0x08 >> 2
        // = 2 and sets transparency from bit 0.
        header.currentFrame.dispose = (packed & 0x1c) >> 2;
        if (header.currentFrame.dispose == 0) {
            header.currentFrame.dispose = 1;
        }
        header.currentFrame.transparency = (packed & 1) != 0;
        int delayInHundredthsOfASecond = readShort();
        // Delays of 0 or 1 hundredths become 10. The stored value is in milliseconds: 5 becomes 50
        // ms and 1 becomes 100 ms.
        if (delayInHundredthsOfASecond < 2) {
            delayInHundredthsOfASecond = 10;
        }
        header.currentFrame.delay = delayInHundredthsOfASecond * 10;
        header.currentFrame.transIndex = readByte();
        // Skips the block terminator.
        readByte();
    }

    public final void readHeader() {
        StringBuilder id = new StringBuilder();
        // Reads six bytes, signature plus version, but checks only the first three.
        for (int i = 0; i < 6; i++) {
            id.append((char) readByte());

        }
        if (!id.toString().startsWith("GIF")) {
            header.status = 1;
            return;
        }

        readLogicalScreenDescriptor();
        if (header.gctFlag && !hasError()) {
            header.gct = readColorTable(header.gctSize);
            // bgIndex is at most 255 and the table always has 256 entries, so this lookup stays in
            // range. A table cut short sets the error status and leaves gct null, so then no
            // background color is read.
            if (!hasError()) header.bgColor = header.gct[header.bgIndex];
        }
    }

    public final void skipSubBlocks() {
        int available;
        int skipped;

        do {

            available = readByte();
            // Clamps to the limit, so a length that runs past the end stops there. The next
            // readByte then returns 0, which ends the loop.
            skipped = Math.min(buffer.position() + available, buffer.limit());
            buffer.position(skipped);

        } while (available > 0);
    }

    /**
     * After this, setData must run again before parsing.
     */
    public void clear() {
        buffer = null;
        header = null;
    }

    public final void readBlock() {
        blockSize = readByte();
        int n = 0;

        // A length byte of 0 reads nothing and leaves the previous contents in block.
        if (blockSize > 0) {
            try {
                int count;
                while (n < blockSize) {
                    count = blockSize - n;
                    // Copies the whole remainder in one call; if fewer bytes remain, get throws
                    // and copies nothing, and the header is flagged.
                    buffer.get(block, n, count);
                    n += count;
                }
            } catch (Exception e) {
                Log.isLoggable(TAG, Log.DEBUG);
                header.status = 1;
            }
        }
    }

    // Any non-zero status marks the header as broken.
    public final boolean hasError() {
        return header.status != 0;
    }

    public final void readAllFrames() {
        readFrames(Integer.MAX_VALUE /* maxFrames */);
    }

    public final void readLogicalScreenDescriptor() {
        header.width = readShort();
        header.height = readShort();

        int packed = readByte();
        header.gctFlag = (packed & 0x80) != 0;
        header.gctSize = (int) Math.pow(2, (packed & 0x07) + 1);
        header.bgIndex = readByte();
        header.pixelAspect = readByte();
    }

    @Nullable
    public final int[] readColorTable(int ncolors) {
        // Each entry takes three bytes: red, green, blue.
        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];

        try {
            buffer.get(c);

            // Always 256 entries whatever ncolors is, so any 8-bit index stays in range; unused
            // slots stay 0.
            tab = new int[256];
            int i = 0;
            int j = 0;
            while (i < ncolors) {
                int r = c[j++] & 0xff;
                int g = c[j++] & 0xff;
                int b = c[j++] & 0xff;
                // Packs as opaque ARGB: r=0x12, g=0x34, b=0x56 gives 0xFF123456.
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        } catch (BufferUnderflowException e) {
            Log.isLoggable(TAG, Log.DEBUG);
            header.status = 1;
        }
        return tab;
    }

    public final void skipImageData() {
        // Skips the LZW minimum code size byte that precedes the data sub-blocks.
        readByte();
        skipSubBlocks();
    }

    public final void readFrames(int maxFrames) {
        boolean done = false;
        // Stops at the trailer, on the first error, or once frameCount passes maxFrames.
        while (!done && !hasError() && header.frameCount <= maxFrames) {
            int code = readByte();
            switch (code) {
                // Image descriptor; a GifFrame is created here only when none exists yet.
                case 0x2C:
                    if (header.currentFrame == null) {
                        header.currentFrame = new GifFrame();
                    }
                    readFrame();
                    break;
                // Extension introducer; the next byte selects the label.
                case 0x21:
                    code = readByte();
                    switch (code) {
                        case 0xF9:
                            // A graphic control extension always begins a new frame record, which
                            // the next image descriptor completes.
                            header.currentFrame = new GifFrame();
                            readGraphicControlExtension();
                            break;
                        case 0xFF:
                            readBlock();
                            StringBuilder app = new StringBuilder();
                            // The application identifier and authentication code fill the first 11
                            // bytes of block.
                            for (int i = 0; i < 11; i++) {
                                app.append((char) block[i]);
                            }
                            if (app.toString().equals("NETSCAPE2.0")) {
                                readNetscapeExtension();
                            } else {
                                skipSubBlocks();
                            }
                            break;
                        // Comment and plain text extensions, like unknown labels, are skipped.
                        case 0xFE:
                            skipSubBlocks();
                            break;
                        case 0x01:
                            skipSubBlocks();
                            break;
                        default:
                            skipSubBlocks();
                    }
                    break;
                case 0x3b:
                    done = true;
                    break;
                default:
                    // Any other byte stops parsing through the error status.
                    header.status = 1;
            }
        }
    }

    /**
     * setData must be called first. A header that already failed is returned unchanged.
     */
    public GifHeader parseHeader() {
        if (buffer == null) {
            throw new IllegalStateException("You must call setData() before parseHeader()");
        }
        if (hasError()) {
            return header;
        }
        readHeader();
        if (!hasError()) {
            readAllFrames();
            if (header.frameCount < 0) {
                header.status = 1;
            }
        }
        return header;
    }
}
