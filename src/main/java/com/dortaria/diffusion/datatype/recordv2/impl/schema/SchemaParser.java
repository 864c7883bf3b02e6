/*
 * Turns JSON schema text into a Schema by streaming tokens with Jackson and feeding one
 * SchemaBuilderImpl. The root must be an object whose only allowed key is "records", an array of
 * record objects. Each record may hold "name", "occurs", "min", "max" and a "fields" array of
 * field objects. Each helper expects the parser to stand on, or just before, a given token and
 * advances it itself, so the helpers are called in the order the JSON nests. Any unknown key fails
 * the whole parse.
 */
package com.dortaria.diffusion.datatype.recordv2.impl.schema;

import static com.fasterxml.jackson.core.JsonToken.END_ARRAY;
import static com.fasterxml.jackson.core.JsonToken.END_OBJECT;
import static com.fasterxml.jackson.core.JsonToken.START_ARRAY;
import static com.fasterxml.jackson.core.JsonToken.START_OBJECT;

import com.dortaria.diffusion.datatype.recordv2.schema.Schema;
import com.dortaria.diffusion.datatype.recordv2.schema.Schema.Field;
import com.dortaria.diffusion.datatype.recordv2.schema.SchemaBuilder;
import com.dortaria.diffusion.datatype.recordv2.schema.SchemaParseException;
import com.dortaria.diffusion.datatype.recordv2.schema.SchemaViolationException;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * SchemaParser class for parsing JSON schemas.
 *
 */
public final class SchemaParser {

    /**
     * Marks an "occurs" value that was not given, so min and max apply.
     */
    private static final int UNSPECIFIED = -1;

    /**
     * The {@link JsonFactory} to parse JSON.
     */
    private final JsonFactory theJsonFactory;

    /**
     * Constructor.
     *
     */
    public SchemaParser() {
        super();

        theJsonFactory = new JsonFactory();
    }

    /**
     * Picks the builder overload from the buffered settings. A given occurs wins and min and max
     * are then ignored; otherwise the min and max pair is used. Scale only reaches decimal fields,
     * and a type outside these three cases adds nothing.
     */
    private static void addField(SchemaBuilder builder, FieldDetails field) {
        if (field.occurs != UNSPECIFIED) {
            switch (field.type) {
            case STRING:
                builder.string(field.name, field.occurs);
                break;
            case INTEGER:
                builder.integer(field.name, field.occurs);
                break;
            case DECIMAL:
                builder.decimal(field.name, field.scale, field.occurs);
                break;
            default:
                break;
            }
        }
        else {
            switch (field.type) {
            case STRING:
                builder.string(field.name, field.min, field.max);
                break;
            case INTEGER:
                builder.integer(field.name, field.min, field.max);
                break;
            case DECIMAL:
                builder.decimal(field.name, field.scale, field.min, field.max);
                break;
            default:
                break;
            }
        }
    }

    @SuppressWarnings("null")
    private static String parseCurrentName(JsonParser parser) throws SchemaParseException, IOException {
        final String name = parser.getCurrentName();

        // An empty key such as "" is rejected just like a missing one.
        if (name == null || name.length() == 0) {
            throw new SchemaParseException("Name expected at " + parser.getCurrentLocation());
        }

        return name;
    }

    private static void parseField(JsonParser parser, List<FieldDetails> fields) throws SchemaParseException, IOException {
        // The caller has already advanced onto the token that opens this field, so this checks the
        // current token rather than reading a new one.
        if (parser.currentToken() != START_OBJECT) {
            throw new SchemaParseException("Start object expected at " + parser.getCurrentLocation());
        }

        // Defaults for keys left out: no occurs, so min 1 and max 1 apply; scale 2; and type
        // string. The name has no default and must be given.
        String name = null;
        int occurs = UNSPECIFIED;
        int min = 1;
        int max = 1;
        int scale = 2;
        Field.Type type = Field.Type.STRING;

        // Keys may come in any order, and a key given twice keeps its last value.
        while (parser.nextToken() != END_OBJECT) {
            final String key = parseCurrentName(parser);

            if ("name".equals(key)) {
                name = parseString(parser);
            }
            else if ("occurs".equals(key)) {
                occurs = parseInteger(parser);
            }
            else if ("min".equals(key)) {
                min = parseInteger(parser);
            }
            else if ("max".equals(key)) {
                max = parseInteger(parser);
            }
            else if ("scale".equals(key)) {
                scale = parseInteger(parser);
            }
            else if ("type".equals(key)) {
                type = parseType(parser);
            }
            else {
                throw new SchemaParseException("Unrecognised field key '" + key + "' at " + parser.getCurrentLocation());
            }
        }

        if (name == null) {
            throw new SchemaParseException("Missing field name at " + parser.getCurrentLocation());
        }

        // Fields are only buffered here; parseRecord adds them to the builder once the record
        // itself is declared.
        fields.add(new FieldDetails(name, type, occurs, min, max, scale));
    }

    @SuppressWarnings("null")
    private static int parseInteger(JsonParser parser) throws SchemaParseException, IOException {
        // nextToken moves from the key onto its value; null means the input ended there.
        if (parser.nextToken() == null) {
            throw new SchemaParseException("Unexpected end of schema");
        }
        // -99 is the fallback returned when the token cannot be read as an int, so a literal -99
        // in the schema is refused too.
        final int i = parser.getValueAsInt(-99);

        if (i == -99) {
            throw new SchemaParseException("Unable to parse integer value at " + parser.getCurrentLocation());
        }

        return i;
    }

