/*
 * Checks the Reed-Solomon encoder against known answers: the QR code worked example from ISO/IEC
 * 18004, and ZXing's Data Matrix encoder for the layout FixedLayout describes, where the data is
 * split into interleaved blocks and each block's check codewords are compared. It also checks that
 * a call with no check codewords or no data codewords throws IllegalArgumentException.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.SymbolInfo;

import org.junit.Test;

public class ReedSolomonEncoderTest {
    @Test
    public void encodesTheIsoQrCodeExample() {
        // ISO/IEC 18004 Annex I: "01234567" as version 1-M, 16 data and 10 error codewords.
        int[] codeword = {0x10, 0x20, 0x0C, 0x56, 0x61, 0x80, 0xEC, 0x11, 0xEC, 0x11, 0xEC, 0x11,
                0xEC, 0x11, 0xEC, 0x11, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // encode fills the 10 trailing entries in place with check codewords and leaves the 16
        // data codewords ahead of them, so only indices 16 to 25 are compared.
        new ReedSolomonEncoder(new GaloisField(0x011D, 256, 0)).encode(codeword, 10);
        assertArrayEquals(new int[]{0xA5, 0x24, 0xD4, 0xC1, 0xED, 0x36, 0xC7, 0x87, 0x2C, 0x55},
                java.util.Arrays.copyOfRange(codeword, 16, 26));
    }

    @Test
    public void fixedLayoutBlocksMatchZxingsDataMatrix144() {
        FixedLayout layout = new FixedLayout();
        int blocks = layout.getInterleavedBlockCount();
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < layout.dataCapacity; i++) {
            // Each value is (i*37+11) mod 254 plus 1, so it stays within 1 to 254 and fits one
            // byte; i=0 gives 12 and i=1 gives 49.
            data.append((char) ((i * 37 + 11) % 254 + 1));
        }
        // ZXing's encodeECC200 returns the data followed by its check codewords, which serve as
        // the expected values.
        String zxing = ErrorCorrection.encodeECC200(data.toString(), SymbolInfo.lookup(1558));
        ReedSolomonEncoder encoder = new ReedSolomonEncoder(new GaloisField(0x012D, 256, 1));
        int dataTotal = 0;
        for (int b = 0; b < blocks; b++) {
            // Codewords are interleaved: block b holds every blocks-th one, starting at b.
            int length = layout.getDataLengthForInterleavedBlock(b + 1);
            dataTotal += length;
            int[] block = new int[length + layout.rsBlockError];
            for (int i = 0; i < length; i++) {
                // With 10 blocks, block 0 takes data[0], data[10], data[20] and so on, and block 1
                // takes data[1], data[11].
                block[i] = data.charAt(b + i * blocks);
            }
            encoder.encode(block, layout.rsBlockError);
            for (int j = 0; j < layout.rsBlockError; j++) {
                // ZXing interleaves check codewords the same way after the data, so check j of
                // block b sits at dataCapacity + b + j*blocks; block 2's fourth check is at
                // dataCapacity + 32.
                assertEquals(zxing.charAt(layout.dataCapacity + b + j * blocks), block[length + j]);
            }
        }
        assertEquals(10, blocks);
        assertEquals(layout.dataCapacity, dataTotal);
    }

    @Test
    public void refusesNoCheckOrNoDataSymbols() {
        ReedSolomonEncoder encoder = new ReedSolomonEncoder(new GaloisField(0x011D, 256, 0));
        assertEquals("No error correction bytes", assertThrows(IllegalArgumentException.class,
                () -> encoder.encode(new int[4], 0)).getMessage());
        assertEquals("No data bytes provided", assertThrows(IllegalArgumentException.class,
                () -> encoder.encode(new int[4], 4)).getMessage());
    }
}
