/*
 * Computes Reed-Solomon error-correction symbols over a GaloisField and writes them into the tail
 * of the caller's array. Generator polynomials are built on demand and cached in a list, where
 * index i holds the degree-i generator, so later calls reuse earlier products.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ReedSolomonEncoder {
    public final GaloisField field;
    public final List generators;

    public ReedSolomonEncoder(GaloisField field) {
        this.field = field;
        this.generators = new ArrayList();
        this.generators.add(new GfPoly(field, new int[]{1}));
    }

    public final GfPoly generator(int i) {
        if (i >= this.generators.size()) {
            GfPoly lastGenerator = (GfPoly) this.generators.get(this.generators.size() - 1);
            // Each new generator multiplies the previous one by (x + α^(size-1+base)). For
            // example, generator(2) is 1 times (x + α^base) times (x + α^(base+1)).
            for (int size = this.generators.size(); size <= i; size++) {
                int[] factor = new int[2];
                factor[0] = 1;
                factor[1] = this.field.exp(size - 1 + this.field.getGeneratorBase());
                GfPoly product = lastGenerator.multiply(new GfPoly(this.field, factor));
                this.generators.add(product);
                lastGenerator = product;
            }
        }
        return (GfPoly) this.generators.get(i);
    }

    public void encode(int[] data, int ecCount) {
        if (ecCount == 0) {
            throw new IllegalArgumentException("No error correction bytes");
        }
        int dataLength = data.length - ecCount;
        if (dataLength <= 0) {
            throw new IllegalArgumentException("No data bytes provided");
        }
        GfPoly generator = generator(ecCount);
        int[] dataCoefficients = new int[dataLength];
        System.arraycopy(data, 0, dataCoefficients, 0, dataLength);
        // Shifts the data up by ecCount degrees and keeps the remainder mod the generator; its
        // coefficients are the EC symbols.
        int[] remainder = new GfPoly(this.field, dataCoefficients).multiplyByMonomial(ecCount, 1).divide(generator)[1].getCoefficients();
        // The remainder can be shorter than ecCount when its leading terms are zero. For example,
        // ecCount 4 with a remainder of length 3 gives one leading zero.
        int padding = ecCount - remainder.length;
        for (int i = 0; i < padding; i++) {
            data[dataLength + i] = 0;
        }
        System.arraycopy(remainder, 0, data, dataLength + padding, remainder.length);
    }
}
