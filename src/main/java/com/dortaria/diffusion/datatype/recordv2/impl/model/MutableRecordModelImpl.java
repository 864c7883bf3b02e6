/*
 * Keeps a mutable list of records, each a list of string field values, starting from the schema's
 * own model and changing it in place. Reading, key parsing and index resolution come from the
 * abstract base class. Repeated occurrences are handled only for the schema's last record and for
 * each record's last field. Adding appends at the end, removing takes out one resolved occurrence,
 * and clearing trims back to the schema minimum. A maximum of -1 means no upper bound, and each
 * stored value is first passed through the field's normalize.
 */
package com.dortaria.diffusion.datatype.recordv2.impl.model;

import com.dortaria.diffusion.datatype.recordv2.impl.schema.FieldImpl;
import com.dortaria.diffusion.datatype.recordv2.impl.schema.RecordImpl;
import com.dortaria.diffusion.datatype.recordv2.impl.schema.SchemaImpl;
import com.dortaria.diffusion.datatype.recordv2.model.MutableRecordModel;
import com.dortaria.diffusion.datatype.recordv2.schema.SchemaViolationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Data object representing a model for a {@link MutableRecordModel}.
 */
public class MutableRecordModelImpl extends AbstractRecordModel implements MutableRecordModel {
    /**
     * Helper function to add values to a variable record.
     *
     * @param record the record to add the values to
     * @param values the model entry to add the values to
     * @param to_add the values that should be added to the record
     * @throws SchemaViolationException if values cannot be added to the record
     */
    private static void addValuesToRecord(RecordImpl record, List<String> values, String... to_add) throws SchemaViolationException {
        // Only the final field can take extra values, because appended values always land at the
        // end of the record's list.
        FieldImpl last = record.lastField();
        if (!last.isVariable()) {
            throw new SchemaViolationException("Final field of record '" + record.getName() + "' is not variable");
        }

        int max = last.getMax();
        // Current occurrences are the list size minus the field's start index; e.g. a field
        // starting at index 2 in a list of 5 has 3 occurrences, so adding 2 with a max of 4 fails
        // because 3 + 2 > 4.
        if (max != -1 && values.size() - last.getIndex() + to_add.length > max) {
            throw new SchemaViolationException("Adding values would exceed maximum number of field occurrences");
        }

        // All values are normalized into a separate list before any is added, so a
        // SchemaViolationException from normalize leaves the record unchanged.
        List<String> normalized = new ArrayList<>(to_add.length);
        for (String v : to_add) {
            normalized.add(last.normalize(v));
        }

        values.addAll(normalized);
    }

    /**
     * Constructor.
     *
     * @param schema the schema for the model
     */
    public MutableRecordModelImpl(SchemaImpl schema) {
        super(schema);
        // The schema builds the initial record list, and it is the list every mutator below
        // changes in place.
        theModel = schema.createModel();
    }

    @Override
    public MutableRecordModel add(String record_name, int record_occurrence, String... values) throws SchemaViolationException {
        // An empty value array returns at once, without looking up the record, so an unknown
        // record name raises nothing in that case.
        if (values.length != 0) {
            RecordImpl record = schema().getRecord(record_name);
            List<String> record_model = getRecord(record, record_occurrence);
            addValuesToRecord(record, record_model, values);
        }

        return this;
    }

    @Override
    public MutableRecordModel addRecord() throws SchemaViolationException {
        RecordImpl last = schema().lastRecord();
        if (!last.isVariable()) {
            throw new SchemaViolationException("Record '" + last.getName() + "' is not variable");
        }

        int max = last.getMax();
        // e.g. a last record starting at index 1 in a model of size 4 has 3 occurrences; with a
        // max of 3 another is refused.
        if (max != -1 && theModel.size() - last.getIndex() >= max) {
            throw new SchemaViolationException("Record '" + last.getName() + "' already has maximum number of occurrences");
        }

        // The new occurrence is appended, so it becomes the highest occurrence of the last record.
        theModel.add(last.createModel());
        return this;
    }

