package com.dortaria.diffusion.datatype.internal;

import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.utils.CharsetUtils;

/**
 * An abstract Bytes implementation that adds do the base class behavior:
 * - By enforcing class equality, allows for comparison
 * - By using utilities to construct a sensible toString representation
 */
public abstract class AbstractBytes extends ArrayIBytes {

    /**
     * Creates an AbstractBytes wrapping the specified byte array.
     *
     * @param bytes
     *            the array defining this object
     * @param offset
     *            the offset at which to start reading from the array
     * @param length
     *            number of bytes to indicate as valid
     */
    protected AbstractBytes(byte[] bytes, int offset, int length) {
        super(bytes, offset, length);
    }

    /**
     * Returns whether o is compatible with this object for equality or
     * comparison purposes.
     *
     * @param o
     *            the object to be checked
     * @return true if compatible, otherwise false
     */
    protected boolean classIsCompatible(Object o) {
        // Needs the exact same runtime class, so a subclass never equals or compares as its parent
        // or a sibling, even with identical bytes.
        return o != null && getClass().equals(o.getClass());
    }

    @Override
    public final boolean equals(Object that) {
        return that == this || (classIsCompatible(that) && super.equals(that));
    }

    @Override
    public String toString() {
        final byte[] bytes = bytes();
        final int offset = offset();
        // Only the first 80 bytes are decoded as UTF-8 for display, and the cut may split a
        // multi-byte character. The reported size is still the full length.
        final int max = 80;
        final int length = Math.min(max, length());
        final byte[] hex = new byte[length];
        for (int index = 0; index < length; index++) {
            hex[index] = bytes[offset + index];
        }
        return "Binary <" + length() + " bytes> " + CharsetUtils.bytesUTF8ToString(hex);
    }

    @Override
    public final int compareTo(IBytes other) {
        // Instances of different classes are ordered by class name, so a sorted mix stays grouped
        // by class.
        if (!classIsCompatible(other)) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        return super.compareTo(other);
    }
}
