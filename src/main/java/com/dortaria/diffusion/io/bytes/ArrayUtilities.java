package com.dortaria.diffusion.io.bytes;

/**
 * Array related routines.
 */
public final class ArrayUtilities {
    private ArrayUtilities() {
    }

    /**
     * Ensures that the array slice defined by {@code offset} and {@code length} lies within {@code array}. If not then
     * throw an exception.
     */
    public static void checkBounds(byte[] array, int offset, int length) {
        // Written as a subtraction so a large offset plus length cannot overflow int. For example,
        // offset Integer.MAX_VALUE with length 1 is still rejected.
        if (offset < 0 || length < 0 || offset > (array.length - length)) {
            throw new IndexOutOfBoundsException(
                    "offset=" + offset + " length=" + length + " array length=" + array.length);
        }
    }
}
