package com.dortaria.diffusion.datatype.json;

import com.dortaria.diffusion.datatype.BinaryDelta;
import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.DeltaType;
import com.dortaria.diffusion.datatype.InvalidDataException;

/**
 * The interface to the JSON data type provider.
 */
public interface JSONDataType extends DataType<JSON> {

    /**
     * Create a {@link JSON} value from JSON text.
     *
     * @param str
     *            JSON text to parse.
     * @return a {@link JSON} value instance that is equivalent to {@code str}.
     *
     * @throws InvalidDataException
     *             if the data is not valid JSON text.
     */
    JSON fromJsonString(String str) throws InvalidDataException;

    /**
     * Read a {@link Bytes} instance as a {@link JSON} value.
     *
     * @param source
     *            the source of JSON data.
     * @return a {@link JSON} value with the given data.
     *
     * @throws InvalidDataException
     *             if the data does not represent a JSON value.
     */
    JSON readValue(Bytes source);

    /**
     * Read a byte array as a {@code JSON} value.
     *
     * @param bytes
     *            the source data to convert.
     * @return a {@link JSON} instance with the given byte data.
     *
     * @throws InvalidDataException
     *             if the data does not represent a JSON value.
     */
    JSON readValue(byte[] bytes);

    /**
     * Read a byte array as a {@code JSON} value.
     *
     * @param bytes
     *            the source data to read into the instance.
     * @param offset
     *            the offset of data into {@code bytes}.
     * @param length
     *            the length of the data.
     * @return a {@link JSON} value with the given byte data.
     *
     * @throws IndexOutOfBoundsException
     *             if {@code offset} is negative, {@code length} is negative, or
     *             {@code offset + length} is greater than
     *             {@code bytes.length}.
     * @throws InvalidDataException
     *             if the data does not represent a JSON value.
     */
    JSON readValue(byte[] bytes, int offset, int length)
            throws IndexOutOfBoundsException;

    /**
     * Redeclared from DataType. The class argument chooses what the source is read as, and the
     * declared failure is IllegalArgumentException.
     */
    @Override
    <T> T readAs(Class<T> type, Bytes source)
            throws IllegalArgumentException;

    /**
     * Same as the Bytes overload, but reads the whole array.
     */
    @Override
    <T> T readAs(Class<T> type, byte[] bytes)
            throws IllegalArgumentException;

    /**
     * Reads only bytes offset to offset + length - 1. A range outside the array is an
     * IndexOutOfBoundsException, as for readValue.
     */
    @Override
    <T> T readAs(Class<T> type, byte[] bytes, int offset, int length)
            throws IllegalArgumentException, IndexOutOfBoundsException;

    /**
     * Declared with JSON and BinaryDelta type arguments so that callers need no casts.
     */
    @Override
    DeltaType<JSON, BinaryDelta> binaryDeltaType();
}
