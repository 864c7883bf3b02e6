/*
 * Holds a Record V2 delta as a byte range and turns it into a list of Change objects by walking it
 * against a Schema. changes parses the bytes into records of string fields, then steps through the
 * schema's record definitions, consuming fixed-count or variable runs of records, and within each
 * record steps through field definitions, reporting FIELD_CHANGED for each non-empty field text.
 * Optional record-count and per-record field-count adjustments given to the constructor add
 * RECORDS_ADDED/REMOVED or FIELDS_ADDED/REMOVED changes and limit how far scanning goes. A delta
 * whose shape does not fit the schema raises SchemaViolationException.
 */
package com.dortaria.diffusion.datatype.recordv2.impl;

import com.dortaria.diffusion.datatype.internal.AbstractBytes;
import com.dortaria.diffusion.datatype.recordv2.RecordV2Delta;
import com.dortaria.diffusion.datatype.recordv2.schema.Schema;
import com.dortaria.diffusion.datatype.recordv2.schema.Schema.Field;
import com.dortaria.diffusion.datatype.recordv2.schema.Schema.Record;
import com.dortaria.diffusion.datatype.recordv2.schema.SchemaViolationException;
import com.dortaria.diffusion.utils.tuple.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Diffusion topic delta implementation for Record V2.
 *
 */
public class RecordV2DeltaImpl extends AbstractBytes implements RecordV2Delta {
    /**
     * Null when the record count is unchanged; otherwise first is true for added and false for
     * removed records, and second is a record count used as the scan limit (added only) and to
     * compute the reported index.
     */
    private final Pair<Boolean, Integer> theRecordChanges;
    /**
     * Keyed by a record's absolute position in the delta; each pair has the same meaning as the
     * record change but applies to that record's variable field. The two shorter constructors
     * supply an empty map.
     */
    private final Map<Integer, Pair<Boolean, Integer>> theFieldChanges;

    @Override
    public List<Change> changes(Schema schema) {
        final List<Change> changes = new ArrayList<Change>();

        // All records in the delta
        final List<List<String>> deltaRecords = RecordV2Utils.parseRecords(bytes(), offset(), length());

        // Shared cursor into deltaRecords, so each schema record definition starts where the
        // previous one stopped.
        int recordIndex = 0;

        for (Record record : schema.getRecords()) {
            // At least getMin records must remain from the cursor; for example min 2 at index 3
            // needs 5 delta records.
            if (deltaRecords.size() < recordIndex + record.getMin()) {
                throw new SchemaViolationException("Insufficient records of type " + record.getName() + " in delta for schema");
            }

            if (record.isVariable()) {
                recordIndex = processVariableRecordChanges(record, recordIndex, deltaRecords, changes);
            } else {
                recordIndex = processFixedRecordChanges(record, recordIndex, deltaRecords, changes);
            }
        }

        return changes;
    }

    @Override
    public String toString() {
        return RecordV2Utils.bytesToString(bytes(), offset(), length());
    }

    /**
     * Takes every delta record from recordIndex onward. Unless max is -1, which skips the check,
     * the run may be at most max records long.
     */
    private int processVariableRecordChanges(Record record, int recordIndex, List<List<String>> deltaRecords, final List<Change> changes) {
        int recordCount = deltaRecords.size();

        final int maxRecords = record.getMax();
        if (maxRecords != -1) {
            if (recordCount > recordIndex + maxRecords) {
                throw new SchemaViolationException("Too many records of type " + record.getName() + " in delta for schema");
            }
        }

        // When records were added, scanning stops at the stored count instead of the end of the
        // delta.
        if (theRecordChanges != null && theRecordChanges.getFirst()) {
            // Records added
            recordCount = theRecordChanges.getSecond();
        }

        int recordOrdinal = 0;

        for (int i = recordIndex; i < recordCount; i++) {
            processRecordChanges(
                    i,
                    record,
                    recordOrdinal,

                    deltaRecords.get(i),
                    changes);

            recordOrdinal++;
        }
        // recordOrdinal counts the records consumed, so this is the cursor just past the run.
        int newIndex = recordIndex + recordOrdinal;

        if (theRecordChanges != null) {
            final Change.Type type;
            if (theRecordChanges.getFirst()) {
                type = Change.Type.RECORDS_ADDED;
            } else {
                type = Change.Type.RECORDS_REMOVED;
            }
            // One record-count change is appended after the run's field changes, with its index
            // relative to the run start; a stored count of 5 with the run starting at 2 reports
            // index 3.
            changes.add(new ChangeImpl(
                    type,
                    record.getName(),
                    theRecordChanges.getSecond() - recordIndex,
                    "",
                    0));
        }

        return newIndex;
    }

