/*
 * Describes one record type: its occurrence bounds, its start index among the schema's record
 * instances, and its fields in the order they were added. Lookup by name goes through an
 * insertion-ordered map, and createModel walks the fields in that order to build the default value
 * list for one record instance. The constructor needs a non-empty field list because it keeps the
 * last entry; the builder guarantees this by refusing records without fields.
 */
package com.dortaria.diffusion.datatype.recordv2.impl.schema;

import com.dortaria.diffusion.datatype.recordv2.schema.Schema;
import com.dortaria.diffusion.datatype.recordv2.schema.SchemaViolationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java8.util.Objects;

/**
 * Default implementation of {@link Schema.Record}.
 *
 */
public final class RecordImpl implements Schema.Record {

    /**
     * Keyed by field name. The LinkedHashMap keeps the builder's order, which is also ascending
     * field index.
     */
    private final Map<String, FieldImpl> theFields = new LinkedHashMap<>();

    private final String theName;
    private final int theMin;
    private final int theMax;
    private final int theIndex;
    private final FieldImpl theLastField;

    RecordImpl(
        String name,
        int min,
        int max,
        int index,
        List<FieldImpl> fields) {

        theName = name;
        theMin = min;
        theMax = max;
        theIndex = index;

        for (FieldImpl f : fields) {
            theFields.put(f.getName(), f);
        }

        // An empty list would make this throw IndexOutOfBoundsException.
        theLastField = fields.get(fields.size() - 1);
    }

    /**
     * Creates a new mutable model list with the minimum number of entries.
     * <p>
     * Each entry holds the model value of its field.
     *
     * @return The new model.
     */
    public List<String> createModel() {

        final List<String> model = new ArrayList<>(theFields.size());

        // Each field contributes min copies of its model value, so a field with min 0 contributes
        // nothing. For example, an integer occurring 2 times followed by a decimal with min 0
        // gives ["0", "0"].
        for (FieldImpl field : theFields.values()) {

            final String modelValue = field.modelValue();

            for (int i = 0; i < field.getMin(); i++) {
                model.add(modelValue);
            }

        }

        return model;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (RecordImpl.class != o.getClass()) {
            return false;
        }

        final RecordImpl other = (RecordImpl) o;

        return theName.equals(other.theName) &&
            theMin == other.theMin &&
            theMax == other.theMax &&
            theFields.equals(other.theFields) &&
            theIndex == other.theIndex;
    }

    /**
     * @return The fields ordered by index.
     */
    public Collection<FieldImpl> fields() {
        return theFields.values();
    }

    /**
     * Works like the field version: it adds a zero-based occurrence number to this record's index
     * and rejects negatives. When max is bounded, it also rejects occurrences at or beyond max.
     */
    public int getAbsoluteIndex(int index) {

        if (index < 0) {
            throw new IndexOutOfBoundsException("Invalid index '" +
                index + "' for record '" + theName + "'");
        }

        if (theMax != -1) {

            if (index >= theMax) {
                throw new IndexOutOfBoundsException("Invalid index '" +
                    index + "' for record '" + theName + "'");
            }

        }

        return theIndex + index;
    }

    public FieldImpl getField(String name) throws SchemaViolationException {

        // A null name fails requireNonNull before the lookup, and an unknown name becomes a schema
        // violation that names this record.
        final FieldImpl result = theFields.get(Objects.requireNonNull(name));
        if (result == null) {
            throw new SchemaViolationException(
                "Record '" + getName() +
                "' has no field named '" + name + "'");
        }

        return result;
    }

    @Override
    public List<Schema.Field> getFields() {
        // Returns a fresh list, whereas fields() returns the map's own values view.
        return new ArrayList<Schema.Field>(theFields.values());
    }

    public int getIndex() {
        return theIndex;
    }

    @Override
    public int getMax() {
        return theMax;
    }

    @Override
    public int getMin() {
        return theMin;
    }

    @Override
    public String getName() {
        return theName;
    }

    @Override
    public int hashCode() {
        // Hashes the same values that equals compares, so equal records hash alike.
        return Objects.hash(theName, theMin, theMax, theFields, theIndex);
    }

    @Override
    public boolean isVariable() {
        return theMin != theMax;
    }

    /**
     * @return The last field.
     */
    public FieldImpl lastField() {
        return theLastField;
    }

    @Override
    public String toString() {

        final StringBuilder result = new StringBuilder(100);

        result.append("Record [Name=");
        result.append(theName);

        if (theMin == theMax) {

            result.append(", Occurs=");
            result.append(theMin);

        }
        else {

            result.append(", Min=");
            result.append(theMin);
            result.append(", Max=");
            if (theMax == -1) {
                result.append("Unlimited");
            }
            else {
                result.append(theMax);
            }

        }

        result.append(", Fields=");
        result.append(theFields);
        result.append(']');

        return result.toString();
    }

}
