/*
 * LayoutSpec with ten interleaved blocks; blocks with index up to 8 have data length 156, and
 * later ones 155.
 */
package unnamed;

public final class FixedLayout extends LayoutSpec {
    public FixedLayout() {
        super(false, 1558, 620, 22, 22, 36, -1, 62);
    }

    @Override
    public int getDataLengthForInterleavedBlock(int index) {
        return index <= 8 ? 156 : 155;
    }

    @Override
    public int getInterleavedBlockCount() {
        return 10;
    }
}
