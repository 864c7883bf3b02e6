package com.dortaria.diffusion.datatype.recordv2.schema;

/**
 * Thrown when a value or an operation does not fit a schema.
 */
public class SchemaViolationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SchemaViolationException(String message) {
        super(message);
    }

    public SchemaViolationException(String message, Throwable cause) {
        super(message, cause);
    }
}
