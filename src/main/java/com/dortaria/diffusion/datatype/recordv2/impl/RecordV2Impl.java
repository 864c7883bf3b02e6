package com.dortaria.diffusion.datatype.recordv2.impl;

import com.dortaria.diffusion.datatype.InvalidDataException;
import com.dortaria.diffusion.datatype.internal.AbstractBytes;
import com.dortaria.diffusion.datatype.recordv2.RecordV2;
import com.dortaria.diffusion.datatype.recordv2.RecordV2Delta;
import com.dortaria.diffusion.datatype.recordv2.impl.model.RecordModelImpl;
import com.dortaria.diffusion.datatype.recordv2.impl.schema.SchemaImpl;
import com.dortaria.diffusion.datatype.recordv2.model.RecordModel;
import com.dortaria.diffusion.datatype.recordv2.schema.Schema;
import com.dortaria.diffusion.utils.tuple.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of a V2 record value.
 */
public final class RecordV2Impl extends AbstractBytes implements RecordV2 {

    /**
     * No bytes means no records at all.
     */
    public static final RecordV2 EMPTY_VALUE = new RecordV2Impl(new byte[0]);

    /**
     * A lone RECORD_MU encodes one record with no fields, unlike EMPTY_VALUE, which has no
     * records.
     */
    public static final RecordV2 RECORD_MU_VALUE
        = new RecordV2Impl(new byte[]{RecordV2Utils.RECORD_MU});

    /**
     * Constructs the value object for the given RecordV2 bytes.
     *
     * @param value
     */
    public RecordV2Impl(byte[] value) {
        this(value, 0, value.length);
    }

    /**
     * Returns a delta for the case where there was no old value.
     *
     * @return The delta
     */
    private static RecordV2Delta deltaForAllNewRecords(
            byte[] newValue,
            int offset,
            int length) {

        // The whole new value is the delta, and records are marked added from index 0.
        return new RecordV2DeltaImpl(
            newValue, offset, length,
            Pair.<Boolean, Integer>of(true, 0),
            Collections.<Integer, Pair<Boolean, Integer>>emptyMap());
    }

    /**
     * Returns a delta for the case where there was a new empty value.
     *
     * @return The delta
     */
    private static RecordV2Delta deltaForEmptyNewValue() {
        // Every record is removed from index 0, so the delta carries no bytes.
        return new RecordV2DeltaImpl(
            new byte[0], 0, 0,
            Pair.<Boolean, Integer>of(false, 0),
            Collections.<Integer, Pair<Boolean, Integer>>emptyMap());
    }

    /**
     * Returns a delta for the case where the old value was a single empty
     * record.
     *
     * @param newValue The new value bytes
     * @param offset The offset of the new value
     * @param length The length of the new value
     *
     * @return The delta
     */
    private static RecordV2Delta deltaForOldSingleEmptyRecord(
            byte[] newValue,
            int offset,
            int length) {

        final int newCount = RecordV2Utils.recordCount(newValue, offset, length);

        // The record count stays at 1, so only record 0 changes: its fields are added from index
        // 0.
        if (newCount == 1) {
            // New value has a single record
            return new RecordV2DeltaImpl(
                newValue, offset, length,
                null,
                Collections.singletonMap(0, Pair.<Boolean, Integer>of(true, 0)));
        } else {
            // Records from index 1 onward are added. Record 0 also gains fields from index 0,
            // unless the new value starts with a record delimiter, which means its first record is
            // empty like the old one.
            return new RecordV2DeltaImpl(
                newValue, offset, length,
                Pair.<Boolean, Integer>of(true, 1),
                newValue[offset] == RecordV2Utils.RECORD_DELIMITER ?
                Collections.<Integer, Pair<Boolean, Integer>>emptyMap() :
                Collections.singletonMap(0, Pair.<Boolean, Integer>of(true, 0)));
        }
    }

    /**
     * Returns a delta for the case where there was a new single empty value.
     *
     * @param oldCount The old count
     *
     * @return The delta
     */
    private static RecordV2Delta deltaForSingleEmptyRecordNewValue(
            int oldCount) {
        // An old count of 0 means one record is added at index 0. A count of 1 means record 0
        // loses all its fields. A higher count means records from index 1 are removed and record 0
        // also loses its fields.
        if (oldCount == 0) {
            // From empty value
            return new RecordV2DeltaImpl(
                new byte[]{RecordV2Utils.RECORD_MU}, 0, 1,
                Pair.<Boolean, Integer>of(true, 0),
                Collections.<Integer, Pair<Boolean, Integer>>emptyMap());

        } else if (oldCount == 1) {
            return new RecordV2DeltaImpl(
                new byte[]{RecordV2Utils.RECORD_MU}, 0, 1,
                null,
                Collections.singletonMap(0, Pair.<Boolean, Integer>of(false, 0)));
        } else {
            return new RecordV2DeltaImpl(
                new byte[]{RecordV2Utils.RECORD_MU}, 0, 1,
                Pair.<Boolean, Integer>of(false, 1),
                Collections.singletonMap(0, Pair.<Boolean, Integer>of(false, 0)));
        }
    }