    @Override
    public MutableRecordModel clearVariableFields(String record_name, int record_occurrence)
        throws SchemaViolationException, IndexOutOfBoundsException {
        RecordImpl record = schema().getRecord(record_name);
        List<String> values = getRecord(record, record_occurrence);
        FieldImpl last = record.lastField();
        // The fixed fields plus the last field's minimum occurrences; values are dropped from the
        // end down to this size, and a shorter list is left as it is.
        int min_size = last.getIndex() + last.getMin();

        while (values.size() > min_size) {
            values.remove(values.size() - 1);
        }

        return this;
    }

    @Override
    public MutableRecordModel clearVariableRecords() {
        RecordImpl last = schema().lastRecord();
        // Same trimming as for fields: the fixed records plus the last record's minimum
        // occurrences are kept.
        int min_size = last.getIndex() + last.getMin();

        while (theModel.size() > min_size) {
            theModel.remove(theModel.size() - 1);
        }

        return this;
    }

    @Override
    protected List<List<String>> model() {
        return theModel;
    }

    @Override
    public MutableRecordModel removeField(String record_name, int record_occurrence, int field_occurrence)
        throws SchemaViolationException, IndexOutOfBoundsException {
        RecordImpl record = schema().getRecord(record_name);
        List<String> values = getRecord(record, record_occurrence);
        FieldImpl last = record.lastField();

        if (!last.isVariable()) {
            throw new SchemaViolationException("Field '" + last.getName() + "' is not a variable field");
        }

        // Resolving first means an occurrence past the end throws IndexOutOfBoundsException before
        // the minimum is checked.
        int index = resolveFieldIndex(last, values, field_occurrence);
        // Occurrences left after removal must not fall below the minimum; e.g. start 2, size 4,
        // min 2 gives 4 - 2 - 1 = 1 < 2, so the removal is refused.
        if (values.size() - last.getIndex() - 1 < last.getMin()) {
            throw new SchemaViolationException("Field '" + last.getName() + "' occurrence cannot be removed as it already has minimum number of occurrences");
        }

        // Later occurrences shift down by one, so their occurrence numbers drop.
        values.remove(index);
        return this;
    }

    @Override
    public MutableRecordModel removeRecord(int record_occurrence) throws SchemaViolationException, IndexOutOfBoundsException {
        RecordImpl last = schema().lastRecord();
        if (!last.isVariable()) {
            throw new SchemaViolationException("Record '" + last.getName() + "' is not variable");
        }

        int index = resolveRecordIndex(last, theModel, record_occurrence);
        // Same minimum check as for fields, counted in whole records of the model.
        if (theModel.size() - last.getIndex() - 1 < last.getMin()) {
            throw new SchemaViolationException("Removing an occurrence of record '" + last.getName() + "' would violate the minimum number of occurrences");
        }

        theModel.remove(index);
        return this;
    }

    @Override
    public MutableRecordModel set(String record_name, int record_occurrence, String field_name, int field_occurrence, String value)
        throws SchemaViolationException {
        RecordImpl record = schema().getRecord(record_name);
        List<String> record_values = getRecord(record, record_occurrence);
        FieldImpl field = record.getField(field_name);
        int index = resolveFieldIndex(field, record_values, field_occurrence);
        // normalize may throw SchemaViolationException, in which case the stored value is left
        // unchanged.
        record_values.set(index, field.normalize(value));
        return this;
    }

    @Override
    public MutableRecordModel add(String... values) throws SchemaViolationException {
        if (values.length != 0) {
            RecordImpl record = schema().lastRecord();
            // A model no longer than the last record's start index holds no occurrence of it;
            // otherwise the values go to the model's final entry, its highest occurrence.
            if (theModel.size() <= record.getIndex()) {
                throw new SchemaViolationException("Variable record '" + record.getName() + "' has no occurrences to add a field to");
            }

            List<String> record_model = theModel.get(theModel.size() - 1);
            addValuesToRecord(record, record_model, values);
        }

        return this;
    }

    @Override
    public MutableRecordModel set(String key, String value) throws SchemaViolationException, IllegalArgumentException, NumberFormatException {
        // A key without a dot names a field in occurrence 0 of the schema's first record.
        Key parsed = parseKey(key);
        return set(parsed.getRecordName(), parsed.getRecordIndex(), parsed.getFieldName(), parsed.getFieldIndex(), value);
    }

    /** The model. */
    private final List<List<String>> theModel;

}
