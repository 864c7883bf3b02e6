/*
 * Defines the "binary" data type by handing AbstractDataType the Binary and BinaryImpl classes,
 * BinaryImpl's array-range constructor and the matching cast functions. Reading is left to
 * AbstractDataType, and validate accepts every value.
 */
package com.dortaria.diffusion.datatype.binary.impl;

import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.datatype.binary.Binary;
import com.dortaria.diffusion.datatype.binary.BinaryDataType;
import com.dortaria.diffusion.datatype.internal.AbstractDataType;

import java.util.Collections;

/**
 * DataType Entry for BinaryValues..
 *
 *
 */
public final class BinaryDataTypeImpl extends AbstractDataType<Binary, BinaryImpl> implements BinaryDataType {

    public BinaryDataTypeImpl() {
        super(
                "binary",
                Binary.class,
                BinaryImpl.class,
                BinaryImpl::new,
                BinaryImpl.class::cast,
                Binary.class::cast,
                Collections.emptyMap(),
                true);
    }


    /**
     * The three readValue overrides only restate the signatures that BinaryDataType declares and
     * delegate unchanged to AbstractDataType.
     */
    @Override
    public Binary readValue(Bytes bytes) {
        return super.readValue(bytes);
    }

    @Override
    public Binary readValue(byte[] bytes) {
        return super.readValue(bytes);
    }

    @Override
    public Binary readValue(byte[] bytes, int offset, int length) throws IndexOutOfBoundsException {
        return super.readValue(bytes, offset, length);
    }

    @Override
    public void validate(Binary value) {
        // always valid
    }
}