    /**
     * Nothing is written for an unchanged field, so it shows as zero bytes between delimiters. A
     * field that changed to empty is written as EMPTY_FIELD so it can be told apart from an
     * unchanged one.
     */
    private static void diffField(
            byte[] oldValue, int oldOffset, int oldLength,
            byte[] newValue, int newOffset, int newLength,
            DiffResult diffResult) throws IOException {
        if (fieldsAreEqual(
                oldValue,
                oldOffset,
                oldLength,
                newValue,
                newOffset,
                newLength)) {
            return;
        }

        if (newLength == 0) {
            // New field empty
            diffResult.write(RecordV2Utils.EMPTY_FIELD);
        } else {
            // New field not empty
            diffResult.write(newValue, newOffset, newLength);
        }
        diffResult.setChanged();
    }

    private static void diffRecord(
            int index,
            byte[] oldValue, int oldOffset, int oldLength,
            byte[] newValue, int newOffset, int newLength,
            DiffResult diffResult) throws IOException {
        // A zero-length new record removes every old field from index 0. If the old record was
        // also zero-length, nothing changes.
        if (newLength == 0) {
            // If there's no new value, then all fields removed for the record
            if (oldLength != 0) {
                diffResult.setFieldsRemoved(index, 0);
            }
            return;

        } else if (RecordV2Utils.recordIsSingleEmptyField(
                newValue,
                newOffset,
                newLength)) {
            // If the new value is a single empty field
            diffWhenNewIsSingleEmptyField(
                index,
                oldValue,
                oldOffset,
                oldLength,
                diffResult);
            return;
        }

        // The new value is not empty
        if (oldLength == 0) {
            // But there was no old value so all fields added
            diffResult.write(newValue, newOffset, newLength);
            // The whole record is written and marked as fields added from index 0.
            diffResult.setFieldsAdded(index, 0);
            return;

        } else if (RecordV2Utils.recordIsSingleEmptyField(
                oldValue,
                oldOffset,
                oldLength)) {
            // If the old value is a single empty field
            diffWhenOldIsSingleEmptyField(
                index,
                newValue,
                newOffset,
                newLength,
                diffResult);
            return;
        }

        // Both old and new values are non-empty
        diffRecordFields(
            index,
            oldValue,
            oldOffset,
            oldLength,
            newValue,
            newOffset,
            newLength,
            diffResult);
    }

    /**
     * Compares fields pairwise up to the smaller count, then marks the extra fields as added, or
     * the missing ones as removed, from index fieldLimit.
     */
    private static void diffRecordFields(
            int index,
            byte[] oldValue, int oldOffset, int oldLength,
            byte[] newValue, int newOffset, int newLength,
            DiffResult diffResult) throws IOException {
        final int oldFieldCount =
            RecordV2Utils.fieldCount(oldValue, oldOffset, oldLength);
        final int newFieldCount =
            RecordV2Utils.fieldCount(newValue, newOffset, newLength);

        final int fieldLimit = Math.min(oldFieldCount, newFieldCount);

        final int startSize = diffResult.size();
        boolean firstField = true;

        int currentOldOffset = oldOffset;
        int currentNewOffset = newOffset;
        for (int f = 0; f < fieldLimit; ++f) {
            final int oldMark = RecordV2Utils.findDelimiter(
                oldValue,
                currentOldOffset,
                oldOffset + oldLength,
                RecordV2Utils.FIELD_DELIMITER);

            final int newMark = RecordV2Utils.findDelimiter(
                newValue,
                currentNewOffset,
                newOffset + newLength,
                RecordV2Utils.FIELD_DELIMITER);

            // Field delimiters are written even around unchanged fields, so field positions in the
            // delta match the new record.
            if (!firstField) {
                diffResult.write(RecordV2Utils.FIELD_DELIMITER);
            } else {
                firstField = false;
            }

            diffField(
                oldValue,
                currentOldOffset,
                oldMark - currentOldOffset,
                newValue,
                currentNewOffset,
                newMark - currentNewOffset,
                diffResult);

            // Skips past the delimiter. After a last field with no trailing delimiter this is one
            // past the end, which the added-fields write below allows for by subtracting 1.
            currentOldOffset = oldMark + 1;
            currentNewOffset = newMark + 1;
        }

        // Extra new fields are copied together with the delimiter before them. For new
        // "a<FD>b<FD>c" against old "a<FD>b", fieldLimit is 2, currentNewOffset ends at 4, and the
        // write copies 2 bytes, "<FD>c".
        if (newFieldCount == oldFieldCount) {
            // No field changes
        } else if (newFieldCount > oldFieldCount) {
            // Fields were added
            // Need to subtract 1 because we are not starting
            // at the delimiter
            diffResult.write(
                newValue,
                currentNewOffset - 1,
                newOffset + newLength - currentNewOffset + 1);
            diffResult.setFieldsAdded(index, fieldLimit);
        } else {
            // Fields were removed
            diffResult.setFieldsRemoved(index, fieldLimit);
        }

        // A single-field record that wrote no bytes would look like an empty record in the delta,
        // so FIELD_MU marks that its one field carries no new value.
        if (newFieldCount == 1 && startSize == diffResult.size()) {
            diffResult.write(RecordV2Utils.FIELD_MU);
        }
    }

