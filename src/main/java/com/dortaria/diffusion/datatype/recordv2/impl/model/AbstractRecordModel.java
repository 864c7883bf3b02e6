package com.dortaria.diffusion.datatype.recordv2.impl.model;

import com.dortaria.diffusion.datatype.recordv2.RecordV2;
import com.dortaria.diffusion.datatype.recordv2.impl.RecordV2Impl;
import com.dortaria.diffusion.datatype.recordv2.impl.RecordV2Utils;
import com.dortaria.diffusion.datatype.recordv2.impl.schema.FieldImpl;
import com.dortaria.diffusion.datatype.recordv2.impl.schema.RecordImpl;
import com.dortaria.diffusion.datatype.recordv2.impl.schema.SchemaImpl;
import com.dortaria.diffusion.datatype.recordv2.model.RecordModel;
import com.dortaria.diffusion.datatype.recordv2.schema.SchemaViolationException;
import com.dortaria.diffusion.utils.tuple.Pair;

import java.util.List;

/**
 * Class providing the implementation of the majority of the methods for both {@link RecordModel} and {@link MutableRecordModel}.
 */
public abstract class AbstractRecordModel implements RecordModel {
    /**
     * Parse part of a key.
     *
     * @param key_part the part of the key to parse
     * @return the parsed version of key_part
     * @throws IllegalArgumentException if the key_part is invalid
     * @throws NumberFormatException if the integer part of the key_part cannot be parsed
     */
    private static Pair<String, Integer> parseKeyPart(String key_part) throws IllegalArgumentException, NumberFormatException {
        // An empty part (as from "Rec." or a key with nothing before the dot) has no name, so it
        // is rejected before any other parsing.
        if (key_part.length() == 0) {
            throw new IllegalArgumentException("No name specified");
        }

        // A part with no '(' names occurrence 0, so "Price" means the same as "Price(0)".
        int oi = key_part.indexOf('(');
        if (oi == -1) {
            return Pair.of(key_part, Integer.valueOf(0));
        }

        // This rejects "(2)" with no name before the parentheses.
        if (oi == 0) {
            throw new IllegalArgumentException("No name specified");
        }

        // The first ')' is used, so "a)(1)" fails the order check and "a(1))" fails the
        // trailing-character check below.
        int ci = key_part.indexOf(')');
        if (ci == -1 || ci < oi) {
            throw new IllegalArgumentException("'(' found without closing ')'");
        }

        if (ci < key_part.length() - 1) {
            throw new IllegalArgumentException("Characters found after closing ')'");
        }

        // For example, "Price(2)" gives ("Price", 2). Empty or non-numeric text inside the
        // parentheses, as in "Price()", makes parseInt throw NumberFormatException.
        String name = key_part.substring(0, oi);
        int index = Integer.parseInt(key_part.substring(oi + 1, ci));
        return Pair.of(name, Integer.valueOf(index));
    }

    /**
     * Resolve the field index for a field relative to its record.
     *
     * @param field      the field to get the index for
     * @param values     the list of field values
     * @param occurrence the occurrence to resolve
     * @return the field index
     * @throws IndexOutOfBoundsException if the index does not match a valid entry
     */
    /* package */
    static int resolveFieldIndex(FieldImpl field, List<String> values, int occurrence) {
        // Only the upper end is checked here. An index past the last value gets a message that
        // names the occurrence and field, rather than failing later in values.get.
        int index = field.getAbsoluteIndex(occurrence);
        if (index > values.size() - 1) {
            throw new IndexOutOfBoundsException("Index '" + occurrence + "' does not have a matching entry for variable occurrence field '" +
                field.getName());
        }

        return index;
    }

    /**
     * Resolve the record index for a record relative to its model.
     *
     * @param record     the record to get the index for
     * @param model      the model
     * @param occurrence the occurrence to resolve
     * @return the record index
     * @throws IndexOutOfBoundsException if the index does not match a valid entry
     */
    /* package */
    static int resolveRecordIndex(RecordImpl record, List<List<String>> model, int occurrence) {
        // This is the same upper-end check as for fields, made against the number of record
        // entries in the model.
        int index = record.getAbsoluteIndex(occurrence);
        if (index > model.size() - 1) {
            throw new IndexOutOfBoundsException("Index '" + occurrence + "' does not have a matching entry for variable occurrence record '" +
                record.getName());
        }

        return index;
    }

    /**
     * Constructor.
     *
     * @param schema the schema for the model
     */
    public AbstractRecordModel(SchemaImpl schema) {
        theSchema = schema;
    }

    @Override
    public final RecordV2 asValue() {
        // The current model is encoded again on every call, so later changes to a mutable model
        // appear only in values taken after them.
        return new RecordV2Impl(RecordV2Utils.recordsToBytes(model()));
    }

