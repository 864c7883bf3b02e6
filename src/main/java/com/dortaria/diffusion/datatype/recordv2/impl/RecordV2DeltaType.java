/*
 * Computes, applies and serialises Record V2 deltas as byte sequences that use the markers listed
 * in the class comment. apply handles two whole-value cases directly; otherwise applyDelta walks
 * value and delta records in step. For each record, applyRecordDelta chooses between dropping its
 * content, keeping a marker, copying a field or merging. applyRecordFields and applyDeltaField
 * then merge field by field into a ByteArrayOutputStream. Where the delta has more records or
 * fields than the value, the rest of the delta is appended with skip markers removed. diff
 * delegates to a value, and readDelta wraps bytes in RecordV2DeltaImpl.
 */
package com.dortaria.diffusion.datatype.recordv2.impl;

import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.datatype.DeltaType;
import com.dortaria.diffusion.datatype.InvalidDataException;
import com.dortaria.diffusion.datatype.recordv2.RecordV2;
import com.dortaria.diffusion.datatype.recordv2.RecordV2Delta;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Delta type implementation for Record V2 values.
 * <p>
 * Byte markers: 1 separates records, 2 separates fields, 3 marks a field or
 * record to skip, 4 marks a record MU value, 5 marks an unchanged record.
 *
 */
public final class RecordV2DeltaType implements DeltaType<RecordV2, RecordV2Delta> {
    @Override
    public RecordV2 apply(RecordV2 value, RecordV2Delta delta) throws InvalidDataException {
        // Only RecordV2DeltaImpl deltas are accepted; any other implementation fails this cast
        // with ClassCastException.
        final RecordV2DeltaImpl deltaImpl = (RecordV2DeltaImpl) delta;
        // An empty delta gives the empty record value and a lone byte 4 gives the MU value,
        // whatever the current value is.
        if (deltaImpl.length() == 0) {
            // RECORD
            return RecordV2Impl.EMPTY_VALUE;
        } else if (deltaImpl.length() == 1 && deltaImpl.bytes()[deltaImpl.offset()] == 4) {
            // MU
            return RecordV2Impl.RECORD_MU_VALUE;
        } else {
            final RecordV2Impl valueImpl = (RecordV2Impl) value;

            try {
                return applyDelta(
                        valueImpl.bytes(),
                        valueImpl.offset(),
                        valueImpl.length(),
                        deltaImpl.bytes(),
                        deltaImpl.offset(),
                        deltaImpl.length());
            } catch (IOException e) {
                // IOException from the merge is rethrown as InvalidDataException.
                throw new InvalidDataException(e);
            }
        }
    }