    /**
     * Consumes exactly getMin records, which changes has already checked are present; the ordinal
     * restarts at 0 for each record type.
     */
    private int processFixedRecordChanges(Record record, int recordIndex, List<List<String>> records, final List<Change> changes) {
        for (int i = 0; i < record.getMin(); i++) {
            processRecordChanges(
                    recordIndex,
                    record,
                    i,

                    records.get(recordIndex),
                    changes);
            recordIndex += 1;
        }

        return recordIndex;
    }

    private void processRecordChanges(
            int recordIndex,
            Record record,
            int recordOrdinal,

            List<String> fields,
            final List<Change> changes) {
        // Cursor into this record's fields, carried across field definitions as recordIndex is
        // across records.
        int fieldIndex = 0;
        for (Field field : record.getFields()) {
            if (field.isVariable()) {
                fieldIndex = processVariableFieldChanges(
                        record,
                        recordOrdinal,
                        recordIndex,
                        field,
                        fieldIndex,

                        fields,
                        changes);
            } else {
                fieldIndex = processFixedFieldChanges(
                        record,
                        recordOrdinal,
                        field,
                        fieldIndex,

                        fields,
                        changes);
            }
        }
    }

    /**
     * The index reported for each change is the record's ordinal within its type, passed in from
     * processRecordChanges.
     */
    private int processFixedFieldChanges(
            Record record,
            int recordIndex,
            Field field,
            int fieldIndex,

            List<String> fields,
            final List<Change> changes) {
        final int numFields = fields.size();

        // Walks exactly getMin entries. Empty text means the field is unchanged, so only non-empty
        // entries are reported, with j as the occurrence within this field.
        for (int j = 0; j < field.getMin(); j++) {
            if (fieldIndex < numFields) {
                String fieldText = fields.get(fieldIndex);

                if (!"".equals(fieldText)) {
                    changes.add(new ChangeImpl(
                            Change.Type.FIELD_CHANGED,
                            record.getName(),
                            recordIndex,
                            field.getName(),
                            j));
                }
            } else {
                // Fewer entries than min at this position cannot match the schema.
                throw new SchemaViolationException("Insufficient fields of type " + field.getName() + " in delta for schema record "
                        + record.getName());
            }
            fieldIndex += 1;
        }

        return fieldIndex;
    }

