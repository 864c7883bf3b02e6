package com.dortaria.diffusion.datatype.recordv2;

import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.datatype.InvalidDataException;
import com.dortaria.diffusion.datatype.recordv2.model.RecordModel;
import com.dortaria.diffusion.datatype.recordv2.schema.Schema;
import com.dortaria.diffusion.datatype.recordv2.schema.SchemaViolationException;

import java.util.List;

/**
 * A value of records, each of string fields.
 */
public interface RecordV2 extends Bytes {

    /**
     * @return the delta from the old value to this one
     */
    RecordV2Delta diff(RecordV2 original) throws InvalidDataException;

    /**
     * @return the records, each a list of its fields
     */
    List<List<String>> asRecords() throws InvalidDataException;

    /**
     * @return the fields of all the records, in order
     */
    List<String> asFields() throws InvalidDataException;

    /**
     * @return a model of the value read by the schema, without checking it
     */
    RecordModel asModel(Schema schema) throws InvalidDataException;

    /**
     * @return a model of the value read by the schema
     * @throws SchemaViolationException if the value does not fit the schema
     */
    RecordModel asValidatedModel(Schema schema) throws InvalidDataException, SchemaViolationException;
}