    private static RecordV2 applyDelta(
            byte[] valueBytes,
            int valueOffset,
            int valueLength,
            byte[] deltaBytes,
            int deltaOffset,
            int deltaLength)
            throws IOException {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // An empty or MU current value has nothing to merge, so the delta, minus skip markers,
        // becomes the whole new value.
        if (valueLength == 0 || (valueLength == 1 && valueBytes[valueOffset] == 4)) {
            copyRemainingDelta(deltaBytes, deltaOffset, deltaLength, bos);

            return new RecordV2Impl(bos.toByteArray());
        }

        final int valueRecordCount = RecordV2Utils
                .recordCount(valueBytes, valueOffset, valueLength);
        final int deltaRecordCount = RecordV2Utils
                .recordCount(deltaBytes, deltaOffset, deltaLength);

        // Records are merged pairwise up to the shorter count. Value records beyond the delta's
        // count are not written, so a shorter delta truncates the value; a 3-record value with a
        // 5-record delta merges 3 and appends 2.
        int recordCount = Math.min(valueRecordCount, deltaRecordCount);

        int valueRecordOffset = valueOffset;
        int deltaRecordOffset = deltaOffset;

        boolean addedRecord = false;
        for (int i = 0; i < recordCount; i++) {
            int valueRecordEndOffset = RecordV2Utils.findDelimiter(
                    valueBytes,
                    valueRecordOffset,
                    valueOffset + valueLength,
                    (byte) 1);
            int deltaRecordEndOffset = RecordV2Utils.findDelimiter(
                    deltaBytes,
                    deltaRecordOffset,
                    deltaOffset + deltaLength,
                    (byte) 1);

            // Separator 1 goes before every record except the first.
            if (addedRecord) {
                bos.write(1);
            } else {
                addedRecord = true;
            }
            applyRecordDelta(
                    valueBytes,
                    valueRecordOffset,
                    valueRecordEndOffset - valueRecordOffset,
                    deltaBytes,
                    deltaRecordOffset,
                    deltaRecordEndOffset - deltaRecordOffset,
                    bos);
            // Skip the delimiter so the next search starts inside the next record.
            valueRecordOffset = valueRecordEndOffset + 1;
            deltaRecordOffset = deltaRecordEndOffset + 1;
        }
        if (deltaRecordCount > valueRecordCount) {
            // Starts one byte back so the separator 1 before the first extra record is copied too;
            // the length grows by that same byte.
            copyRemainingDelta(
                    deltaBytes,
                    deltaRecordOffset - 1,
                    deltaOffset + deltaLength - deltaRecordOffset + 1,
                    bos);
        }

        return new RecordV2Impl(bos.toByteArray());
    }

    private static void applyRecordDelta(
            byte[] valueBytes,
            int valueOffset,
            int valueLength,
            byte[] deltaBytes,
            int deltaOffset,
            int deltaLength,
            ByteArrayOutputStream bos)
            throws IOException {
        // An empty record delta writes nothing, leaving an empty record between separators.
        if (deltaLength == 0) {
            return;
        } else if (deltaLength == 1 && deltaBytes[deltaOffset] == 5) {
            bos.write(5);
        } else if (deltaLength == 1 && deltaBytes[deltaOffset] == 3) {
            // A lone 3 copies the value record from its start up to its first field delimiter.
            final int fieldEndOffset = RecordV2Utils.findDelimiter(
                    valueBytes,
                    valueOffset,
                    valueOffset + valueLength,
                    (byte) 2);

            bos.write(valueBytes, valueOffset, fieldEndOffset - valueOffset);
        } else if (valueLength == 0 || RecordV2Utils.recordIsSingleEmptyField(valueBytes, valueOffset, valueLength)) {
            copyRemainingDelta(deltaBytes, deltaOffset, deltaLength, bos);
        } else {
            applyRecordFields(valueBytes, valueOffset, valueLength, deltaBytes, deltaOffset, deltaLength, bos);
        }
    }

    private static void applyRecordFields(
            byte[] valueBytes,
            int valueOffset,
            int valueLength,
            byte[] deltaBytes,
            int deltaOffset,
            int deltaLength,
            ByteArrayOutputStream bos)
            throws IOException {
        final int valueFieldCount = RecordV2Utils.fieldCount(valueBytes, valueOffset, valueLength);
        final int deltaFieldCount = RecordV2Utils.fieldCount(deltaBytes, deltaOffset, deltaLength);

        // Fields are merged pairwise up to the shorter count, in the same way as records; value
        // fields beyond the delta's count are dropped.
        int fieldCount = Math.min(valueFieldCount, deltaFieldCount);

        int valueFieldOffset = valueOffset;
        int deltaFieldOffset = deltaOffset;

        boolean addedField = false;
        for (int j = 0; j < fieldCount; j++) {
            final int valueFieldEndOffset = RecordV2Utils.findDelimiter(
                    valueBytes,
                    valueFieldOffset,
                    valueOffset + valueLength,
                    (byte) 2);
            final int deltaFieldEndOffset = RecordV2Utils.findDelimiter(
                    deltaBytes,
                    deltaFieldOffset,
                    deltaOffset + deltaLength,
                    (byte) 2);

            if (addedField) {
                // Separator 2 goes before every field except the first.
                bos.write(2);
            } else {
                addedField = true;
            }
            applyDeltaField(
                    valueBytes,
                    valueFieldOffset,
                    valueFieldEndOffset - valueFieldOffset,
                    deltaBytes,
                    deltaFieldOffset,
                    deltaFieldEndOffset - deltaFieldOffset,
                    bos);
            valueFieldOffset = valueFieldEndOffset + 1;
            deltaFieldOffset = deltaFieldEndOffset + 1;
        }
        if (deltaFieldCount > valueFieldCount) {
            // Starts one byte back to include the field separator before the first extra delta
            // field.
            copyRemainingDelta(
                    deltaBytes,
                    deltaFieldOffset - 1,
                    deltaOffset + deltaLength - deltaFieldOffset + 1,
                    bos);
        }
    }

