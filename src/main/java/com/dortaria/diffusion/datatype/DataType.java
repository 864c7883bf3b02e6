package com.dortaria.diffusion.datatype;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The interface to any data type; implementations of this define how the
 * corresponding datatype is read and represented in its byte form, and used
 * for actual deltas.
 *
 *
 * @param <V> the main representation of the data type
 */
public interface DataType<V> {

    /* Validation */

    /**
     * Validate the internal consistency of a data value.
     * <p>
     * Checks for internal consistency of the representation for a valid DataType
     * that may have been constructed.
     *
     * @param value to validate
     * @throws InvalidDataException if value is invalid
     */
    void validate(V value) throws InvalidDataException;

    /**
     * Read a {@link com.dortaria.diffusion.datatype.Bytes Bytes} type
     * into a new DataType instance.
     * <p>
     * This should be used to get an appropriate instance rather than
     * instantiating the class by hand.
     *
     * @param bytes The bytes to be construed as this class
     * @return A new instance of the class, bound to the provided byte objects
     * @throws IllegalArgumentException if the bytes are formatted incorrectly
     * for this class
     * @throws InvalidDataException     if the bytes don't represent valid values
     *                                  of this class
     */
    V readValue(Bytes bytes) throws InvalidDataException;

    /**
     * Read an array of bytes into a new DataType instance.
     * <p>
     * This should be used to get an appropriate instance rather than
     * instantiating the class by hand.
     *
     * @param bytes The array of bytes to be construed as this class.
     * @return A new instance of the class, based on an underlying copy of the
     * array
     * @throws IllegalArgumentException if the bytes are formatted incorrectly
     * for this class
     * @throws InvalidDataException     if the bytes don't represent valid values
     *                                  of this class
     */
    V readValue(byte[] bytes) throws InvalidDataException;

    /**
     * Read a range of bytes into a new DataType instance.
     * <p>
     * This should be used to get an appropriate instance rather than
     * instantiating the class by hand.
     *
     * @param bytes The array of bytes to be construed as this class.
     * @param offset the starting offset of the data in the byte array
     * @param length The length of the data in the byte array
     * @return A new instance of the class, based on an underlying copy of the
     * array
     * @throws IllegalArgumentException if the bytes are formatted incorrectly
     * for this class
     * @throws InvalidDataException     if the bytes don't represent valid values
     *                                  of this class
     * @throws IndexOutOfBoundsException if the range lies outside the array
     */
    V readValue(byte[] bytes, int offset, int length)
            throws InvalidDataException, IndexOutOfBoundsException;

    <T> T readAs(Class<T> cls, Bytes in) throws InvalidDataException, IllegalArgumentException;

    <T> T readAs(Class<T> cls, byte[] bytes) throws InvalidDataException, IllegalArgumentException;

    <T> T readAs(Class<T> cls, byte[] bytes, int offset, int length)
            throws InvalidDataException, IllegalArgumentException, IndexOutOfBoundsException;

    <T> boolean canReadAs(Class<T> cls);

    /**
     * Name identifying this data type among the others.
     */
    String getTypeName();

    /* Conversion */
    /**
     * Write the value to the {@link OutputStream}.
     *
     * @param value the value to write
     * @param out the stream to write to
     * @throws IllegalArgumentException if the value is not compatible with the
     *                                  data type
     * @throws IOException if writing to the stream fails
     */
    void writeValue(V value, OutputStream out) throws IllegalArgumentException, IOException;

    /**
     * Convert the value to its byte form.
     *
     * @return byte content of value
     * @throws IllegalArgumentException if the value is not compatible with the
     *                                  data type (so cannot be converted)
     */
    Bytes toBytes(V value) throws IllegalArgumentException;

    /**
     * @param deltaType the class of the delta
     * @param <D> the delta type
     * @return an appropriate {@link DeltaType}
     */
    <D> DeltaType<V, D> deltaType(Class<D> deltaType);

    /**
     * Looks up a delta type by name rather than by class. The delta class is not known statically
     * here, so the result is wildcarded and the caller must know which delta class it gets back.
     */
    DeltaType<V, ?> deltaType(String name);

    /**
     * Typed accessor for binary deltas that needs neither a Class token nor a cast on the result.
     */
    DeltaType<V, BinaryDelta> binaryDeltaType();

}
