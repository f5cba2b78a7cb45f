package unnamed;

/**
 * A Galois field GF(size) given by its primitive polynomial, with the generator base the
 * Reed-Solomon generator polynomial starts from (0 for QR Code, 1 for Data Matrix).
 */
public final class GaloisField {
    public final int[] expTable;
    public final int[] logTable;
    public final int size;
    public final int generatorBase;

    /**
     * size must be a power of two, because reduction masks with size - 1.
     */
    public GaloisField(int primitive, int size, int generatorBase) {
        this.size = size;
        this.generatorBase = generatorBase;
        expTable = new int[size];
        logTable = new int[size];
        // Each power is the previous one doubled. Once it reaches size, it is XORed with primitive
        // and masked: with size 256, 2^8 = 256 turns into primitive & 255.
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x *= 2;
            if (x >= size) {
                x = (x ^ primitive) & (size - 1);
            }
        }
        // Stops at size - 2 because exp[size - 1] comes back to 1 and would overwrite log[1] = 0.
        // logTable[0] stays 0: zero has no logarithm.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
    }

    /** 2 to the power a. */
    public int exp(int a) {
        return expTable[a];
    }

    public int inverse(int a) {
        // a must not be 0. For a = 1, log 0 gives expTable[size - 1], which is 1.
        return expTable[size - logTable[a] - 1];
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Exponents wrap modulo size - 1, the number of nonzero elements.
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    public int getGeneratorBase() {
        return generatorBase;
    }
}
