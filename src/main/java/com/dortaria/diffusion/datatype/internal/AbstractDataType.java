/*
 * Base for data types whose values are held in a byte-backed implementation class C and converted
 * to and from the public value V by two supplied functions. Reading runs bytes through
 * implementationFactory to get a C, then through cToV to get a V. Writing runs V through vToC and
 * copies out the resulting bytes. The valueConverters map, built once in the constructor, decides
 * which classes readAs can produce; any other class falls back to readValue when it is a supertype
 * of the value class. Binary delta support is optional: without it, binaryDeltaType() returns null
 * and both deltaType lookups throw.
 */
package com.dortaria.diffusion.datatype.internal;

import com.dortaria.diffusion.datatype.BinaryDelta;
import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.DeltaType;
import com.dortaria.diffusion.datatype.InvalidDataException;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import java8.util.function.Function;

/**
 * Base class for "scalar" data types
 * @param <V>
 *            The data type's primary value class
 * @param <C>
 *            The data type's intermediate value class
 *
 */
public abstract class AbstractDataType<V, C extends ArrayIBytes> implements DataType<V> {

    /**
     * Unlike Map.putIfAbsent, this throws IllegalArgumentException when the key already had a
     * value. The constructor uses it so that an extra converter cannot share a key with the Bytes,
     * IBytes or value-class entries.
     */
    private static <K, V> void putIfAbsent(Map<K, V> map, K key, V value) {
        if (map.put(key, value) != null) {
            throw new IllegalArgumentException("Invalid extra value converter: " + key);
        }
    }
    /**
     * Counts one header byte plus 0, 1, 2, 4 or 8 argument bytes, chosen by the absolute value: 23
     * gives 1, 24 gives 2, 300 gives 3 and 70000 gives 5. Long.MIN_VALUE is tested first because
     * Math.abs of it overflows and stays negative, which would otherwise fall into the one-byte
     * branch.
     */
    protected static final int cborIntegerCost(long value) {
        if (value == Long.MIN_VALUE) {
            return 1 + 8;
        }
        final long absolute = Math.abs(value);
        if (absolute < 24) {
            return 1;
        }
        if (absolute <= 0xff) {
            return 1 + 1;
        }
        if (absolute <= 0xffff) {
            return 1 + 2;
        }
        if (absolute <= 0xffffffffL) {
            return 1 + 4;
        }
        return 1 + 8;
    }
    private final String typeName;
    private final Class<?> valueClass;
    private final Class<C> implementationClass;
    private final SupplierFromBytes<C> implementationFactory;
    /**
     * vToC may return null for a value it cannot convert; toBytes turns that null into
     * IllegalArgumentException.
     */
    private final Function<V, C> vToC;
    private final Function<C, V> cToV;

    private final BinaryDeltaType<V, C> binaryDeltaType;

    /**
     * readAs looks up the requested class by exact key, so a subclass of a key class does not find
     * that key's converter here.
     */
    private final Map<Class<?>, SupplierFromBytes<?>> valueConverters = new HashMap<>();

    /**
     * Constructor
     *
     * @param typeName
     *            The data type name
     * @param valueClass
     *            The data type's primary value class
     * @param implementationClass
     *            The data type's primary implementation class
     * @param implementationFactory
     *            A Supplier that identifies the data type's primary
     *            implementation factory
     * @param vToC
     *            A Function that converts a V into its C value (if possible)
     * @param cToV
     *            A Function that converts a C into its V value
     * @param extraValueConverters
     *            A map of Suppliers that read other appropriate value objects from bytes
     * @param binaryDeltaType
     *            True if the data type supports binary deltas, which carry the C type
     */
    protected AbstractDataType(
            String typeName,
            Class<?> valueClass,
            Class<C> implementationClass,
            SupplierFromBytes<C> implementationFactory,
            Function<V, C> vToC,
            Function<C, V> cToV,
            Map<Class<?>, SupplierFromBytes<?>> extraValueConverters,
            boolean binaryDeltaType) {
        this.typeName = typeName;
        this.valueClass = valueClass;
        this.implementationClass = implementationClass;
        this.implementationFactory = implementationFactory;
        this.vToC = vToC;
        this.cToV = cToV;
        // The delta type gets the same factory and conversion functions, so applied deltas are
        // converted exactly as read values are.
        this.binaryDeltaType = binaryDeltaType ? new BinaryDeltaType<>(implementationFactory, vToC, cToV) : null;

        // The extra converters go in first and the three built-in entries are added afterwards, so
        // an extra keyed by Bytes, IBytes or the value class makes the constructor throw.
        this.valueConverters.putAll(extraValueConverters);

        putIfAbsent(valueConverters, Bytes.class, implementationFactory);
        putIfAbsent(valueConverters, IBytes.class, implementationFactory);
        // this::readValue dispatches virtually, so a subclass that overrides readValue(byte[],
        // int, int) also changes reads for the value class.
        putIfAbsent(valueConverters, valueClass, this::readValue);
    }

