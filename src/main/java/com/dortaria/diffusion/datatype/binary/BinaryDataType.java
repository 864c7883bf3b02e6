package com.dortaria.diffusion.datatype.binary;

import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.datatype.DataType;

/**
 * The {@link BinaryDataType} interface specifies the contract for the type
 * which allows arbitrary bytes to be stored, typically as {@link Binary}.
 *
 *
 */
public interface BinaryDataType extends DataType<Binary> {

    /**
     * Read a {@link com.dortaria.diffusion.datatype.Bytes Bytes} type
     * into a new Binary instance.
     * <p>
     * This should be used to create a Binary instance rather than
     * instantiating the class by hand.
     *
     * @param bytes The bytes to read
     * @return The Binary value created from the bytes
     * @throws IllegalArgumentException if the bytes are formatted incorrectly
     * for this class
     */
    Binary readValue(Bytes bytes);

    /**
     * Read an array of bytes into a new Binary instance.
     * <p>
     * This should be used to create a Binary instance rather than
     * instantiating the class by hand.
     *
     * @param bytes The byte array to read
     * @return The Binary value created from the bytes
     * @throws IllegalArgumentException if the bytes are formatted incorrectly
     * for this class
     */
    Binary readValue(byte[] bytes);

    /**
     * Read a byte array into a new Binary instance.
     * <p>
     * This should be used to create a Binary instance rather than
     * instantiating the class by hand.
     *
     * @param bytes The byte array to read
     * @param offset the starting offset of the data in the array
     * @param length the byte length of the data in the array
     * @return The Binary value created from the bytes
     * @throws IllegalArgumentException if the bytes are formatted incorrectly
     * for this class
     * @throws IndexOutOfBoundsException if the specified subrange is
     * larger than the input bytes.
     */
    Binary readValue(byte[] bytes, int offset, int length) throws IndexOutOfBoundsException;

}
