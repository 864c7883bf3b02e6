package com.dortaria.diffusion.datatype.recordv2.impl;

import java.util.List;

/**
 * These constants and methods define the format of a RecordV2 by defining the
 * control codes used as delimiters or indicators.
 */
public final class RecordV2Utils {

    /**
     * Record delimiter byte.
     */
    public static final byte RECORD_DELIMITER = 0x01;

    /**
     * Record delimiter character.
     */
    public static final char RECORD_DELIMITER_CHAR = (char) RECORD_DELIMITER;

    /**
     * Record delimiter string for use in splitting RecordV2 strings
     * along record boundaries. This can be used with
     * String.split().
     */
    public static final String RECORD_DELIMITER_STRING
        = Character.toString(RECORD_DELIMITER_CHAR);

    /**
     * Field delimiter byte.
     */
    public static final byte FIELD_DELIMITER = 0x02;

    /**
     * Field delimiter character.
     */
    public static final char FIELD_DELIMITER_CHAR = (char) FIELD_DELIMITER;

    /**
     * Field delimiter string for use in splitting RecordV2 strings
     * along field boundaries. This can be used with
     * String split().
     */
    public static final String FIELD_DELIMITER_STRING
        = Character.toString(FIELD_DELIMITER_CHAR);

    /**
     * Empty field byte.
     */
    public static final byte EMPTY_FIELD = 0x03;

    /**
     * Empty field character.
     */
    public static final char EMPTY_FIELD_CHAR = (char) EMPTY_FIELD;

    /**
     * Empty field string.
     */
    public static final String EMPTY_FIELD_STRING
        = Character.toString(EMPTY_FIELD_CHAR);

    /**
     * Record MU (Missing Update) byte.
     */
    public static final byte RECORD_MU = 0x04;

    /**
     * Field MU (Missing Update) byte.
     */
    public static final byte FIELD_MU = 0x05;

    /**
     * parse keeps its state in local lists, so one shared parser serves every call.
     */
    private static final RecordV2Parser RECORD_PARSER
        = new RecordV2Parser();

    private static final RecordV2Writer RECORD_WRITER
        = new RecordV2Writer();

    /**
     * Private default constructor.
     */
    private RecordV2Utils() {
    }

    /**
     * Convert bytes to string.
     *
     * @param bytes
     *            The bytes from which to read the Record V2
     * @return The string
     */
    public static String bytesToString(byte[] bytes, int offset, int length) {
        // Each control byte becomes four characters, so the extra 50 is headroom rather than an
        // exact size.
        final StringBuilder sb = new StringBuilder(length + 50);
        for (int i = offset; i < offset + length; ++i) {
            switch (bytes[i]) {
                case RECORD_DELIMITER:
                    sb.append("<RD>");
                    break;
                case FIELD_DELIMITER:
                    sb.append("<FD>");
                    break;
                case EMPTY_FIELD:
                    sb.append("<EF>");
                    break;
                case RECORD_MU:
                    sb.append("<RM>");
                    break;
                case FIELD_MU:
                    sb.append("<FM>");
                    break;
                default:
                    // Other bytes are cast one at a time, so multi-byte UTF-8 text is not decoded
                    // here.
                    sb.append((char) bytes[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Return the field count from the given bytes and offset.
     *
     * @param bytes The bytes
     * @param offset The offset
     * @param length The length
     * @return The count
     */
    static int fieldCount(byte[] bytes, int offset, int length) {
        // Check for empty record
        if (length == 0) {
            // Zero bytes means a record with no fields.
            return 0;
        }

        // Check for single empty field
        if (bytes[offset] == RecordV2Utils.FIELD_MU) {
            // A leading FIELD_MU counts as one field whatever follows it.
            return 1;
        }

        // The count is delimiters plus one, so "a<FD><FD>b" gives 3 and a lone EMPTY_FIELD gives
        // 1.
        int count = 1;
        for (int mark = offset; mark < offset + length; ++mark) {
            if (bytes[mark] == RecordV2Utils.FIELD_DELIMITER) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Returns the index of the next occurrence of the given delimiter, or the
     * end index if there is none.
     *
     * @param bytes The bytes
     * @param offset The offset into the buffer
     * @param len The index at which the search stops
     * @param delimiter The delimiter to find
     * @return index of next delimiter
     */
    static int findDelimiter(
            byte[] bytes,
            int offset,
            int len,
            byte delimiter) {
        // len is the exclusive end index, not a length. Returning it when no delimiter is found
        // lets callers treat the last segment as running to the end.
        int index = offset;
        while (index < len && bytes[index] != delimiter) {
            ++index;
        }
        return index;
    }

    /**
     * Return if the bytes represent an empty record.
     *
     * @param bytes
     * @param offset
     * @param length
     * @return
     */
    static boolean isSingleEmptyRecord(byte[] bytes, int offset, int length) {
        // Check for empty record
        return (length == 1) && bytes[offset] == RecordV2Utils.RECORD_MU;
    }

    /**
     * Parse bytes into records.
     *
     * @param bytes Raw bytes to parse
     * @param offset offset from which to start
     * @param length bytes to parse
     * @return List of records of strings
     */
    static List<List<String>> parseRecords(byte[] bytes, int offset,
            int length) {
        return RECORD_PARSER.parse(bytes, offset, length);
    }

    /**
     * Return the record count from the given bytes and offset.
     *
     * @param bytes The bytes
     * @param offset The offset
     * @param length The length
     * @return The count
     */
    static int recordCount(byte[] bytes, int offset, int length) {
        // Check for empty record
        if (length == 0) {
            // Zero bytes means no records.
            return 0;
        }

        // Check for single empty record
        if (bytes[offset] == RecordV2Utils.RECORD_MU) {
            // A leading RECORD_MU counts as one record whatever follows it.
            return 1;
        }

        // The count is record delimiters plus one, so "a<RD>b<FD>c" gives 2 and a lone "<RD>"
        // gives 2 empty records.
        int count = 1;
        for (int mark = offset; mark < offset + length; ++mark) {
            if (bytes[mark] == RecordV2Utils.RECORD_DELIMITER) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Return if the given bytes represent a single empty field.
     *
     * @param bytes The bytes
     * @param offset The offset
     * @param len The length
     * @return True if the record represents a single empty field
     */
    static boolean recordIsSingleEmptyField(byte[] bytes,
            int offset,
            int len) {
        // Either marker counts as a single empty field.
        return len == 1
            && (bytes[offset] == RecordV2Utils.EMPTY_FIELD
                || bytes[offset] == RecordV2Utils.FIELD_MU);
    }

    /**
     * Convert records into bytes.
     *
     * @param records List of records of strings
     * @return Encoded bytes
     */
    public static byte[] recordsToBytes(List<List<String>> records) {
        return RECORD_WRITER.toByteArray(records);
    }

    /**
     * Parse bytes for records. Empty fields are represented as empty strings.
     *
     * @param bytes Raw bytes to parse
     * @return List of lists. Outer list is records, inner lists are fields
     */
    static List<List<String>> parseRecords(byte[] bytes) {
        return RECORD_PARSER.parse(bytes);
    }
}
