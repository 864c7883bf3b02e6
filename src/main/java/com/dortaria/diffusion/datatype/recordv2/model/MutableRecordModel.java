/*
 * Declares the changes that a schema-read record model accepts: setting a field value, adding
 * fields or records, removing them, and clearing the variable ones. Records and fields are located
 * either by name with an index or by a single key string, and each method returns a
 * MutableRecordModel so that calls can be chained.
 */
package com.dortaria.diffusion.datatype.recordv2.model;

import com.dortaria.diffusion.datatype.recordv2.schema.SchemaViolationException;

/**
 * A {@link RecordModel} that can be changed.
 */
public interface MutableRecordModel extends RecordModel {

    MutableRecordModel set(String recordName, int recordIndex, String fieldName, int fieldIndex, String value)
        throws SchemaViolationException, IndexOutOfBoundsException;

    /**
     * Takes a key in the same form that RecordModel.get(String) reads.
     */
    MutableRecordModel set(String key, String value)
        throws SchemaViolationException, IndexOutOfBoundsException, IllegalArgumentException;

    MutableRecordModel add(String recordName, int recordIndex, String... values)
        throws SchemaViolationException, IndexOutOfBoundsException;

    MutableRecordModel add(String... values) throws SchemaViolationException;

    MutableRecordModel addRecord() throws SchemaViolationException;

    MutableRecordModel removeRecord(int index) throws SchemaViolationException, IndexOutOfBoundsException;

    MutableRecordModel removeField(String recordName, int recordIndex, int fieldIndex)
        throws SchemaViolationException, IndexOutOfBoundsException;

    MutableRecordModel clearVariableRecords();

    MutableRecordModel clearVariableFields(String recordName, int recordIndex) throws SchemaViolationException;
}
