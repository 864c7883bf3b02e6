package com.dortaria.diffusion.datatype.recordv2.model;

import com.dortaria.diffusion.datatype.recordv2.RecordV2;
import com.dortaria.diffusion.datatype.recordv2.schema.SchemaViolationException;

/**
 * A {@link RecordV2} value read by a schema, its fields found by name.
 */
public interface RecordModel {

    String get(String recordName, int recordIndex, String fieldName, int fieldIndex)
        throws SchemaViolationException, IndexOutOfBoundsException;

    /**
     * @param key a key of the form record(index).field(index)
     */
    String get(String key) throws SchemaViolationException, IndexOutOfBoundsException, IllegalArgumentException;

    RecordV2 asValue();

    int recordCount(String recordName) throws SchemaViolationException;

    int fieldCount(String recordName, int recordIndex, String fieldName)
        throws SchemaViolationException, IndexOutOfBoundsException;
}
