package com.dortaria.diffusion.datatype.json;

import com.dortaria.diffusion.datatype.BinaryDelta;
import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.datatype.InvalidDataException;

/**
 * JSON data type.
 *
 * <p>JSON values are held in a binary representation based on the CBOR data
 * format. Differences between two JSON values can be calculated at a binary
 * level with the {@link #binaryDiff(JSON) binaryDiff} method. The differences
 * can also be explored as nested data structures using the
 * {@link #diff(JSON) diff} method.
 *
 * <p>Binary deltas can be applied to values with the
 * {@link #apply(BinaryDelta) apply} method.
 */
public interface JSON extends Bytes {

    /**
     * Apply a {@link BinaryDelta} to this {@link JSON} value.
     *
     * @see #binaryDiff(JSON)
     *
     * @param binaryDelta
     *            the delta to apply.
     * @return the resulting {@link JSON} instance.
     *
     * @throws InvalidDataException
     *             if the content is not a {@code JSON} value.
     */
    JSON apply(BinaryDelta binaryDelta) throws InvalidDataException;

    /**
     * Calculate the low level binary difference between this {@link JSON}
     * and another binary {@link JSON} value.
     *
     * @see #apply(BinaryDelta)
     *
     * @param other
     *            the other {@link JSON} value to diff against.
     * @return the difference between {@code this} and {@code other}.
     *
     * @throws InvalidDataException
     *             if the delta cannot be computed.
     */
    BinaryDelta binaryDiff(JSON other) throws InvalidDataException;

    /**
     * Calculate the difference between this {@link JSON} and another
     * {@link JSON} source.
     *
     * @param other
     *            the other {@link JSON} value to diff against.
     * @return the difference between this and <code>other</code> {@link JSON}
     *         sources.
     *
     * @throws InvalidDataException
     *             if the contents of {@code this} and {@code other} are not
     *             both valid {@code JSON} values.
     */
    JSONDelta diff(JSON other) throws InvalidDataException;

    /**
     * Render the contents of this value as a {@code String} containing JSON
     * text.
     *
     * @see #validate()
     *
     * @return the textual JSON representation.
     *
     * @throws InvalidDataException
     *             if the contents are not valid CBOR.
     */
    String toJsonString() throws InvalidDataException;

    /**
     * Verify whether this byte array contains exactly one valid CBOR binary
     * encoding of a JSON data item.
     *
     * @return this {@code bytes} object if the contents are a valid JSON data
     *         item.
     *
     * @throws InvalidDataException
     *             if the content is not valid JSON.
     */
    JSON validate() throws InvalidDataException;
}
