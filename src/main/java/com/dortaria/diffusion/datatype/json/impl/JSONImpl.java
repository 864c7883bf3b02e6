/*
 * Holds one JSON value as CBOR bytes in a slice of an array and provides its conversions and
 * deltas. Binary deltas are computed and applied through a shared BinaryDeltaType, and diff builds
 * a structural JSONDeltaImpl on top of such a delta. Text rendering, the summary string and
 * validation each run a Jackson CBOR parser over the slice.
 */
package com.dortaria.diffusion.datatype.json.impl;

import com.dortaria.diffusion.datatype.BinaryDelta;
import com.dortaria.diffusion.datatype.InvalidDataException;
import com.dortaria.diffusion.datatype.internal.AbstractBytes;
import com.dortaria.diffusion.datatype.internal.BinaryDeltaType;
import com.dortaria.diffusion.datatype.internal.InternalBinaryDelta;
import com.dortaria.diffusion.datatype.internal.JacksonContext;
import com.dortaria.diffusion.datatype.json.JSON;
import com.dortaria.diffusion.datatype.json.JSONDelta;
import com.dortaria.diffusion.utils.CharsetUtils;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.dataformat.cbor.CBORParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * JSON implementation.
 */
public final class JSONImpl extends AbstractBytes implements JSON {

    private static final
            BinaryDeltaType<JSON, JSONImpl> BINARY_DELTA_TYPE =
            new BinaryDeltaType<>(JSONImpl::new,
                    JSONImpl.class::cast,
                    JSON.class::cast);

    /**
     * Constructor.
     */
    public JSONImpl(byte[] bytes, int offset, int length) {
        super(bytes, offset, length);
    }

    /**
     * other is the old value and this is the new one, both in the binary diff and in the
     * structural delta. A JSON that is not a JSONImpl fails the cast.
     */
    @Override
    public JSONDelta diff(JSON other) {
        final InternalBinaryDelta diff = binaryDiff(other);
        return new JSONDeltaImpl((JSONImpl) other, this, diff);
    }

    @Override
    public String toJsonString() {
        final CBORParser cborParser =
                JacksonContext.createCBORParser(bytes(), offset(), length());
        final ByteArrayOutputStream stream;
        try {
            // Exactly one CBOR item is required: empty input or trailing items raise
            // InvalidDataException. The generated text is then decoded as UTF-8.
            if (cborParser.nextToken() == null) {
                throw new InvalidDataException("No CBOR data item found");
            }
            // Twice the byte length is only an initial size hint.
            stream = new ByteArrayOutputStream(length() * 2);
            final JsonGenerator jsonGenerator =
                    JacksonContext.createJsonGenerator(stream);
            jsonGenerator.copyCurrentStructure(cborParser);
            jsonGenerator.close();
            if (cborParser.nextToken() != null) {
                throw new InvalidDataException("CBOR contains more than one value");
            }
        }
        catch (IOException e) {
            throw new InvalidDataException(e);
        }
        return CharsetUtils.bytesUTF8ToString(stream.toByteArray());
    }

    /**
     * Copies one token at a time and stops once the parser has read 80 or more bytes, so large
     * values are cut short. A parse failure yields a fixed message instead of an exception.
     */
    @Override
    public String toString() {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream(160);
        final CBORParser cborParser =
                JacksonContext.createCBORParser(bytes(), offset(), length());
        final JsonGenerator jsonGenerator;
        try {
            jsonGenerator = JacksonContext.createJsonGeneratorForToString(stream);
            while (cborParser.nextToken() != null) {
                jsonGenerator.copyCurrentEvent(cborParser);
                if (cborParser.getCurrentLocation().getByteOffset() >= 80) {
                    break;
                }
            }

            jsonGenerator.close();
            return "JSON <" + length() + " bytes> " +
                    CharsetUtils.bytesUTF8ToString(stream.toByteArray());
        }
        catch (IOException e) {
            return "Invalid JSON value <" + length() + " bytes>";
        }
    }

    @Override
    public JSON validate() {
        /*
         * Check that the CBOR contains a single, complete data item.
         */
        final CBORParser cborParser =
                JacksonContext.createCBORParser(bytes(), offset(), length());
        try {
            if (cborParser.nextToken() == null) {
                throw new InvalidDataException("No CBOR data item found");
            }

            // A token leaves the parser in the root context only when it is a top-level scalar or
            // closes a top-level structure, so topLevel counts top-level items. For bytes encoding
            // 1 followed by 2, the second root token throws.
            int topLevel = 0;
            do  {
                if (cborParser.getParsingContext().inRoot()) {
                    if (topLevel > 0) {
                        throw new InvalidDataException("CBOR contains more than one value");
                    }
                    ++topLevel;
                }
            }
            while (cborParser.nextToken() != null);
        }
        catch (IOException e) {
            throw new InvalidDataException(e);
        }
        // Input that ends inside an array or object leaves the parser below the root context.
        if (!cborParser.getParsingContext().inRoot()) {
            throw new InvalidDataException("CBOR structure not closed");
        }

        return this;
    }

    @Override
    public JSONImpl apply(BinaryDelta binaryDelta) {
        return (JSONImpl) BINARY_DELTA_TYPE.apply(this, binaryDelta);
    }

    @Override
    public InternalBinaryDelta binaryDiff(JSON other) {
        // Passes other first and this second, the order that diff relies on when it treats other
        // as the old value.
        return BINARY_DELTA_TYPE.diff(other, this);
    }

}