    private int processVariableFieldChanges(
            Record record,
            int recordOrdinal,
            int recordIndex,
            Field field,
            int fieldIndex,

            List<String> fields,
            final List<Change> changes) {
        final int numFields = fields.size();

        // At least min entries must remain from the cursor for this field.
        if (numFields < fieldIndex + field.getMin()) {
            throw new SchemaViolationException("Insufficient fields of type " + field.getName() + " in delta for schema record "
                    + record.getName());
        }

        // Looked up by the record's absolute position in the delta, not its ordinal within its
        // type.
        Pair<Boolean, Integer> fieldChanges = theFieldChanges.get(recordIndex);
        // With no count change every remaining field is scanned; otherwise scanning stops at the
        // stored count.
        int fieldCount = numFields;

        if (fieldChanges != null) {
            fieldCount = fieldChanges.getSecond();
        }

        int j = 0;
        while (fieldIndex < fieldCount) {
            String fieldText = fields.get(fieldIndex);

            if (!"".equals(fieldText)) {
                changes.add(new ChangeImpl(
                        Change.Type.FIELD_CHANGED,
                        record.getName(),
                        recordOrdinal,
                        field.getName(),
                        j));
            }

            fieldIndex += 1;
            j += 1;
        }

        // fieldIndex - j is where this field started; if it started at 2 and the stored count is
        // 6, scanning ends with j = 4 and the reported index is 6 - 2 = 4.
        if (fieldChanges != null) {
            final Change.Type type;
            if (fieldChanges.getFirst()) {
                type = Change.Type.FIELDS_ADDED;
            } else {
                type = Change.Type.FIELDS_REMOVED;
            }

            // The stored position is offset by where the field starts, so the field index is
            // relative to this field.
            final ChangeImpl change = new ChangeImpl(
                    type,
                    record.getName(),
                    recordOrdinal,
                    field.getName(),
                    fieldChanges.getSecond() - (fieldIndex - j));
            changes.add(change);
        }

        return fieldIndex;
    }

    RecordV2DeltaImpl(byte[] bytes) {
        // Covers the whole array.
        this(bytes, 0, bytes.length);
    }

    RecordV2DeltaImpl(byte[] bytes, int offset, int length) {
        // No record-count change and no field-count changes.
        this(bytes, offset, length, null, Collections.<Integer, Pair<Boolean, Integer>> emptyMap());
    }

    RecordV2DeltaImpl(byte[] bytes, int offset, int length, Pair<Boolean, Integer> recordChanges, Map<Integer, Pair<Boolean, Integer>> fieldChanges) {
        super(bytes, offset, length);
        // Both adjustments are stored as given; a null field map would fail at the first variable
        // field.
        theRecordChanges = recordChanges;
        theFieldChanges = fieldChanges;
    }

    /**
     * Equality and hashing use only type and key. Because the key encodes names and indices, two
     * changes of the same type at the same position are equal.
     */
    private static final class ChangeImpl implements Change {
        private final Type type;
        private final String key;

        private final String recordName;
        private final int recordIndex;
        private final String fieldName;
        private final int fieldIndex;

        @Override
        public int fieldIndex() {
            return fieldIndex;
        }

        @Override
        public String fieldName() {
            return fieldName;
        }

        @Override
        public int recordIndex() {
            return recordIndex;
        }

        @Override
        public String recordName() {
            return recordName;
        }

        @Override
        public String key() {
            return key;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + type.hashCode();
            result = prime * result + key.hashCode();
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final ChangeImpl other = (ChangeImpl) obj;
            if (!type.equals(other.type)) {
                return false;
            }
            if (!key.equals(other.key)) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return type + " " + key;
        }

        @Override
        public Type type() {
            return type;
        }

        private ChangeImpl(Type type, String recordName, int recordIndex, String fieldName, int fieldIndex) {
            this.type = type;
            this.recordName = recordName;
            this.recordIndex = recordIndex;
            this.fieldName = fieldName;
            this.fieldIndex = fieldIndex;

            // For a field change in record R ordinal 1, field f occurrence 0, the key is
            // R(1).f(0); record-count changes omit the field part, giving R(3).
            final StringBuilder sb = new StringBuilder();
            sb.append(recordName);
            sb.append('(');
            sb.append(recordIndex);
            sb.append(')');
            if (type != Change.Type.RECORDS_REMOVED && type != Change.Type.RECORDS_ADDED) {
                sb.append('.');
                sb.append(fieldName);
                sb.append('(');
                sb.append(fieldIndex);
                sb.append(')');
            }
            key = sb.toString();
        }
    }

    /**
     * Reports an empty list for any schema. It is not a RecordV2DeltaImpl and has no byte form of
     * its own.
     */
    public static final RecordV2Delta NO_CHANGE = new RecordV2Delta() {
        @Override
        public List<Change> changes(Schema schema) {
            return Collections.emptyList();
        }
    };
}
