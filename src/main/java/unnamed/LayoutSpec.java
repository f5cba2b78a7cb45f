package unnamed;

/**
 * A Data Matrix symbol's Reed-Solomon block layout: data codewords in all, and the data and error
 * codewords of each interleaved block. The symbol's other sizes are taken and not kept.
 */
public class LayoutSpec {
    /**
     * Total data codewords of the symbol, summed over all interleaved blocks.
     */
    public final int dataCapacity;
    public final int rsBlockData;
    public final int rsBlockError;

    public LayoutSpec(boolean rectangular, int dataCapacity, int errorCodewords, int matrixWidth,
            int matrixHeight, int dataRegions, int rsBlockData, int rsBlockError) {
        this.dataCapacity = dataCapacity;
        this.rsBlockData = rsBlockData;
        this.rsBlockError = rsBlockError;
    }

    /** Data codewords of interleaved block index (counted from 1). */
    public int getDataLengthForInterleavedBlock(int index) {
        // Every block gets the same count, whatever the index.
        return rsBlockData;
    }

    /** Number of interleaved Reed-Solomon blocks. */
    public int getInterleavedBlockCount() {
        // Integer division, e.g. 36 data codewords in blocks of 18 gives 2; an rsBlockData of zero
        // throws ArithmeticException.
        return dataCapacity / rsBlockData;
    }
}
