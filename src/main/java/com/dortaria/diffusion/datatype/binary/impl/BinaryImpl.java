/*
 * A Binary value over a range of a byte array, with storage handled by AbstractBytes; apply and
 * diff both hand off to one static BinaryDeltaType built from BinaryImpl's constructor and casts.
 */
package com.dortaria.diffusion.datatype.binary.impl;

import com.dortaria.diffusion.datatype.BinaryDelta;
import com.dortaria.diffusion.datatype.InvalidDataException;
import com.dortaria.diffusion.datatype.binary.Binary;
import com.dortaria.diffusion.datatype.internal.AbstractBytes;
import com.dortaria.diffusion.datatype.internal.BinaryDeltaType;

/**
 * Basic binary-backed implementation of Binary.
 *
 *
 */
public class BinaryImpl extends AbstractBytes implements Binary {

    /**
     * Shared by every instance.
     */
    private static final BinaryDeltaType<Binary, BinaryImpl> BINARY_DELTA_TYPE =
            new BinaryDeltaType<>(BinaryImpl::new, BinaryImpl.class::cast, Binary.class::cast);

    public BinaryImpl(byte[] bytes, int offset, int length) {
        super(bytes, offset, length);
    }

    @Override
    public Binary apply(BinaryDelta delta) throws InvalidDataException {
        return BINARY_DELTA_TYPE.apply(this, delta);
    }

    @Override
    public BinaryDelta diff(Binary newValue) throws InvalidDataException {
        // The argument order is the new value first, then this as the old value, the reverse of
        // apply's (base, delta) order.
        return BINARY_DELTA_TYPE.diff(newValue, this);
    }

}