    /**
     * This is the record-level counterpart of diffRecordFields: records are compared pairwise,
     * then extra new records are appended with their leading delimiter.
     */
    private static DiffResult diffRecords(
            byte[] oldValue, int oldOffset, int oldLength,
            byte[] newValue, int newOffset, int newLength) throws IOException {

        final DiffResult diffResult = new DiffResult();

        final int oldRecordCount =
            RecordV2Utils.recordCount(oldValue, oldOffset, oldLength);
        final int newRecordCount =
            RecordV2Utils.recordCount(newValue, newOffset, newLength);

        final int recordLimit = Math.min(oldRecordCount, newRecordCount);
        boolean firstRecord = true;
        int currentOldOffset = oldOffset;
        int currentNewOffset = newOffset;
        for (int r = 0; r < recordLimit; ++r) {
            final int oldMark = RecordV2Utils.findDelimiter(
                oldValue,
                currentOldOffset,
                oldOffset + oldLength,
                RecordV2Utils.RECORD_DELIMITER);

            final int newMark = RecordV2Utils.findDelimiter(
                newValue,
                currentNewOffset,
                newOffset + newLength,
                RecordV2Utils.RECORD_DELIMITER);

            // Record delimiters go between every pair of compared records, changed or not, so each
            // record in the delta stays at its own index.
            if (!firstRecord) {
                diffResult.write(RecordV2Utils.RECORD_DELIMITER);
            } else {
                firstRecord = false;
            }

            diffRecord(
                r,
                oldValue,
                currentOldOffset,
                oldMark - currentOldOffset,
                newValue,
                currentNewOffset,
                newMark - currentNewOffset,
                diffResult);

            currentOldOffset = oldMark + 1;
            currentNewOffset = newMark + 1;
        }

        if (newRecordCount == oldRecordCount) {
            // No changes
        } else {
            if (newRecordCount > oldRecordCount) {
                // Records were added
                // Need to subtract 1 because we are not starting
                // at the delimiter
                diffResult.write(
                    newValue,
                    currentNewOffset - 1,
                    newOffset + newLength - currentNewOffset + 1);
            }

            // Records are added or removed starting at recordLimit, the first index not present on
            // both sides. The record change stays null when the count is unchanged.
            diffResult.setRecordsChanged(
                newRecordCount > oldRecordCount, recordLimit);
        }

        return diffResult;
    }

    /**
     * When both sides are single empty fields, FIELD_MU is written and no change is flagged.
     * Otherwise the record becomes one empty field, and old fields past index 0 are marked
     * removed. The old record may be zero bytes here, because diffRecord checks this case before
     * the old-empty case.
     */
    private static void diffWhenNewIsSingleEmptyField(
            int index,
            byte[] oldValue,
            int oldOffset,
            int oldLength,
            DiffResult diffResult) {
        // New single empty field
        if (RecordV2Utils.recordIsSingleEmptyField(
            oldValue,
            oldOffset,
            oldLength)) {
            // New single empty field
            // Old single empty field
            diffResult.write(RecordV2Utils.FIELD_MU);
        } else {
            // New single empty field
            // Old multiple fields (including 0)
            if (RecordV2Utils.fieldCount(oldValue, oldOffset, oldLength) > 1) {
                // Old multiple fields
                diffResult.setFieldsRemoved(index, 1);
            }
            diffResult.write(RecordV2Utils.EMPTY_FIELD);
            diffResult.setChanged();
        }
    }

