/*
 * Provides the JSON data type by passing its name, value classes, value factory and cast functions
 * to the shared data type base, and adds parsing of JSON text. Text is re-encoded as the CBOR
 * bytes that JSON values hold, then read back through the inherited readValue path. The readValue
 * overrides only delegate to the base class, and validation delegates to the value itself.
 */
package com.dortaria.diffusion.datatype.json.impl;

import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.datatype.InvalidDataException;
import com.dortaria.diffusion.datatype.internal.AbstractDataType;
import com.dortaria.diffusion.datatype.internal.JacksonContext;
import com.dortaria.diffusion.datatype.json.JSON;
import com.dortaria.diffusion.datatype.json.JSONDataType;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;

/**
 * Implementation of the JSON data type plugin.
 */
public final class JSONDataTypeImpl
        extends AbstractDataType<JSON, JSONImpl>
        implements JSONDataType {

    /**
     * Constructor.
     */
    public JSONDataTypeImpl() {
        super("json",
                JSON.class,
                JSONImpl.class,
                JSONImpl::new,
                JSONImpl.class::cast,
                JSON.class::cast,
                Collections.emptyMap(),
                true);
    }

    @Override
    public JSON fromJsonString(String str) {
        final ByteArrayOutputStream stream;

        try {
            // Only the first value in the text is copied to the CBOR output, and the token read
            // after it must be null. So text such as 1 2 fails as more than one value, while empty
            // or blank text fails as no value found. I/O failures from the parser or generator
            // surface as InvalidDataException.
            final JsonParser jsonParser =
                    JacksonContext.JSON_FACTORY.createParser(str);

            if (jsonParser.nextToken() == null) {
                throw new InvalidDataException("No JSON value found");
            }
            // The text length is only an initial size hint, and the buffer grows as needed.
            stream = new ByteArrayOutputStream(str.length());
            final JsonGenerator gen =
                    JacksonContext.createCborGenerator(stream);
            gen.copyCurrentStructure(jsonParser);
            // Closing flushes the generator, so the buffer holds the full encoding before the
            // trailing input is checked.
            gen.close();
            if (jsonParser.nextToken() != null) {
                throw new InvalidDataException(
                        "Input contains more than one value");
            }
        }
        catch (IOException e) {
            throw new InvalidDataException(e);
        }

        return readValue(stream.toByteArray());
    }

    @Override
    public JSON readValue(byte[] bytes) {
        return super.readValue(bytes);
    }

    @Override
    public void validate(JSON content) {
        // Delegates to the value's own validate, which throws InvalidDataException unless the
        // bytes hold a single complete item.
        content.validate();
    }

    @Override
    public JSON readValue(Bytes source) {
        return super.readValue(source);
    }

    @Override
    public JSON readValue(byte[] bytes, int offset, int length) throws IndexOutOfBoundsException {
        return super.readValue(bytes, offset, length);
    }
}
