/*
 * Turns a CBOR encoder, a decoder and a size estimate into a data type whose internal form is an
 * ArrayIBytes holding one CBOR item. vToC and cToV build the conversion functions handed to
 * AbstractDataType, and writeValue streams through the same encoder directly. A Java null maps to
 * the single CBOR null byte in both directions, and decoding failures surface as
 * InvalidDataException.
 */
package com.dortaria.diffusion.datatype.primitive.impl;

import com.dortaria.diffusion.datatype.InvalidDataException;
import com.dortaria.diffusion.datatype.internal.AbstractDataType;
import com.dortaria.diffusion.datatype.internal.SupplierFromBytes;
import com.dortaria.diffusion.datatype.json.JSON;
import com.dortaria.diffusion.datatype.json.impl.JSONImpl;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.IBytesOutputStream;
import com.dortaria.diffusion.io.bytes.IBytesOutputStreamImpl;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;

import java8.util.function.Function;
import java8.util.function.ToIntFunction;

/**
 * The base class of the implementations of the primitive data types.
 */
abstract class PrimitiveDataTypeImpl<V> extends AbstractDataType<V, ArrayIBytes> {

    /**
     * One shared instance holding the CBOR null value 0xf6; it is returned for every null value
     * and compared against before any decoding.
     */
    protected static final ArrayIBytes CBOR_NULL = new ArrayIBytes(new byte[]{ (byte) 0xf6 });

    /**
     * Encoder and Decoder are declared here, instead of standard functional types, because they
     * may throw IOException, which lets CborCodec method references be passed in directly.
     */
    @FunctionalInterface
    protected interface Encoder<T> {
        void apply(OutputStream outputStream, T value) throws IOException;
    }

    @FunctionalInterface
    protected interface Decoder<T> {
        T apply(byte[] bytes) throws IOException;
    }

    private static <V> Function<ArrayIBytes, V> cToV(Decoder<V> decoder) {
        return bytes -> {
            // The null marker is tested first because the CborCodec decoders would each reject the
            // byte 0xf6.
            if (CBOR_NULL.equals(bytes)) {
                return null;
            }
            try {
                return decoder.apply(bytes.bytes());
            }
            catch (IOException e) {
                // Codec errors are rethrown unchecked as InvalidDataException so they can pass
                // through Function.
                throw new InvalidDataException(e);
            }
        };
    }

    private static <V> Function<V, ArrayIBytes> vToC(
            Encoder<V> encoder,
            ToIntFunction<V> costComputer) {
        return value -> {
            if (value == null) {
                return CBOR_NULL;
            }
            // The subclass's cost estimate, for example 9 for a double, is passed to the stream's
            // constructor before encoding.
            IBytesOutputStream ibytesOutputStream = new IBytesOutputStreamImpl(costComputer.applyAsInt(value));
            try {
                encoder.apply(ibytesOutputStream, value);
            }
            catch (IOException e) {
                // A failure while encoding into this stream is raised as an AssertionError, not as
                // InvalidDataException.
                throw new AssertionError(e);
            }
            return ArrayIBytes.toArrayIBytes(ibytesOutputStream.toIBytes());
        };
    }

    private final Encoder<V> encoder;

    protected PrimitiveDataTypeImpl(
            String typeName,
            Class<?> javaType,
            Encoder<V> encoder,
            ToIntFunction<V> costComputer,
            Decoder<V> decoder,
            boolean isTextFormat) {
        // JSON is registered as the only alternative type, built from the same bytes by
        // JSONImpl::new.
        super(
                typeName,
                javaType,
                ArrayIBytes.class,
                ArrayIBytes::new,
                vToC(encoder, costComputer),
                cToV(decoder),
                Collections.<Class<?>, SupplierFromBytes<?>>singletonMap(
                        JSON.class,
                        JSONImpl::new),
                isTextFormat);
        // Kept so that writeValue can stream without first building an ArrayIBytes.
        this.encoder = encoder;
    }

    @Override
    public final void writeValue(V primitive, OutputStream outputStream) throws IOException {
        if (primitive == null) {
            // Writes the same single 0xf6 byte that vToC produces, so both paths agree on null.
            CBOR_NULL.copyTo(outputStream);
        }
        else {
            encoder.apply(outputStream, primitive);
        }
    }

    /**
     * Every value is accepted as it stands and no check is performed.
     */
    @Override
    public final void validate(V value) {
    }

}
