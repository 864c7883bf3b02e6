package com.dortaria.diffusion.datatype.internal;

/**
 * Makes a value from a range of bytes.
 *
 * @param <T> the value type
 */
public interface SupplierFromBytes<T> {

    T get(byte[] bytes, int offset, int length);
}
