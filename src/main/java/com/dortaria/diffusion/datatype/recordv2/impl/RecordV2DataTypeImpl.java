/*
 * Defines the record_v2 topic data type on top of AbstractDataType, adding value builders, schema
 * parsing and schema building. Reading bytes is left to the superclass, which is given
 * RecordV2Impl::new as factory and casts between RecordV2 and RecordV2Impl. Validation is a stored
 * consumer: the public constructor installs one that accepts every value, while withSchema returns
 * a new instance whose consumer calls asValidatedModel with the schema, so the original instance
 * keeps its no-op validation.
 */
package com.dortaria.diffusion.datatype.recordv2.impl;

import com.dortaria.diffusion.datatype.InvalidDataException;
import com.dortaria.diffusion.datatype.internal.AbstractDataType;
import com.dortaria.diffusion.datatype.recordv2.RecordV2;
import com.dortaria.diffusion.datatype.recordv2.RecordV2Builder;
import com.dortaria.diffusion.datatype.recordv2.RecordV2DataType;
import com.dortaria.diffusion.datatype.recordv2.impl.schema.SchemaBuilderImpl;
import com.dortaria.diffusion.datatype.recordv2.impl.schema.SchemaParser;
import com.dortaria.diffusion.datatype.recordv2.schema.Schema;
import com.dortaria.diffusion.datatype.recordv2.schema.SchemaBuilder;
import com.dortaria.diffusion.datatype.recordv2.schema.SchemaParseException;

import java.util.Collections;

import java8.util.Objects;
import java8.util.function.Consumer;

/**
 * Diffusion topic data type implementation for Record V2.
 *
 */
public final class RecordV2DataTypeImpl extends AbstractDataType<RecordV2, RecordV2Impl> implements
        RecordV2DataType {
    /**
     * Run by validate on each non-null value; any exception it throws reaches the caller of
     * validate.
     */
    private final Consumer<RecordV2> validation;

    @Override
    public RecordV2DataType withSchema(final Schema schema) {
        // Each call builds a fresh instance bound to the given schema; this instance is not
        // modified.
        return new RecordV2DataTypeImpl(v -> v.asValidatedModel(schema));
    }

    @Override
    public RecordV2Builder valueBuilder() {
        return new RecordV2BuilderImpl();
    }

    @Override
    public Schema parseSchema(String schemaSpec) throws SchemaParseException {
        return new SchemaParser().parse(schemaSpec);
    }

    @Override
    public RecordV2 readValue(byte[] buffer, int offset, int length)
            throws IndexOutOfBoundsException {
        return super.readValue(buffer, offset, length);
    }

    @Override
    public SchemaBuilder schemaBuilder() {
        return new SchemaBuilderImpl();
    }

    @Override
    public RecordV2 readValue(byte[] buffer) {
        return super.readValue(buffer);
    }

    @Override
    public void validate(RecordV2 value) throws InvalidDataException {
        // A null value fails with NullPointerException before the consumer runs.
        validation.accept(Objects.requireNonNull(value));
    }

    public RecordV2DataTypeImpl() {
        // The default validation does nothing, so any non-null value passes.
        this(v -> {});
    }

    private RecordV2DataTypeImpl(Consumer<RecordV2> validation) {
        super(
                "record_v2",
                RecordV2.class,
                RecordV2Impl.class,
                RecordV2Impl::new,
                RecordV2Impl.class::cast,
                RecordV2.class::cast,
                Collections.emptyMap(),
                true);
        this.validation = validation;
    }
}
