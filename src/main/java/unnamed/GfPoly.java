package unnamed;

/**
 * A polynomial over a {@link GaloisField}, coefficients from the highest degree down, with no
 * leading zeros except for the zero polynomial itself.
 */
public final class GfPoly {
    public final GaloisField field;
    public final int[] coefficients;

    public GfPoly(GaloisField field, int[] coefficients) {
        this.field = field;
        int first = 0;
        // Strips leading zeros but keeps the last entry, so an all-zero array becomes [0].
        while (first < coefficients.length - 1 && coefficients[first] == 0) {
            first++;
        }
        this.coefficients = new int[coefficients.length - first];
        // Copied, so later changes to the caller's array don't reach this polynomial.
        System.arraycopy(coefficients, first, this.coefficients, 0, this.coefficients.length);
    }

    public int[] getCoefficients() {
        // The internal array, not a copy; writing to it changes the polynomial.
        return coefficients;
    }

    public int getDegree() {
        return coefficients.length - 1;
    }

    public boolean isZero() {
        // Only the zero polynomial can lead with 0, given the stripping in the constructor.
        return coefficients[0] == 0;
    }

    /** The coefficient of x to the power degree. */
    public int getCoefficient(int degree) {
        // Example: for [3, 0, 5], meaning 3x^2 + 5, degree 0 gives 5 and degree 2 gives 3.
        return coefficients[coefficients.length - 1 - degree];
    }

    /** Adding and subtracting are both XOR in a field of characteristic 2. */
    public GfPoly addOrSubtract(GfPoly other) {
        int[] larger = coefficients.length >= other.coefficients.length ? coefficients : other.coefficients;
        int[] smaller = larger == coefficients ? other.coefficients : coefficients;
        // Cloned so neither operand changes; offset lines up the constant terms. Example: [1, 2,
        // 3] + [4, 5] gives [1, 2^4, 3^5].
        int[] sum = larger.clone();
        int offset = larger.length - smaller.length;
        for (int i = 0; i < smaller.length; i++) {
            sum[offset + i] ^= smaller[i];
        }
        return new GfPoly(field, sum);
    }

    public GfPoly multiply(GfPoly other) {
        int[] product = new int[coefficients.length + other.coefficients.length - 1];
        for (int i = 0; i < coefficients.length; i++) {
            for (int j = 0; j < other.coefficients.length; j++) {
                // Products are summed with XOR because addition is XOR here.
                product[i + j] ^= field.multiply(coefficients[i], other.coefficients[j]);
            }
        }
        return new GfPoly(field, product);
    }

    /** This times coefficient times x to the power degree. */
    public GfPoly multiplyByMonomial(int degree, int coefficient) {
        // The degree trailing zeros do the shift: [a, b] with degree 2 gives [a·c, b·c, 0, 0].
        int[] product = new int[coefficients.length + degree];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new GfPoly(field, product);
    }

    /** Returns the quotient and the remainder of this divided by other. */
    public GfPoly[] divide(GfPoly other) {
        GfPoly quotient = new GfPoly(field, new int[]{0});
        GfPoly remainder = this;
        // The divisor's leading coefficient must be nonzero, since 0 has no inverse.
        int inverseLeading = field.inverse(other.getCoefficient(other.getDegree()));
        // Each pass cancels the remainder's leading term, until its degree drops below the
        // divisor's or it becomes zero.
        while (remainder.getDegree() >= other.getDegree() && !remainder.isZero()) {
            int degree = remainder.getDegree() - other.getDegree();
            int scale = field.multiply(remainder.getCoefficient(remainder.getDegree()), inverseLeading);
            // The quotient gains scale times x to the power degree.
            quotient = quotient.addOrSubtract(new GfPoly(field, new int[]{scale}).multiplyByMonomial(degree, 1));
            remainder = remainder.addOrSubtract(other.multiplyByMonomial(degree, scale));
        }
        return new GfPoly[]{quotient, remainder};
    }
}
