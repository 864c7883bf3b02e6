package com.dortaria.diffusion.client.types.serialisation;

import java.lang.reflect.Array;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import java8.util.Objects;

/**
 * EnumConverter converts between {@code byte} values sent on the wire and
 * enumeration types. A converter stores two mappings, one for the forward
 * direction (converting from byte values to enumeration constants) and a
 * reverse mapping for converting from the enumeration constants back to the
 * byte values.
 * <p>
 * These two mappings may be unambiguous in which case conversions from the
 * enumeration constant to byte value and back again are allowed. See
 * {@link Builder#bimap(int, Enum)}. It is also possible to add a different
 * forward and reverse mapping, and a single constant can be mapped to several
 * distinct byte values. Where there is no appropriate reverse mapping for an
 * enumeration constant an exception is thrown if the constant is converted to a
 * byte value. EnumConverter instances are {@code Immutable}.
 *
 * @param <E> The type of the enumeration for which to build the converter.
 */
public final class EnumConverter<E extends Enum<E>> {
    /**
     * An efficient builder for a converter between a enum type and byte (or int
     * since byte is signed). There are two mappings for instances of this class
     * are converting from byte values to enumeration constants and the converse
     * of the mapping from values used in the enumeration to byte values.
     * <p>
     * The same object may be used to build two instances of the converter, but
     * it <em>must not</em> be used from multiple threads, symultaneously.
     *
     * @param <T> The type of the enumeration to be mapped.
     */
    public static final class Builder<T extends Enum<T>> {
        /**
         * Forward direction: each byte maps to at most one constant.
         */
        private final Map<Byte, T> forward = new HashMap<>();
        /**
         * Starts at 0 and only grows. It tracks bytes from both directions and sets the lookup
         * array length to highestByte + 1.
         */
        private int highestByte;
        private final Class<T> type;

        /**
         * Constants excused from the reverse-mapping check in build.
         */
        private final Set<T> unmapped = new HashSet<>();

        /**
         * Reverse direction: each constant maps to at most one byte, but several constants may
         * share a byte.
         */
        private final EnumMap<T, Byte> reverse;

        /**
         * Construct a new builder for the enum class.
         *
         * @param type The {@link Class} type for the enumeration mapping.
         */
        public Builder(final Class<T> type) {
            this.type = type;
            reverse = new EnumMap<>(type);
        }

        /**
         * Adds a byte to the set, and ensures it is in the correct range. This
         * is needed to calculate the size of the array used internally.
         */
        private byte addByte(final int byteValue) {
            // Accepts -128 to 127; anything else throws before any map is touched.
            if (byteValue > Byte.MAX_VALUE || byteValue < Byte.MIN_VALUE) {
                throw new IllegalArgumentException(
                        "Illegal byte: " + byteValue);
            }
            // Bytes used only in the reverse direction also raise this, so the array can have
            // slots that no forward mapping fills. Those slots stay null, and fromByte rejects
            // them.
            highestByte = Math.max(highestByte, byteValue);
            return (byte) byteValue;
        }

        @SuppressWarnings("unchecked")
        private static <E extends Enum<E>> E[] allocateConstants(
                final Class<E> type,
                final int length) {
            // A generic T[] cannot be created directly, so Array.newInstance builds a real array
            // of the enum class.
            return (E[]) Array.newInstance(type, length);
        }

        /**
         * Binds a byte number to a unique Enum value. This is equivalent to
         * invoking:
         *
         * <pre>
         * {@code
         * converter.map(byte, enumConstant);
         * converter.map(enumConstant, byte);
         * }
         * </pre>
         *
         * @param byteless to start with.
         * @param enumConstant The unique enumeration constant which maps to the
         *        {@code byte}.
         * @return This builder.
         */
        public Builder<T> bimap(final int byteless, final T enumConstant) {
            // Forward first, then reverse. Either step throws IllegalStateException on a
            // duplicate.
            map(byteless, enumConstant);
            return map(enumConstant, byteless);
        }

        /**
         * Build the converter. Construction validates that a reverse mapping
         * exists for every enumeration constant not flagged as unmapped.
         *
         * @return the converter.
         * @throws IllegalStateException if no mapping is defined for an enum
         *         constant.
         */
        public EnumConverter<T> build() {
            // Only reverse coverage is checked. A constant may have no forward byte, in which case
            // it can be written but never read back.
            for (final T e : type.getEnumConstants()) {
                if (reverse.get(e) == null && !unmapped.contains(e)) {
                    throw new IllegalStateException(
                            "No mapping for " + e);
                }
            }
            // Example: bimap with 0, 1 and 2 leaves highestByte at 2, giving an array of length 3.
            // With no mappings the array has one null slot.
            final T[] constants = allocateConstants(type, highestByte + 1);
            for (final Map.Entry<Byte, T> entry : forward.entrySet()) {
                constants[entry.getKey()] = entry.getValue();
            }
            // reverse is copied and the array is fresh, so later changes to this builder leave the
            // built converter as it is.
            return new EnumConverter<>(type, new EnumMap<>(reverse),
                    constants);
        }

        /**
         * Maps the {@code byte}'s value to an enumeration constant. The
         * byteless parameter determines which enumeration constant should be
         * returned for the byte. This mapping is independent of the reverse
         * mapping which will be used to determine the byte value for any
         * enumeration constant. The {@code int} byteless must be within the
         * range of a {@code byte}.
         *
         * @param byteless that this enumeration constant maps to.
         * @param enumConstant the enumeration constant that maps to the byte.
         * @return this builder.
         */
        public Builder<T> map(final int byteless, final T enumConstant) {
            // A second mapping for the same byte throws.
            if (forward.put(addByte(byteless), enumConstant) != null) {
                throw new IllegalStateException("Duplicate mapping for " + enumConstant);
            }
            return this;
        }

