package com.dortaria.diffusion.constraints;

import com.dortaria.diffusion.client.features.UpdateConstraint;
import com.dortaria.diffusion.datatype.DataTypes;
import com.dortaria.diffusion.datatype.internal.AbstractDataType;
import com.dortaria.diffusion.datatype.json.impl.JSONPointer;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import java8.util.Objects;

/**
 * Implementation of an {@link UpdateConstraint.PartialJSON} which specifies
 * properties that an incoming update payload must have, and must not have.
 *
 */
public final class PartialJSONImpl implements UpdateConstraint.PartialJSON {

    private final DataTypes dataTypes;
    private final Map<String, ArrayIBytes> withValues;
    private final Set<String> withoutValues;

    /**
     * Constructor.
     *
     * @param dataTypes used to serialise incoming values
     */
    public PartialJSONImpl(DataTypes dataTypes) {
        // Instances are never mutated after construction; with and without copy these collections.
        this(dataTypes, new HashMap<>(), new HashSet<>());
    }

    /**
     * Constructor for deserialisation.
     *
     * @param dataTypes used to serialise incoming values
     * @param withValues the nodes that must have values, and their values
     * @param withoutValues the set of nodes that must not have values
     */
    public PartialJSONImpl(
        DataTypes dataTypes,
        Map<String, ArrayIBytes> withValues,
        Set<String> withoutValues) {
        this.dataTypes = dataTypes;
        // The given collections are stored by reference, so callers must not change them
        // afterwards.
        this.withValues = withValues;
        this.withoutValues = withoutValues;
    }

    @Override
    public <V> PartialJSONImpl with(String pointer, Class<V> clazz, V value) {
        // Parsing is only for validation; the parsed pointer is discarded.
        JSONPointer.parse(Objects.requireNonNull(pointer, "the pointer can't be null"));

        // Exact class match: Integer or a String subclass is rejected.
        if (clazz != String.class && clazz != Long.class && clazz != Double.class) {
            throw new IllegalArgumentException(
                "the value class must be one of String, Long, or Double but was " + clazz.getSimpleName());
        }

        // Copies keep this instance unchanged, so earlier partial constraints stay valid.
        Map<String, ArrayIBytes> newWithValues = new HashMap<>(withValues);
        newWithValues.put(pointer, ((AbstractDataType<V, ?>) dataTypes.getByClass(clazz)).toBytes(value));

        Set<String> newWithoutValues = new HashSet<>(withoutValues);
        // A pointer lives in at most one collection and the last call wins: with("/a", ...) then
        // without("/a") leaves "/a" only in without.
        newWithoutValues.remove(pointer);

        return new PartialJSONImpl(
            dataTypes,
            newWithValues,
            newWithoutValues);
    }

    @Override
    public PartialJSONImpl without(String pointer) {
        JSONPointer.parse(Objects.requireNonNull(pointer, "the pointer can't be null"));

        Map<String, ArrayIBytes> newWithValues = new HashMap<>(withValues);
        newWithValues.remove(pointer);

        Set<String> newWithoutValues = new HashSet<>(withoutValues);
        newWithoutValues.add(pointer);

        return new PartialJSONImpl(
                dataTypes,
                newWithValues,
                newWithoutValues);
    }

    @Override
    public UpdateConstraint and(UpdateConstraint constraint) {
        return new Conjunction(this, constraint);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        final PartialJSONImpl p = (PartialJSONImpl) other;
        // dataTypes is ignored, so equality depends only on the pointers and serialised values.
        return withValues.equals(p.withValues) &&
               withoutValues.equals(p.withoutValues);
    }

    /**
     * @return the pointers that must have values, and the serialised values
     */
    public Map<String, ArrayIBytes> getWithValues() {
        // Read-only views of the stored collections.
        return Collections.unmodifiableMap(withValues);
    }

    /**
     * @return the pointers that must not have values
     */
    public Set<String> getWithoutValues() {
        return Collections.unmodifiableSet(withoutValues);
    }

    @Override
    public int hashCode() {
        return 31 * withValues.hashCode() + withoutValues.hashCode();
    }

    @Override
    public String toString() {
        return "PartialJSON[with=" + withValues +
               ", without=" + withoutValues + "]";
    }
}
