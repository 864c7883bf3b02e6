package com.dortaria.diffusion.datatype.binary;

import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.datatype.InvalidDataException;

/**
 * Default implementations of the generic read methods of
 * {@link BinaryDataType}, delegating to its typed {@code readValue} methods.
 */
public final class BinaryDataTypeDefaults {

    /**
     * Generic read that delegates to the typed readValue. It adds no checks, so any exception from
     * readValue propagates unchanged.
     */
    public static Object readValue(BinaryDataType dataType, Bytes in) throws InvalidDataException {
        return dataType.readValue(in);
    }

    /**
     * Same as above, for a whole array.
     */
    public static Object readValue(BinaryDataType dataType, byte[] bytes) throws InvalidDataException {
        return dataType.readValue(bytes);
    }

    /**
     * Same as above, for a sub-range; bounds are checked by readValue.
     */
    public static Object readValue(BinaryDataType dataType, byte[] bytes, int offset, int length)
            throws InvalidDataException, IndexOutOfBoundsException {
        return dataType.readValue(bytes, offset, length);
    }

}
