package com.dortaria.diffusion.datatype.primitive.impl;

import com.dortaria.diffusion.datatype.internal.AbstractDataType;

/**
 * The implementation of the string data type.
 */
public final class StringDataTypeImpl extends PrimitiveDataTypeImpl<String> {

    /**
     * Constructor. Creates an instance of the string data type.
     */
    public StringDataTypeImpl() {
        // The cost is the character count plus the length header. It only sizes the initial buffer
        // in vToC, so the UTF-8 byte count may differ.
        super(
                "string",
                String.class,
                CborCodec::encodeString,
                s -> s.length() + AbstractDataType.cborIntegerCost(s.length()),
                CborCodec::decodeString,
                true);
    }

}
