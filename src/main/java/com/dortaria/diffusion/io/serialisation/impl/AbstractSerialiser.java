package com.dortaria.diffusion.io.serialisation.impl;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.ReadSerialiser;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.WriteSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.function.Function;
import java8.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract {@link Serialiser} that does some boilerplate error handling and keeps the relevant serialiser annotations.
 *
 * @param <T>
 *
 */
public abstract class AbstractSerialiser<T> implements Serialiser<T> {
    /**
     * Read failures are logged only at trace level before they are rethrown.
     */
    private static final Logger LOG = LoggerFactory.getLogger(AbstractSerialiser.class);

    /**
     * Create and populate a {@link Collection} from an {@link InputStream}.
     *
     * @param inputStream
     * @param factory
     * @param serialiser
     * @return the populated collection
     * @throws IOException
     */
    protected static final <T, C extends Collection<? super T>> C readCollection(
            InputStream inputStream,
            Function<Integer, C> factory,
            ReadSerialiser<? extends T> serialiser) throws IOException {
        // The count comes before the elements. A negative count fails in initialCapacity before
        // the factory is called.
        int count = EncodedDataCodec.readInt32(inputStream);
        final C collection = factory.apply(Integer.valueOf(initialCapacity(inputStream, count)));
        for (int i = 0; i < count; i++) {
            // The loop still runs count times even when the capacity was capped, so a short stream
            // fails on read.
            collection.add(serialiser.read(inputStream));
        }
        return collection;
    }

    /**
     * Create and populate a {@link List} from an {@link InputStream}.
     *
     * @param inputStream
     * @param serialiser
     * @return the populated list
     * @throws IOException
     */
    protected static final <T> List<T> readList(InputStream inputStream, ReadSerialiser<? extends T> serialiser)
            throws IOException {
        // ArrayList::new matches Function<Integer, C> through the ArrayList(int) constructor.
        return readCollection(inputStream, ArrayList::new, serialiser);
    }

    /**
     * Create and populate a {@link Map} from an {@link InputStream}.
     *
     * @param inputStream
     * @param keySerialiser
     * @param valueSerialiser
     * @return the populated map
     * @throws IOException
     */
    protected static final <K, V> Map<K, V> readMap(InputStream inputStream, ReadSerialiser<K> keySerialiser, ReadSerialiser<V> valueSerialiser) throws IOException {
        final int count = EncodedDataCodec.readInt32(inputStream);
        // An empty result is the immutable empty map. Non-empty results are a mutable HashMap.
        if (count == 0) {
            return Collections.emptyMap();
        }

        final Map<K, V> map = new HashMap<>(initialCapacity(inputStream, count));
        for (int i = 0; i < count; i++) {
            // The key is read before the value, matching writeMap. With duplicate keys the later
            // value wins, so the map can hold fewer than count entries.
            map.put(keySerialiser.read(inputStream), valueSerialiser.read(inputStream));
        }
        return map;
    }

    /**
     * Initial capacity for a container of {@code count} elements, limited by the bytes available on the stream.
     */
    private static int initialCapacity(InputStream inputStream, int count) throws IOException {
        // A negative count can only come from corrupt input, so it is rejected as a stream error.
        if (count < 0) {
            throw new IOException("Invalid element count " + count);
        }
        // Capping by available() stops a bad count from preallocating a huge container. For
        // example, count 1,000,000 with 40 bytes available gives capacity 40. Math.max keeps the
        // result at least 0.
        return Math.min(count, Math.max(0, inputStream.available()));
    }

    /**
     * Read a possibly null object from an {@link InputStream}.
     *
     * @param inputStream
     * @param serialiser
     * @return the value or {@code null}
     * @throws IOException
     */
    protected static final <T> T readNullable(InputStream inputStream, ReadSerialiser<? extends T> serialiser)
            throws IOException {
        final byte flag = EncodedDataCodec.readByte(inputStream);
        // Only 0 means null. Any other flag byte means a value follows, which is looser than
        // BooleanSerialiser.
        if (flag == 0) {
            return null;
        } else {
            return serialiser.read(inputStream);
        }
    }

    /**
     * Read a {@link Map} of {@link String}s to {@link String}s from an {@link InputStream}.
     *
     * @param inputStream
     * @return the populated map
     * @throws IOException
     */
    public static final Map<String, String> readStringMap(InputStream inputStream) throws IOException {
        // A method reference implements ReadSerialiser directly. Runtime exceptions from it are
        // therefore not converted to IOException by read().
        final ReadSerialiser<String> stringReader = EncodedDataCodec::readString;
        return readMap(inputStream, stringReader, stringReader);
    }

    /**
     * Read a {@link List} of {@link String}s from an {@link InputStream}.
     *
     * @param inputStream
     * @return the populated list
     * @throws IOException
     */
    protected static final List<String> readStrings(InputStream inputStream) throws IOException {
        return readList(inputStream, EncodedDataCodec::readString);
    }

