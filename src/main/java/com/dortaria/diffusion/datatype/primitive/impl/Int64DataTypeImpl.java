package com.dortaria.diffusion.datatype.primitive.impl;

import com.dortaria.diffusion.datatype.internal.AbstractDataType;

/**
 * The implementation of the int64 data type.
 */
public final class Int64DataTypeImpl extends PrimitiveDataTypeImpl<Long> {

    /**
     * Constructor. Creates an instance of the int64 data type.
     */
    public Int64DataTypeImpl() {
        // The cost comes from cborIntegerCost for the value and is used to size the output buffer
        // before encodeInteger runs.
        super(
                "int64",
                Long.class,
                CborCodec::encodeInteger,
                l -> AbstractDataType.cborIntegerCost((long) l),
                CborCodec::decodeInteger,
                false);
    }
}
