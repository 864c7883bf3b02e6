/*
 * Builds a schema step by step: a record call opens a record, the field calls after it append
 * fields, and the next record call or build closes it. The open record is held in theRecordName,
 * theMin, theMax and theFields, with theFields null when no record is open. addRecord turns that
 * state into a RecordImpl and resets it. Field and record indexes are both the previous entry's
 * index plus its max, which works because a variable-multiplicity field or record may only come
 * last. Every check runs before any state changes, so a rejected call leaves the builder as it
 * was.
 */
package com.dortaria.diffusion.datatype.recordv2.impl.schema;

import com.dortaria.diffusion.datatype.recordv2.schema.Schema;
import com.dortaria.diffusion.datatype.recordv2.schema.SchemaBuilder;
import com.dortaria.diffusion.datatype.recordv2.schema.SchemaViolationException;

import java.util.ArrayList;
import java.util.List;

import java8.util.Objects;

/**
 * Default implementation of {@link SchemaBuilder}.
 *
 */
public final class SchemaBuilderImpl implements SchemaBuilder {

    /**
     * Completed records in order; build hands this list to SchemaImpl.
     */
    private final List<RecordImpl> theRecords = new ArrayList<>();

    private String theRecordName;
    private int theMin;
    private int theMax;
    /**
     * Fields of the open record, or null when no record is open. The other methods test this null
     * to tell whether a record is open.
     */
    private List<FieldImpl> theFields;

    public SchemaBuilderImpl() {
        theFields = null;
    }

    /**
     * Adds a completed record.
     *
     * @throws SchemaViolationException No fields defined.
     */
    private void addRecord()
        throws SchemaViolationException {

        // Empty records are refused here, which also keeps RecordImpl's last-field lookup valid.
        if (theFields.isEmpty()) {
            throw new SchemaViolationException(
                "No fields specified for record " +
                theRecordName);
        }

        final int index;

        if (theRecords.isEmpty()) {

            index = 0;

        }
        else {

            final RecordImpl prevRecord = theRecords.get(theRecords.size() - 1);

            // The previous record must have fixed multiplicity here, since checkRecordAllowed
            // rejects any record after a variable one, so its max equals its occurrence count. For
            // example, a first record occurring 3 times puts the next record at index 3.
            index = prevRecord.getIndex() + prevRecord.getMax();

        }

        theRecords.add(new RecordImpl(
            theRecordName,
            theMin,
            theMax,
            index,
            theFields));

        // Clears the open record so that a null theFields again means no record is open.
        theRecordName = null;
        theMin = 0;
        theMax = 0;
        theFields = null;
    }

    /**
     * Check that adding a field is currently allowed.
     *
     * @param name The field name.
     * @throws SchemaViolationException Not allowed or duplicate name.
     */
    private void checkAddFieldAllowed(String name)
        throws SchemaViolationException {

        Objects.requireNonNull(name);

        // Fields are accepted only after a record call has opened a record.
        if (theFields == null) {
            throw new SchemaViolationException(
                "Cannot add field " + name +
                " as there is no current record");
        }

        if (!theFields.isEmpty()) {

            for (Schema.Field f : theFields) {

                if (f.getName().equals(name)) {
                    throw new SchemaViolationException(
                        "Duplicate field name " + name);
                }

            }

            // Only the last field of a record may be variable, because a field after it would have
            // no fixed start index.
            final Schema.Node lastField = theFields.get(theFields.size() - 1);

            if (lastField.isVariable()) {
                throw new SchemaViolationException(
                    "Field '" + name +
                    "' not allowed after variable multiplicity field '" +
                    lastField.getName() +
                    "'");
            }

        }

    }

    /**
     * Checks multiplicity values.
     *
     * @param value The value name label.
     * @param min The min.
     * @param max The max.
     * @throws SchemaViolationException The values are invalid.
     */
    private static void checkMultiplicity(String value, int min, int max)
        throws SchemaViolationException {

        if (min < 0) {
            throw new SchemaViolationException(
                "'" + value +
                "' has invalid 'min' value '" + min + "'");
        }

        // -1 means unbounded and is accepted with any valid min.
        if (max == -1) {
            return;
        }

        // A bounded max must be at least 1 and not below min. For example, (2, 1) and (0, 0) are
        // rejected, while (0, 1) is accepted.
        if (max < 1 || max < min) {
            throw new SchemaViolationException(
                "'" + value +
                "' has invalid 'max' value '" + max + "'");
        }
    }

    /**
     * Checks the occurs value.
     *
     * @param value The value name label.
     * @param occurs The occurs value.
     * @throws SchemaViolationException The value is invalid.
     */
    private static void checkOccurs(String value, int occurs)
        throws SchemaViolationException {

        if (occurs < 1) {
            throw new SchemaViolationException(
                "'" + value + "' has invalid 'occurs' value '" + occurs + "'");
        }
    }

    /**
     * Check that adding a record is currently allowed.
     *
     * @param name The record name.
     * @throws SchemaViolationException Not allowed or duplicate name.
     */
    private void checkRecordAllowed(String name)
        throws SchemaViolationException {

        Objects.requireNonNull(name);

        // The open record is not yet in theRecords, so its name is checked separately.
        if (name.equals(theRecordName)) {
            throw new SchemaViolationException(
                "Duplicate record name " + name);
        }

        if (!theRecords.isEmpty()) {

            for (Schema.Record r : theRecords) {

                if (r.getName().equals(name)) {
                    throw new SchemaViolationException(
                        "Duplicate record name " + name);
                }

            }

        }

        if (theFields != null) {

            // The open record is variable, so no record may follow it.
            if (theMin != theMax) {
                throw new SchemaViolationException(
                    "Record '" + name +
                    "' not allowed after variable multiplicity record '" +
                    theRecordName +
                    "'");
            }

        }

    }