    /**
     * The new record is neither empty nor a single empty field, so it has at least two bytes. A
     * leading EMPTY_FIELD keeps field 0 empty and is dropped. A leading field delimiter also
     * leaves field 0 empty, so only other first bytes mark field 0 as changed.
     */
    private static void diffWhenOldIsSingleEmptyField(
            int index,
            byte[] newValue, int newOffset,
            int newLength,
            DiffResult diffResult) {

        final byte first = newValue[newOffset];

        // If the new value existed then add it as the delta
        if (first == RecordV2Utils.EMPTY_FIELD) {
            // Ignore the empty field indicator
            diffResult.write(
                newValue,
                newOffset + 1,
                newLength - 1);
        } else {
            diffResult.write(newValue, newOffset, newLength);

            if (first != RecordV2Utils.FIELD_DELIMITER) {
                // Adding a field at index 0
                diffResult.setChanged();
            }
        }

        // When the new record has more than one field, fields from index 1 onward are new.
        if (RecordV2Utils.fieldCount(newValue, newOffset, newLength) > 1) {
            // New value has multiple fields
            diffResult.setFieldsAdded(index, 1);
        }
    }

    /**
     * Callers pass only fields of equal length.
     */
    private static boolean fieldEquals(
            byte[] oldValue, int oldOffset,
            byte[] newValue, int newOffset,
            int fieldLength) {
        for (int f = 0; f < fieldLength; ++f) {
            if (oldValue[oldOffset + f] != newValue[newOffset + f]) {
                return false;
            }
        }
        return true;
    }

