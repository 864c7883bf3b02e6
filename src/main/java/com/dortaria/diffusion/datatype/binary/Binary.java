package com.dortaria.diffusion.datatype.binary;

import com.dortaria.diffusion.datatype.BinaryDelta;
import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.datatype.InvalidDataException;

/**
 * A binary value.
 */
public interface Binary extends Bytes {

    /**
     * @return the delta from this value to the new one
     */
    BinaryDelta diff(Binary newValue) throws InvalidDataException;

    /**
     * @return this value changed by the delta
     */
    Binary apply(BinaryDelta delta) throws InvalidDataException;
}