    /**
     * Write a {@link Collection} to an {@link OutputStream}.
     *
     * @param outputStream
     * @param serialiser
     * @param value
     * @throws IOException
     */
    protected static final <T> void writeCollection(
            OutputStream outputStream,
            WriteSerialiser<T> serialiser,
            Collection<? extends T> value) throws IOException {

        // The size is written first and must equal the number of elements iterated, or the reader
        // goes out of step.
        EncodedDataCodec.writeInt32(outputStream, value.size());
        for (T next: value) {
            serialiser.write(outputStream, next);
        }
    }

    /**
     * Write a {@link Map} to an {@link OutputStream}.
     *
     * @param outputStream
     * @param keySerialiser
     * @param valueSerialiser
     * @param value
     * @throws IOException
     */
    protected static final <K, V> void writeMap(
            OutputStream outputStream,
            WriteSerialiser<K> keySerialiser,
            WriteSerialiser<V> valueSerialiser,
            Map<K, V> value) throws IOException {

        EncodedDataCodec.writeInt32(outputStream, value.size());
        // Entries go out in the map's iteration order, so equal maps can produce different bytes.
        for (Map.Entry<K, V> next: value.entrySet()) {
            keySerialiser.write(outputStream, next.getKey());
            valueSerialiser.write(outputStream, next.getValue());
        }
    }

    /**
     * Writes a possibly {@code null} value to an {@link OutputStream}.
     *
     * @param outputStream
     * @param serialiser
     * @param value
     * @throws IOException
     */
    protected static final <T> void writeNullable(
            OutputStream outputStream,
            WriteSerialiser<T> serialiser,
            T value) throws IOException {

        if (value == null) {
            // Writes 0 for null and 1 for present, which readNullable reads back.
            EncodedDataCodec.writeByte(outputStream, (byte) 0);
        } else {
            EncodedDataCodec.writeByte(outputStream, (byte) 1);
            serialiser.write(outputStream, value);
        }
    }

    /**
     * Write a {@link Map} of {@link String}s to {@link String}s to an {@link OutputStream}.
     *
     * @param outputStream
     * @param value
     * @throws IOException
     */
    public static final void writeStringMap(OutputStream outputStream, Map<String, String> value)
            throws IOException {
        final WriteSerialiser<String> stringWriter = EncodedDataCodec::writeString;
        writeMap(outputStream, stringWriter, stringWriter, value);
    }

    /**
     * Write a {@link Collection} of {@link String}s to an {@link OutputStream}.
     *
     * @param outputStream
     * @param value
     * @throws IOException
     */
    protected static final void writeStrings(OutputStream outputStream, Collection<String> value)
            throws IOException {
        writeCollection(outputStream, EncodedDataCodec::writeString, value);
    }

    @Override
    public final T read(InputStream inputStream) throws IOException {
        try {
            // IOExceptions pass through unchanged. Runtime failures from malformed input are
            // wrapped so callers handle one exception type.
            return readUnchecked(inputStream);
        } catch (RuntimeException e) {
            LOG.trace("deserialisation error", e);
            throw new IOException(e);
        }
    }

    /**
     * Do a read. This does <strong>not</strong> throw runtime problems as {@link IOException}s.
     *
     * @param inputStream
     * @return the read value
     * @throws IOException if the stream is not readable
     */
    protected abstract T readUnchecked(InputStream inputStream) throws IOException;

    @Override
    public String toString() {
        Class<? extends AbstractSerialiser> clazz = getClass();
        // With the annotation, the result is like "BooleanSerialiser[Boolean, boolean]". Without
        // it, only the simple class name is used.
        CommandSerialiser annotation = clazz.getAnnotation(CommandSerialiser.class);
        final String className = clazz.getSimpleName();
        return annotation == null
                ? className
                : className + "[" + annotation.valueType().getSimpleName() + ", " + annotation.spec() + "]";
    }

    /**
     * Create and populate a {@link Map} from an {@link InputStream}.
     *
     * @param inputStream
     * @param keySerialiser
     * @param valueSerialiser
     * @param supplier
     * @return the populated map
     * @throws IOException
     */
    protected static final <K, V, M extends Map<K, V>> M readMap(
            InputStream inputStream,
            ReadSerialiser<K> keySerialiser,
            ReadSerialiser<V> valueSerialiser,
            Supplier<M> supplier) throws IOException {

        // Unlike the other readMap, the supplier is always called, even for a zero count, so the
        // caller's map type is always returned.
        int count = EncodedDataCodec.readInt32(inputStream);
        final Map<K, V> map = supplier.get();
        for (int i = 0; i < count; i++) {
            map.put(keySerialiser.read(inputStream), valueSerialiser.read(inputStream));
        }
        // The cast holds because map is the object the supplier produced as M.
        @SuppressWarnings("unchecked")
        M result = (M) map;
        return result;
    }
}