    private static void parseRecord(JsonParser parser, SchemaBuilder schemaBuilder) throws SchemaParseException, IOException {
        if (parser.currentToken() != START_OBJECT) {
            throw new SchemaParseException("Start object expected at " + parser.getCurrentLocation());
        }
        // With no occurs, the record is declared with min 1 and max 1.
        String name = null;
        List<FieldDetails> fields = new ArrayList<>();
        int min = 1;
        int max = 1;
        int occurs = UNSPECIFIED;

        while (parser.nextToken() != END_OBJECT) {
            final String key = parseCurrentName(parser);

            if ("name".equals(key)) {
                name = parseString(parser);
            }
            else if ("occurs".equals(key)) {
                occurs = parseInteger(parser);
            }
            else if ("min".equals(key)) {
                min = parseInteger(parser);
            }
            else if ("max".equals(key)) {
                max = parseInteger(parser);
            }
            else if ("fields".equals(key)) {
                // The "fields" value must be an array. Each loop step advances onto one element,
                // which parseField then checks is an object. A second "fields" key appends to the
                // same list.
                parseStartArray(parser);

                while (parser.nextToken() != END_ARRAY) {
                    parseField(parser, fields);
                }
            }
            else {
                throw new SchemaParseException("Unrecognised record field '" + key + "' at " + parser.getCurrentLocation());
            }
        }

        if (name == null) {
            throw new SchemaParseException("Missing record name at " + parser.getCurrentLocation());
        }

        // An occurs of -1 in the JSON equals UNSPECIFIED and so falls through to min and max. For
        // example, {"name":"r","occurs":3} calls record("r", 3), while {"name":"r","max":5} calls
        // record("r", 1, 5).
        if (occurs != UNSPECIFIED) {
            schemaBuilder.record(name, occurs);
        }
        else {
            schemaBuilder.record(name, min, max);
        }

        // Fields go in after the record call whatever their place in the JSON, so "fields" may
        // come before "name".
        for (FieldDetails field : fields) {
            addField(schemaBuilder, field);
        }
    }

    private static void parseStartArray(JsonParser parser) throws SchemaParseException, IOException {
        if (parser.nextToken() != START_ARRAY) {
            throw new SchemaParseException("Start array expected at " + parser.getCurrentLocation());
        }
    }

    private static void parseStartObject(JsonParser parser) throws SchemaParseException, IOException {
        if (parser.nextToken() != START_OBJECT) {
            throw new SchemaParseException("Start object expected at " + parser.getCurrentLocation());
        }
    }

    @SuppressWarnings("null")
    private static String parseString(JsonParser parser) throws SchemaParseException, IOException {
        if (parser.nextToken() == null) {
            throw new SchemaParseException("Unexpected end of schema");
        }
        // This returns null for tokens with no scalar text, such as a JSON null or the start of an
        // object or array, and that becomes a parse error.
        final String s = parser.getValueAsString();

        if (s == null) {
            throw new SchemaParseException("Unable to parse string value at " + parser.getCurrentLocation());
        }

        return s;
    }

    private static Field.Type parseType(JsonParser parser) throws SchemaParseException, IOException {
        final String s = parseString(parser);

        try {
            // Upper-casing with the root locale makes "decimal" or "Decimal" match DECIMAL
            // whatever the default locale is.
            return Field.Type.valueOf(s.toUpperCase(Locale.ROOT));
        }
        catch (IllegalArgumentException | NullPointerException e) {
            throw new SchemaParseException("Invalid type value '" + s + "'");
        }
    }
    /**
     * Parse a schema.
     *
     * @param schema to be parsed
     * @return the {@link Schema}
     * @throws SchemaParseException if the schema cannot be parsed
     */
    @SuppressWarnings("null")
    public Schema parse(String schema) throws SchemaParseException {
        JsonParser parser;

        try {
            parser = theJsonFactory.createParser(schema);
        }
        catch (IOException e) {
            throw new SchemaParseException("Unable to create parser", e);
        }

        try {
            parseStartObject(parser);

            // A new builder is made on each call, so records from one parse never mix with
            // another.
            final SchemaBuilder schemaBuilder = new SchemaBuilderImpl();

            while (parser.nextToken() != END_OBJECT) {
                final String key = parseCurrentName(parser);

                // A repeated "records" key adds more records to the same builder.
                if ("records".equals(key)) {
                    parseStartArray(parser);

                    while (parser.nextToken() != END_ARRAY) {
                        parseRecord(parser, schemaBuilder);
                    }
                }
                else {
                    throw new SchemaParseException("Unrecognised key '" + key + "' at " + parser.getCurrentLocation());
                }
            }

            parser.close();
            // build runs once the root object's closing brace is reached; any text after that
            // brace is not read.
            return schemaBuilder.build();
        }
        catch (SchemaParseException | SchemaViolationException e) {
            // Errors from the helpers and SchemaViolationException from the builder are both
            // rewrapped with the parser's location at the time of failure, keeping the original as
            // the cause.
            throw new SchemaParseException("Parse error at " + parser.getCurrentLocation(), e);
        }
        catch (IOException e) {
            throw new SchemaParseException("IOException at " + parser.getCurrentLocation(), e);
        }
    }

    /**
     * Holds one field object's settings from parseField until parseRecord passes them to addField.
     */
    private static final class FieldDetails {
        private final String name;
        private final Field.Type type;
        private final int occurs;
        private final int min;
        private final int max;
        private final int scale;

        private FieldDetails(String name, Field.Type type, int occurs, int min, int max, int scale) {
            super();

            this.name = name;
            this.type = type;
            this.occurs = occurs;
            this.min = min;
            this.max = max;
            this.scale = scale;
        }
    }
}