    /**
     * Checks the scale value.
     *
     * @param value The value name label.
     * @param scale The scale value.
     * @throws SchemaViolationException The value is invalid.
     */
    private static void checkScale(String value, int scale)
        throws SchemaViolationException {

        if (scale < 1) {
            throw new SchemaViolationException(
                "'" + value +
                "' has invalid 'scale' value '" + scale + "'");
        }
    }

    /**
     * Creates a new record.
     *
     * @param name Record name.
     * @param min Minimum occurrences.
     * @param max Maximum occurrences.
     */
    private void newRecord(String name, int min, int max)
        throws SchemaViolationException {

        // Closes any open record first; this fails if that record has no fields.
        if (theFields != null) {
            addRecord();
        }

        theRecordName = name;
        theMin = min;
        theMax = max;

        theFields = new ArrayList<>();
    }

    @Override
    public Schema build()
        throws SchemaViolationException {

        // Closes the record still open, if there is one.
        if (theFields != null) {
            addRecord();
        }

        if (theRecords.isEmpty()) {
            throw new SchemaViolationException("Schema has no records");
        }

        // SchemaImpl copies the records into its own map, so records added to this builder later
        // do not change the returned schema.
        return new SchemaImpl(theRecords);
    }

    @Override
    public SchemaBuilder decimal(String name, int scale)
        throws SchemaViolationException {

        // Single-occurrence form; the other one-argument methods delegate the same way.
        return decimal(name, scale, 1);
    }

    /**
     * @return The field index.
     */
    int fieldIndex() {

        // Assumes the previous field has fixed multiplicity, which checkAddFieldAllowed enforces.
        // For example, a string occurring 2 times at index 0 puts the next field at 2, and an
        // integer occurring 3 times there puts the field after it at 5.
        if (theFields.isEmpty()) {
            return 0;
        }
        else {
            final FieldImpl prevField = theFields.get(theFields.size() - 1);

            return prevField.getIndex() + prevField.getMax();
        }
    }

    @Override
    public SchemaBuilder integer(String name)
        throws SchemaViolationException {

        return integer(name, 1);
    }

    @Override
    public SchemaBuilder record(String name)
        throws SchemaViolationException {

        return record(name, 1);
    }

    @Override
    public SchemaBuilder string(String name)
        throws SchemaViolationException {

        return string(name, 1);
    }

    @Override
    public SchemaBuilder decimal(String name, int scale, int occurs)
        throws SchemaViolationException {

        checkAddFieldAllowed(name);
        checkScale(name, scale);
        checkOccurs(name, occurs);

        // fieldIndex() is evaluated before add, so it sees the previous last field. Storing occurs
        // as both min and max makes the field fixed multiplicity.
        theFields.add(new FieldImpl(
            name,
            Schema.Field.Type.DECIMAL,
            occurs,
            occurs,
            scale,
            fieldIndex()));

        return this;
    }

    @Override
    public SchemaBuilder integer(String name, int occurs)
        throws SchemaViolationException {

        checkAddFieldAllowed(name);
        checkOccurs(name, occurs);

        theFields.add(new FieldImpl(
            name,
            Schema.Field.Type.INTEGER,
            occurs,
            occurs,
            0,
            fieldIndex()));

        return this;
    }

    @Override
    public SchemaBuilder record(String name, int occurs)
        throws SchemaViolationException {

        checkRecordAllowed(name);
        checkOccurs(name, occurs);

        // occurs becomes both bounds, so this record is never variable.
        newRecord(name, occurs, occurs);

        return this;
    }

    @Override
    public SchemaBuilder string(String name, int occurs)
        throws SchemaViolationException {

        checkAddFieldAllowed(name);
        checkOccurs(name, occurs);

        theFields.add(new FieldImpl(
            name,
            Schema.Field.Type.STRING,
            occurs,
            occurs,
            0,
            fieldIndex()));

        return this;
    }

    @Override
    public SchemaBuilder record(String name, int min, int max)
        throws SchemaViolationException {

        checkRecordAllowed(name);
        checkMultiplicity(name, min, max);

        newRecord(name, min, max);

        return this;
    }

    @Override
    public SchemaBuilder integer(String name, int min, int max)
        throws SchemaViolationException {

        checkAddFieldAllowed(name);
        checkMultiplicity(name, min, max);

        theFields.add(new FieldImpl(
            name,
            Schema.Field.Type.INTEGER,
            min,
            max,
            0,
            fieldIndex()));

        return this;
    }

    @Override
    public SchemaBuilder string(String name, int min, int max)
        throws SchemaViolationException {

        checkAddFieldAllowed(name);
        checkMultiplicity(name, min, max);

        theFields.add(new FieldImpl(
            name,
            Schema.Field.Type.STRING,
            min,
            max,
            0,
            fieldIndex()));

        return this;
    }

    @Override
    public SchemaBuilder decimal(String name, int scale, int min, int max)
        throws SchemaViolationException {

        checkAddFieldAllowed(name);
        checkScale(name, scale);
        checkMultiplicity(name, min, max);

        theFields.add(new FieldImpl(
            name,
            Schema.Field.Type.DECIMAL,
            min,
            max,
            scale,
            fieldIndex()));

        return this;
    }

}