    @Override
    public int fieldCount(String record_name, int record_occurrence, String name) throws SchemaViolationException, IndexOutOfBoundsException {
        RecordImpl record = schema().getRecord(record_name);
        FieldImpl field = record.getField(name);
        // A fixed field always reports its minimum, whatever the record holds.
        if (!field.isVariable()) {
            return field.getMin();
        }

        List<String> values = getRecord(record, record_occurrence);
        // A variable field owns every value from its start index to the end of the record. For
        // example, 5 values and field index 2 give 3 occurrences.
        return values.size() - field.getIndex();
    }

    @Override
    public final String get(String record_name, int record_occurrence, String field_name, int field_occurrence)
        throws SchemaViolationException, IndexOutOfBoundsException {
        RecordImpl record = schema().getRecord(record_name);
        List<String> values = getRecord(record, record_occurrence);
        FieldImpl field = record.getField(field_name);
        int index = resolveFieldIndex(field, values, field_occurrence);
        return values.get(index);
    }

    /**
     * Retrieve a record.
     *
     * @param record     the record that should match record in the model
     * @param occurrence the occurrence of the record to retrieve
     * @return the record in the model with the specified occurrence
     */
    protected final List<String> getRecord(RecordImpl record, int occurrence) {
        // model() is called on each lookup, so the subclass's current list is always the one read.
        List<List<String>> model = model();
        int index = resolveRecordIndex(record, model, occurrence);
        return model.get(index);
    }

    /**
     * Parse a key into its component parts.
     *
     * @param key the key to parse
     * @throws IllegalArgumentException if the key is invalid
     * @throws NumberFormatException if an integer portion of the key cannot be parsed
     */
    protected final Key parseKey(String key) throws IllegalArgumentException {
        // The limit of 2 splits only at the first '.', so any further dots stay in the field part
        // and reach parseKeyPart.
        String[] record_and_field = key.split("\\.", 2);
        String field_part;
        String record_name;
        int record_index;

        // With no dot, the key names a field of the first record's occurrence 0. For example,
        // "Price" gives (first record, 0, "Price", 0).
        if (record_and_field.length == 1) {
            record_name = schema().firstRecord().getName();
            record_index = 0;
            field_part = record_and_field[0];
        } else {
            // Only the record part is trimmed. Spaces around the field part stay in the field
            // name.
            Pair<String, Integer> record_part = parseKeyPart(record_and_field[0].trim());
            record_name = record_part.getFirst();
            record_index = record_part.getSecond().intValue();
            field_part = record_and_field[1];
        }

        Pair<String, Integer> field = parseKeyPart(field_part);
        // For example, "Trade(1).Price(2)" gives ("Trade", 1, "Price", 2).
        return new Key(record_name, record_index, field.getFirst(), field.getSecond().intValue());
    }

    @Override
    public int recordCount(String name) throws SchemaViolationException {
        RecordImpl record = schema().getRecord(name);
        if (!record.isVariable()) {
            return record.getMin();
        }

        // A variable record counts every model entry from its start index to the end. For example,
        // 4 entries and index 1 give 3 occurrences.
        return model().size() - record.getIndex();
    }

    /**
     * @return the schema of the model
     */
    protected final SchemaImpl schema() {
        return theSchema;
    }

    @Override
    public String get(String key) throws SchemaViolationException, IndexOutOfBoundsException, IllegalArgumentException, NumberFormatException {
        // Key syntax errors are raised here, before any schema or index lookup.
        Key parsed = parseKey(key);
        return get(parsed.getRecordName(), parsed.getRecordIndex(), parsed.getFieldName(), parsed.getFieldIndex());
    }

    /**
     * @return the model
     */
    protected abstract List<List<String>> model();

    /**
     * Data object representing a parsed key.
     */
    /* package */
    static final class Key {
        /**
         * @return the field index
         */
        int getFieldIndex() {
            return fieldIndex;
        }

        /**
         * @return the field name
         */
        String getFieldName() {
            return fieldName;
        }

        /**
         * @return the record index
         */
        int getRecordIndex() {
            return recordIndex;
        }

        /**
         * @return the record name
         */
        String getRecordName() {
            return recordName;
        }

        /**
         * Constructor.
         *
         * @param recordName the record name
         * @param recordIndex the record index
         * @param fieldName the field name
         * @param fieldIndex the field index
         */
        private Key(String recordName, int recordIndex, String fieldName, int fieldIndex) {
            this.recordName = recordName;
            this.recordIndex = recordIndex;
            this.fieldName = fieldName;
            this.fieldIndex = fieldIndex;

        }

        /** The field index. */
        private final int fieldIndex;

        /** The field name. */
        private final String fieldName;

        /** The record index. */
        private final int recordIndex;

        /** The record name. */
        private final String recordName;
    }

    /** The schema of the model. */
    private final SchemaImpl theSchema;

}
