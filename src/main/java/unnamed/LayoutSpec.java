package unnamed;

/**
 * A Data Matrix symbol's size and Reed-Solomon block layout: data and error codewords in all,
 * the matrix and its data regions, and the data and error codewords of each interleaved block.
 */
public class LayoutSpec {
    public final boolean rectangular;
    public final int dataCapacity;
    public final int errorCodewords;
    public final int matrixWidth;
    public final int matrixHeight;
    public final int dataRegions;
    public final int rsBlockData;
    public final int rsBlockError;

    public LayoutSpec(boolean rectangular, int dataCapacity, int errorCodewords, int matrixWidth,
            int matrixHeight, int dataRegions, int rsBlockData, int rsBlockError) {
        this.rectangular = rectangular;
        this.dataCapacity = dataCapacity;
        this.errorCodewords = errorCodewords;
        this.matrixWidth = matrixWidth;
        this.matrixHeight = matrixHeight;
        this.dataRegions = dataRegions;
        this.rsBlockData = rsBlockData;
        this.rsBlockError = rsBlockError;
    }

    /** Data codewords of interleaved block index (counted from 1). */
    public int getResourceFor(int index) {
        return rsBlockData;
    }

    /** Number of interleaved Reed-Solomon blocks. */
    public int getPadding() {
        return dataCapacity / rsBlockData;
    }
}
