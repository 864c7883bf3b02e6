package com.dortaria.diffusion.datatype.recordv2.schema;

/**
 * Thrown when a schema's text cannot be parsed.
 */
public class SchemaParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public SchemaParseException(String message) {
        super(message);
    }

    public SchemaParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