        /**
         * Claims that this constant has no specific byte value. It might be
         * possible to use {@link #map(Enum, int)} to instead use a default
         * byte value.
         *
         * @param e the enumeration constant to be flagged.
         * @return this builder.
         */
        public Builder<T> unmapped(T e) {
            // Removing any reverse entry keeps a constant from being both unmapped and
            // reverse-mapped. A later map(e, b) adds it back to reverse.
            unmapped.add(e);
            reverse.remove(e);
            return this;
        }

        /**
         * Maps an enumeration constant to a byte value. The reverse mapping
         * requires that the forward mapping returns the same enumeration
         * constant if it is to be used consistently in both directions. The
         * {@code int} byteless must be within the range of a {@code byte}.
         *
         * @param enumConstant the enumeration constant that mnaps to the byte.
         * @param byteless to be bound to byte value.
         * @return this builder.
         * @throws IllegalStateException if there are two byte values mapped
         *         from the same enumeration constant.
         */
        public Builder<T> map(T enumConstant, int byteless) {
            // A second byte for the same constant throws.
            if (reverse.put(enumConstant, addByte(byteless)) != null) {
                throw new IllegalStateException("Duplicate mapping for " + enumConstant);
            }
            return this;
        }
    }

    private final Class<E> type;
    private final EnumMap<E, Byte> theValues;
    private final E[] theConstants;

    /**
     * Converts from a byte value to an enumeration constant.
     *
     * @param byteless the byte value.
     * @return the enumeration constant.
     *
     * @throws IllegalArgumentException if there are no enumeration constants
     *         which maps to the byte.
     */
    public E fromByte(final byte byteless) {
        try {
            // A negative byte indexes outside the array. The catch below turns that into
            // IllegalArgumentException, the same as an empty slot.
            final E value = theConstants[byteless];
            if (value == null) {
                throw new IllegalArgumentException(
                        "No constant for " + byteless);
            }
            return value;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IllegalArgumentException(
                    "No constant for " + byteless, e);
        }
    }

    /**
     * Converts from a byte value to an enumeration constant.
     *
     * @param byteless the byte value.
     * @param defaultValue the enumeration value to be returned if the
     *        {@code byteless} has no unique value.
     * @return the enumeration constant or default value.
     */
    public E fromByte(final byte byteless, final E defaultValue) {
        final E[] constants = theConstants;
        // Bounds are checked first, so nothing is thrown; negative, out-of-range or unfilled bytes
        // give defaultValue.
        return 0 <= byteless && byteless < constants.length
                && constants[byteless] != null
                        ? constants[byteless] : defaultValue;
    }

    /**
     * Checks in the byte value has been mnapped.
     *
     * @param e the enumeration constant.
     * @return {@code true} if the enumeration constant has a byte value.
     */
    public boolean isMapped(E e) {
        // True only for constants with a reverse mapping; unmapped or forward-only constants give
        // false.
        return theValues.containsKey(e);
    }

    /**
     * Converts from a long object into a set. Each set bit, from 0 up to 63
     * maps to an enumeration constant. The mapping has to be unambiguous
     * (i.e. I.e. it uses the forward mapping.
     *
     * @param value to convert.
     * @return the converted set.
     */
    public Set<E> longToSet(long value) {
        Set<E> set = EnumSet.noneOf(type);
        for (;;) {
            // Each pass takes the highest set bit and clears it, stopping once value is 0.
            // Example: 0b101 adds the constant for bit 2, then the one for bit 0.
            final int next = Long.numberOfLeadingZeros(value);
            if (next == Long.SIZE) {
                break;
            }
            byte bit = (byte) (Long.SIZE - 1 - next);
            value ^= 1L << bit;
            // A set bit with no forward constant throws IllegalArgumentException, so the whole
            // conversion fails.
            set.add(fromByte(bit));
        }
        return set;
    }

    /**
     * Converts from a set of enumeranion constants to a long value using the
     * reverse mapping to find the appropriate byte values for each enumeration
     * constant. Ambiguity is not permitted if a set of enumeration constants
     * are to be represented in a long.
     *
     * @param set to convert to a long.
     * @return the long value.
     */
    public long setToLong(final Set<E> set) {
        long longless = 0;
        for (E e : set) {
            byte b = toByte(e);
            // Only bits 0 to 63 fit in a long.
            if (b >= Long.SIZE) {
                throw new IllegalArgumentException(
                        "Cannot encode " + e
                        + " in long, " + b + " >= " + Long.SIZE);
            }
            // For a non-negative b this index is always in range, because the array length covers
            // every byte given to the builder. It requires a forward constant at b, so longToSet
            // can turn this bit back into a constant.
            if (theConstants[b] == null) {
                throw new IllegalArgumentException(
                        e + "->" + b + " has no reverse mapping");
            }
            longless |= 1L << b;
        }
        return longless;
    }

    /**
     * Converts from an enumeration constant to a byte value.
     *
     * @param e the enumeration constant to convert.
     * @return the mapped byte.
     *
     * @throws IllegalArgumentException if no byte value maps to the enumeration
     *         constant.
     */
    public byte toByte(final E e) {
        // A null constant throws NullPointerException, not IllegalArgumentException.
        final Byte value = theValues.get(Objects.requireNonNull(e));
        if (value == null) {
            throw new IllegalArgumentException("No mapping for " + e);
        }
        return value.byteValue();
    }

    /**
     * Only Builder.build creates converters.
     */
    private EnumConverter(final Class<E> type,
            final EnumMap<E, Byte> values,
            final E[] constants) {
        this.type = type;
        theValues = values;
        theConstants = constants;
    }

}
