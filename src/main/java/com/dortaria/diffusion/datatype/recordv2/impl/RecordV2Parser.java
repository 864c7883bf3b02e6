package com.dortaria.diffusion.datatype.recordv2.impl;

import com.dortaria.diffusion.utils.CharsetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parses Bytes into Records and Fields.
 */
final class RecordV2Parser {

    /**
     * Add the bytes for the field range to the list of fields and return
     * true if the field was the MU value.
     * Parses the bytes using UTF-8.
     *
     * @param bytes The byte array
     * @param records The records to which the field should be added
     * @param mark The start index of the field
     * @param current The index of the end of the field (exclusive)
     * @param fields The fields to which the field should be added
     * @return True if the field is an MU value and a record has been added.
     */
    private static boolean addField(
            byte[] bytes,
            List<List<String>> records,
            int mark,
            int current,
            List<String> fields) {
        // Check if this is a "MU" value
        final int length = current - mark;
        if (fields.isEmpty()
                && length == 1
                && bytes[mark] == RecordV2Utils.FIELD_MU) {
            records.add(Collections.singletonList(""));
            return true;
        }

        // Not an MU value

        // Decode the field as UTF-8
        fields.add(CharsetUtils.bytesUTF8ToString(bytes, mark, length));
        return false;
    }

    /**
     * Process the bytes and add records from the given marker.
     *
     * @param bytes
     * @param records
     * @param mark
     * @param current
     * @param fields
     */
    private static void processEnd(
            byte[] bytes,
            List<List<String>> records,
            int mark,
            int current,
            List<String> fields) {
        // Add the field
        if (current > mark) {
            // There is a non-empty field
            addField(bytes, records, mark, current, fields);

        } else {
            // The mark and end are the same, so we are either
            // the start of the record, or the start of an empty field
            final byte value = bytes[current - 1];

            if (value == RecordV2Utils.RECORD_DELIMITER) {
                // Empty record
                records.add(Collections.<String>emptyList());
            } else if (value == RecordV2Utils.FIELD_DELIMITER) {
                // Empty field
                fields.add("");
            }
        }

        // Add the final record
        if (!fields.isEmpty()) {
            records.add(new ArrayList<>(fields));
        }
    }

    private static void processRecordDelimiter(
            byte[] bytes,
            List<List<String>> records,
            int mark,
            int current,
            List<String> fields) {
        boolean records_added = false;
        // The value just before the current is a record delimiter
        if (mark < current) {
            records_added = addField(
                bytes,
                records,
                mark,
                current,
                fields);
        } else if (mark > 0 && bytes[mark - 1] == RecordV2Utils.FIELD_DELIMITER
        ) {
            // Test to see if a field terminated the last record.
            // If so, then add the empty field.
            // This deals with the case "muthur\u0002\u0001..."
            fields.add("");
        }

        // Add the record to the list of records
        if (!records_added) {
            records.add(new ArrayList<>(fields));
        }
        // Clear the fields for the next record
        fields.clear();
    }

    public List<List<String>> parse(byte[] bytes) {
        return parse(bytes, 0, bytes.length);
    }

    /**
     * Convert underlying value to a list of records, where each record is a
     * list of strings.
     *
     * @return List of records of strings
     */
    public List<List<String>> parse(byte[] bytes, int offset, int length) {
        if (length == 0) {
            return Collections.<List<String>>emptyList();
        } else if (length == 1
                && bytes[offset] == RecordV2Utils.RECORD_MU) {
            return Collections.singletonList(Collections.<String>emptyList());
        }

        final ArrayList<List<String>> records = new ArrayList<>();
        final ArrayList<String> fields = new ArrayList<>();
        int mark = offset;
        int end = offset + length;
        for (int current = mark; current < end; current++) {
            if (bytes[current] == RecordV2Utils.RECORD_DELIMITER) {
                if (current == offset) {
                    // Empty first record; nothing precedes it in the range
                    records.add(new ArrayList<String>());
                } else {
                    processRecordDelimiter(bytes, records, mark, current, fields);
                }
                mark = current + 1;
            } else if (bytes[current] == RecordV2Utils.FIELD_DELIMITER) {
                // We found a field
                addField(bytes, records, mark, current, fields);
                mark = current + 1;
            }
        }

        processEnd(bytes, records, mark, end, fields);

        return records;
    }
}