    /**
     * A lone EMPTY_FIELD byte and a zero-length field count as equal in either direction.
     * Otherwise fields match only on equal length and equal bytes.
     */
    private static boolean fieldsAreEqual(
            byte[] oldValue, int oldOffset, int oldLength,
            byte[] newValue, int newOffset, int newLength) throws IOException {
        // Check field length - and deal with "MU" value
        if (oldLength == newLength) {
            // Equal lengths, check contents
            if (oldLength == 0) {
                return true;
            } else if (fieldEquals(
                    oldValue, oldOffset,
                    newValue, newOffset,
                    oldLength)) {
                return true;
            }
        } else {
            // New or old are empty
            // Empty == 3
            if (oldLength == 1
                    && oldValue[oldOffset] == RecordV2Utils.EMPTY_FIELD
                    && newLength == 0) {
                return true;
            }

            if (newLength == 1
                    && newValue[newOffset] == RecordV2Utils.EMPTY_FIELD
                    && oldLength == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Flattens all records into one list, so record boundaries are lost.
     */
    @Override
    public List<String> asFields() {
        final List<List<String>> records = asRecords();
        final List<String> result = new ArrayList<String>();
        for (List<String> record : records) {
            result.addAll(record);
        }
        return result;
    }

    @Override
    public RecordModel asModel(Schema schema) {
        // The schema must be a SchemaImpl; any other Schema fails this cast with
        // ClassCastException.
        return new RecordModelImpl((SchemaImpl) schema, asRecords(), false);
    }

    @Override
    public List<List<String>> asRecords() {
        return RecordV2Utils.parseRecords(bytes(), offset(), length());
    }

    @Override
    public RecordModel asValidatedModel(Schema schema)
        throws InvalidDataException {
        return new RecordModelImpl((SchemaImpl) schema, asRecords(), true);
    }

    @Override
    public RecordV2Delta diff(RecordV2 old) throws InvalidDataException {

        // The old value must be a RecordV2Impl; any other RecordV2 fails this cast with
        // ClassCastException.
        final RecordV2Impl oldBytes = (RecordV2Impl) old;
        final byte[] oldValue = oldBytes.bytes();
        final int oldOffset = oldBytes.offset();
        final int oldLength = oldBytes.length();

        final byte[] newValue = bytes();
        final int newOffset = offset();
        final int newLength = length();

        DiffResult diffResult;

        // The order of these checks matters. An empty value and a lone RECORD_MU are handled
        // before the general diff, which would otherwise read RECORD_MU as field content.
        if (newLength == 0) {
            // New value is empty
            if (oldLength == 0) {
                // Old value is empty
                return RecordV2DeltaImpl.NO_CHANGE;
            }

            return deltaForEmptyNewValue();

        } else if (RecordV2Utils.isSingleEmptyRecord(
                newValue, newOffset, newLength)) {
            // New value is a single empty record
            if (RecordV2Utils.isSingleEmptyRecord(
                    oldValue, oldOffset, oldLength)) {
                // Old value is single empty record
                return RecordV2DeltaImpl.NO_CHANGE;
            }

            return deltaForSingleEmptyRecordNewValue(
                RecordV2Utils.recordCount(oldValue, oldOffset, oldLength));

        } else if (oldLength == 0) {
            // Old value is empty and new value has something in it
            return deltaForAllNewRecords(newValue, newOffset, newLength);

        } else if (RecordV2Utils.isSingleEmptyRecord(
                oldValue, oldOffset, oldLength)) {
            // Old value is a single empty record
            // And new value has something in it
            return deltaForOldSingleEmptyRecord(newValue, newOffset, newLength);
        }

        // Both old and new values contain something
        try {
            diffResult = diffRecords(
                oldValue,
                oldOffset,
                oldLength,
                newValue,
                newOffset,
                newLength);
        } catch (IOException e) {
            throw new InvalidDataException(e);
        }

        // A delta holding only delimiters or FIELD_MU bytes flags no change, so NO_CHANGE is
        // returned for it.
        if (diffResult.hasChanges()) {
            final byte[] delta = diffResult.getDelta();
            return new RecordV2DeltaImpl(
                delta,
                0,
                delta.length,
                diffResult.getRecordChanges(),
                diffResult.getFieldChanges());
        }

        return RecordV2DeltaImpl.NO_CHANGE;
    }

    @Override
    public String toString() {
        return RecordV2Utils.bytesToString(bytes(), offset(), length());
    }

    /**
     * Construct with offset.
     *
     * @param bytes The bytes
     * @param offset The offset
     * @param length The length
     */
    public RecordV2Impl(byte[] bytes, int offset, int length) {
        super(bytes, offset, length);
    }

    /**
     * Gathers the delta bytes and the record and field change flags for one diff. Field changes
     * are keyed by record index, and a later entry for the same record replaces the earlier one.
     */
    private static final class DiffResult {

        private final ByteArrayOutputStream delta = new ByteArrayOutputStream();

        private boolean hasChanges = false;

        private Pair<Boolean, Integer> recordChanges = null;

        private final Map<Integer, Pair<Boolean, Integer>> fieldChanges
            = new HashMap<>();

        /**
         * Get the delta bytes.
         *
         * @return The changes
         */
        private byte[] getDelta() {
            return delta.toByteArray();
        }

        /**
         * Return the field changes.
         *
         * @return Mapping of field changes by record
         */
        private Map<Integer, Pair<Boolean, Integer>> getFieldChanges() {
            // The live map is returned when it is non-empty, not a copy.
            if (fieldChanges.isEmpty()) {
                return Collections.emptyMap();
            }

            return fieldChanges;
        }

        /**
         * Return the record changes.
         *
         * @return (isAdded, index) of record changes
         */
        private Pair<Boolean, Integer> getRecordChanges() {
            return recordChanges;
        }

        /**
         * Return if there are changes.
         *
         * @return True if there are changes
         */
        private boolean hasChanges() {
            return hasChanges;
        }

        /**
         * Set this object to have changes.
         */
        private void setChanged() {
            hasChanges = true;
        }

        /**
         * Indicate that the given fieldCount was added to the given record.
         *
         * @param record The record
         * @param fieldCount The field
         */
        private void setFieldsAdded(int record, int fieldCount) {
            fieldChanges.put(record, Pair.of(true, fieldCount));
            hasChanges = true;
        }

        /**
         * Indicate that the given fieldCount was removed from the given record.
         *
         * @param record The record
         * @param fieldCount The field
         */
        private void setFieldsRemoved(int record, int fieldCount) {
            fieldChanges.put(record, Pair.of(false, fieldCount));
            hasChanges = true;
        }

        /**
         * The number of records has changed.
         *
         * @param isAdded True if added
         * @param recordCount The count
         */
        private void setRecordsChanged(boolean isAdded, int recordCount) {
            recordChanges = Pair.of(isAdded, recordCount);
            hasChanges = true;
        }

        /**
         * Return the size of the delta.
         *
         * @return The size
         */
        private int size() {
            return delta.size();
        }

        /**
         * Write a byte to the delta.
         *
         * @param b The byte
         */
        private void write(byte b) {
            delta.write(b);
        }

        /**
         * Write bytes to the delta.
         *
         * @param processed The byte array
         * @param offset The offset into the byte array
         * @param len The number of bytes to copy
         */
        private void write(byte[] processed, int offset, int len) {
            delta.write(processed, offset, len);
        }
    }
}
