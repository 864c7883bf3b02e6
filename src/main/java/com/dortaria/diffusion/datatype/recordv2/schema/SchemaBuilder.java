/*
 * Declares a builder in which record starts a record and the string, integer and decimal calls add
 * its fields. Each kind comes in three forms: no count, a fixed occurs count, or a min and max
 * range. Decimal also takes a scale, which gives the field's number of decimal places.
 */
package com.dortaria.diffusion.datatype.recordv2.schema;

/**
 * Builds a {@link Schema}: each record, then its fields.
 */
public interface SchemaBuilder {

    SchemaBuilder record(String name) throws SchemaViolationException;

    SchemaBuilder record(String name, int occurs) throws SchemaViolationException;

    SchemaBuilder record(String name, int min, int max) throws SchemaViolationException;

    SchemaBuilder string(String name) throws SchemaViolationException;

    SchemaBuilder string(String name, int occurs) throws SchemaViolationException;

    SchemaBuilder string(String name, int min, int max) throws SchemaViolationException;

    SchemaBuilder integer(String name) throws SchemaViolationException;

    SchemaBuilder integer(String name, int occurs) throws SchemaViolationException;

    SchemaBuilder integer(String name, int min, int max) throws SchemaViolationException;

    SchemaBuilder decimal(String name, int scale) throws SchemaViolationException;

    SchemaBuilder decimal(String name, int scale, int occurs) throws SchemaViolationException;

    SchemaBuilder decimal(String name, int scale, int min, int max) throws SchemaViolationException;

    /**
     * Ends the chain and yields the Schema that the earlier calls described.
     */
    Schema build() throws SchemaViolationException;
}
