package com.dortaria.diffusion.utils.math;

/**
 * A math utility class.
 *
 */
public final class DiffusionMath {

    /**
     * Inaccessible constructor.
     */
    private DiffusionMath() {
    }

    /**
     * Approximate a cube root.
     *
     * @param value The value to approximate.
     * @return The approximate cube root.
     * @throws IllegalArgumentException if the value is negative.
     */
    public static int approximateCubeRoot(long value) {

        if (value < 0) {
            throw new IllegalArgumentException(Long.toString(value));
        }

        if (value == 0) {
            return 0;
        }

        // Power of two from the bit length: 1000 has 10 bits and 10 / 3 = 3, giving 8 for a true
        // root of 10. Values 1 to 3 give 1.
        return 1 << (highestBit(value) / 3);
    }

    /**
     * Approximate a square root.
     *
     * @param value The value to approximate.
     * @return The approximate square root.
     * @throws IllegalArgumentException if the value is negative.
     */
    public static int approximateSquareRoot(long value) {

        if (value < 0) {
            throw new IllegalArgumentException(Long.toString(value));
        }

        if (value == 0) {
            return 0;
        }

        // 1000 has 10 bits and 10 / 2 = 5, giving 32 for a true root near 31.6. A value of 1 gives
        // 1.
        return 1 << (highestBit(value) / 2);
    }

    /**
     * Find the next power of two on or after value.
     *
     * @param value The minimum value.
     * @return The next power of two.
     * @throws IllegalArgumentException if value is negative or greater than
     *             2^30
     */
    public static int findNextPowerOfTwo(final int value) {

        // 2^30 is the largest positive int power of two; 1 << 31 would be negative.
        if (value < 0 || value > (1 << 30)) {
            throw new IllegalArgumentException(Integer.toString(value));
        }

        // Subtracting 1 keeps exact powers: 8 gives highestBit(7) = 3, so 8, and 5 gives
        // highestBit(4) = 3, so 8. For 0, highestBit(-1) is 32 and int shifts use the distance mod
        // 32, so the result is 1.
        return 1 << highestBit(value - 1);
    }

    /**
     * Get the number of bits required for some value.
     * The lowest value is bit 1.
     *
     * @param value The value.
     * @return The number of bits.  0 implies zero.
     */
    public static int highestBit(final int value) {
        // 5 (binary 101) gives 3, 0 gives 0, and any negative int gives 32.
        return 32 - Integer.numberOfLeadingZeros(value);
    }

    /**
     * Get the number of bits required for some value.
     * The lowest value is bit 1.
     *
     * @param value The value.
     * @return The number of bits.  0 implies zero.
     */
    public static int highestBit(final long value) {
        // Same as the int form over 64 bits; any negative long gives 64.
        return 64 - Long.numberOfLeadingZeros(value);
    }

    /**
     * Find the next power of two on or after value.
     *
     * @param value The minimum value.
     * @return The next power of two.
     * @throws IllegalArgumentException if value is negative or greater than
     *             2^62
     */
    public static long findNextPowerOfTwo(final long value) {

        if (value < 0 || value > (1L << 62)) {
            throw new IllegalArgumentException(Long.toString(value));
        }

        // As with the int form, 0 gives 1 because 1L << 64 shifts by 64 mod 64 = 0.
        return 1L << highestBit(value - 1);
    }
}
