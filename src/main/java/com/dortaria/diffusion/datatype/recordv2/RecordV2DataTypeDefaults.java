package com.dortaria.diffusion.datatype.recordv2;

import com.dortaria.diffusion.datatype.InvalidDataException;

/**
 * Static forms of the default readValue methods of {@link RecordV2DataType}.
 */
public final class RecordV2DataTypeDefaults {

    /**
     * @return <code>dataType.readValue(bytes)</code>
     */
    public static Object readValue(
            RecordV2DataType dataType,
            byte[] bytes) throws InvalidDataException {
        // The call dispatches to the instance's own readValue, and the result is returned as
        // Object.
        return dataType.readValue(bytes);
    }
    
    /**
     * @return <code>dataType.readValue(bytes, offset, length)</code>
     */
    public static Object readValue(
            RecordV2DataType dataType,
            byte[] bytes,
            int offset,
            int length) throws InvalidDataException, IndexOutOfBoundsException {
        // Bounds are checked by the instance, which may throw IndexOutOfBoundsException.
        return dataType.readValue(bytes, offset, length);
    }
}