    @Override
    public final BinaryDeltaType<V, C> binaryDeltaType() {
        return binaryDeltaType;
    }

    @Override
    public final <T> boolean canReadAs(Class<T> c) {
        // Mirrors the two paths of readAs: a registered converter, or c being a supertype of the
        // value class, such as Object.class.
        return valueConverters.containsKey(c) || c.isAssignableFrom(valueClass);
    }

    @Override
    public final DeltaType<V, ?> deltaType(String deltaTypeName) {
        final BinaryDeltaType<V, C> binaryDt = binaryDeltaType();
        if (binaryDt != null && deltaTypeName.equals(binaryDt.getName())) {
            return binaryDt;
        }
        throw new IllegalArgumentException(this + " has no '" + deltaTypeName + "' delta type");
    }

    @Override
    public final String getTypeName() {
        return typeName;
    }

    @Override
    public final <T> T readAs(Class<T> c, byte[] bytes, int offset, int length)
            throws InvalidDataException, IllegalArgumentException, IndexOutOfBoundsException {
        // c.cast checks the converter's result at run time and throws ClassCastException if it is
        // not a c.
        final SupplierFromBytes<T> valueConverter = (SupplierFromBytes<T>) valueConverters.get(c);
        if (valueConverter != null) {
            return c.cast(valueConverter.get(bytes, offset, length));
        }
        if (c.isAssignableFrom(valueClass)) {
            return c.cast(readValue(bytes, offset, length));
        }
        throw new IllegalArgumentException(this + " is incompatible with values of " + c);
    }

    @Override
    public V readValue(byte[] bytes, int offset, int length) {
        return cToV.apply(implementationFactory.get(bytes, offset, length));
    }

    @Override
    public final String toString() {
        return getTypeName() + " data type";
    }

    @Override
    public void writeValue(V value, OutputStream dest) throws IOException {
        toBytes(value).copyTo(dest);
    }

    @Override
    public final <D> DeltaType<V, D> deltaType(Class<D> c) {
        if (BinaryDelta.class.isAssignableFrom(c)) {
            final BinaryDeltaType<V, C> binaryDt = binaryDeltaType();
            if (binaryDt != null) {
                return (DeltaType<V, D>) binaryDt;
            }
        }
        throw new IllegalArgumentException(this + " has no delta type for " + c);
    }

    @Override
    public V readValue(byte[] bytes) throws InvalidDataException {
        return readValue(bytes, 0, bytes.length);
    }

    @Override
    public final <T> T readAs(Class<T> c, byte[] bytes) throws InvalidDataException, IllegalArgumentException {
        return readAs(c, bytes, 0, bytes.length);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T readAs(Class<T> c, Bytes bytes) throws InvalidDataException, IllegalArgumentException {
        // Returns the same object when it already has exactly the implementation class and is a c.
        // Object.class is excluded so that it goes down the readAs path and yields a decoded V
        // rather than the raw Bytes.
        if (c != Object.class && bytes.getClass().equals(implementationClass) && c.isInstance(bytes)) {
            return c.cast(bytes);
        }
        return readAs(c, ArrayIBytes.toByteArray(bytes));
    }

    @Override
    public V readValue(Bytes bytes) throws InvalidDataException {
        // The exact class test means a subclass of the implementation class is copied to an array
        // and parsed again rather than passed straight to cToV.
        if (bytes.getClass().equals(implementationClass)) {
            return cToV.apply(implementationClass.cast(bytes));
        }
        return readValue(ArrayIBytes.toByteArray(bytes));
    }

    @Override
    public final ArrayIBytes toBytes(V value) throws IllegalArgumentException {
        final C result = vToC.apply(value);
        if (result == null) {
            throw new IllegalArgumentException(this + " cannot convert value to Bytes: " + value);
        }
        return result;
    }
}
