package com.dortaria.diffusion.datatype.recordv2;

import com.dortaria.diffusion.datatype.BinaryDelta;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.DeltaType;
import com.dortaria.diffusion.datatype.InvalidDataException;
import com.dortaria.diffusion.datatype.recordv2.schema.Schema;
import com.dortaria.diffusion.datatype.recordv2.schema.SchemaBuilder;
import com.dortaria.diffusion.datatype.recordv2.schema.SchemaParseException;

/**
 * Entry point to the API for interacting with RecordV2 metadata
 * interface. A RecordV2DataType is specific to a Schema.
 */
public interface RecordV2DataType extends DataType<RecordV2> {

    /**
     * Returns a delta type over the binary representation of the data.
     *
     * @return A binary delta data type over the binary representation of the data.
     */
    @Override
    DeltaType<RecordV2, BinaryDelta> binaryDeltaType();

    /**
     * Returns a schema builder.
     * 
     * @return A schema builder.
     */
    SchemaBuilder schemaBuilder();
    
    /**
     * Parses string representation of the schema.
     *
     * @param schema String representation of the schema.
     * @return Schema object.
     * @throws SchemaParseException when the schema is invalid.
     */
    Schema parseSchema(
            String schema) throws SchemaParseException;
    
    /**
     * Returns a RecordV2 builder to construct a value from this data type.
     * 
     * @return A RecordV2 builder.
     */
    RecordV2Builder valueBuilder();
    
    /**
     * {@inheritDoc}
     */
    @Override
    RecordV2 readValue(byte[] bytes) throws InvalidDataException;
    
    /**
     * {@inheritDoc}
     */
    @Override
    RecordV2 readValue(byte[] bytes, int offset, int length)
            throws InvalidDataException, IndexOutOfBoundsException;
    
    /**
     * Returns a RecordV2DataType that uses the given schema.
     *
     * @param declaredSchema New schema object.
     * @return RecordV2 DataType
     */
    RecordV2DataType withSchema(
            Schema declaredSchema);
    
}