    private static void applyDeltaField(
            byte[] valueBytes,
            int valueOffset,
            int valueLength,
            byte[] deltaBytes,
            int deltaOffset,
            int deltaLength,
            ByteArrayOutputStream bos) throws IOException {
        // An empty delta field keeps the value field, a lone 3 writes nothing so the field becomes
        // empty, and anything else replaces it.
        if (deltaLength == 0) {
            bos.write(valueBytes, valueOffset, valueLength);
        } else if (deltaLength == 1 && deltaBytes[deltaOffset] == 3) {
            // skip field
        } else {
            bos.write(deltaBytes, deltaOffset, deltaLength);
        }
    }

    private static void copyRemainingDelta(
            byte[] deltaBytes, int deltaOffset, int deltaLength,
            ByteArrayOutputStream bos) {
        // Copy the delta, dropping skip markers
        for (int i = deltaOffset; i < deltaOffset + deltaLength; i++) {
            // Byte 3 is removed wherever it occurs in the range, not only where it makes up a
            // whole field.
            if (deltaBytes[i] != 3) {
                bos.write(deltaBytes[i]);
            }
        }
    }

    @Override
    public RecordV2Delta diff(RecordV2 value1, RecordV2 value2) throws InvalidDataException {
        // Delegates to the second value's diff, passing the first value as the argument.
        return value2.diff(value1);
    }

    @Override
    public boolean isValueCheaper(RecordV2 value, RecordV2Delta delta) throws InvalidDataException {
        // Compares byte lengths; when they are equal the delta is preferred.
        return value.length() < ((RecordV2DeltaImpl) delta).length();
    }

    @Override
    public RecordV2Delta noChange() {
        return RecordV2DeltaImpl.NO_CHANGE;
    }

    @Override
    public IBytes toBytes(RecordV2Delta delta) {
        // The delta object itself serves as its byte form.
        return (RecordV2DeltaImpl) delta;
    }

    @Override
    public void writeDelta(RecordV2Delta delta, OutputStream out) throws IOException {
        // Writes exactly the delta's byte range.
        toBytes(delta).copyTo(out);
    }

    @Override
    public RecordV2DeltaImpl readDelta(byte[] buffer, int offset, int length)
            throws InvalidDataException, IndexOutOfBoundsException {
        return new RecordV2DeltaImpl(buffer, offset, length);
    }

    @Override
    public RecordV2DeltaImpl readDelta(byte[] buffer) throws InvalidDataException {
        return new RecordV2DeltaImpl(buffer);
    }

    /**
     * {@inheritDoc}
     * <p>
     * The result always uses an array of bytes.
     */
    @Override
    public RecordV2DeltaImpl readDelta(Bytes bytes) {
        // Copies the Bytes into a fresh array, so the delta's offset is 0 and its length is the
        // whole array.
        return readDelta(ArrayIBytes.toByteArray(bytes));
    }

    @Override
    public String getName() {
        return "delta";
    }
}
