package com.dortaria.diffusion.datatype.primitive.impl;

/**
 * The implementation of the double data type.
 */
public final class DoubleDataTypeImpl extends PrimitiveDataTypeImpl<Double> {

    /**
     * Constructor. Creates an instance of the double data type.
     */
    public DoubleDataTypeImpl() {
        // Every double encodes as the type byte plus eight bytes, so the cost is always 9.
        super(
                "double",
                Double.class,
                CborCodec::encodeDouble,
                d -> 9,
                CborCodec::decodeDouble,
                false);
    }

}
