package com.dortaria.diffusion.utils;

/**
 * Utility methods useful for configuration file parsing.
 */
public final class ConfigurationUtils {

    /**
     * Binary multiples (2^20, 2^30, 2^10), so "1k" means 1024 bytes. The shifts of 30, 20 and 10
     * in byteNumberToSizeConverter must stay in step with these.
     */
    private static final int MEGABYTE = 0x100000;
    private static final int GIGABYTE = 0x40000000;
    private static final int KILOBYTE = 0x400;

    private ConfigurationUtils() {
        // Prevent instantiation
    }

    /**
     * Converts a byte number into a form suitable for configuration.
     *
     * @param value The byte number with optional suffix in {@code [gkmGKM]}.
     * @return The number of bytes.
     */
    public static int byteNumberConverter(String value) {
        // Parsing as a long first means values past the int range are reported, not wrapped. For
        // example, "2g" is 2147483648 and is rejected, while "1g" gives 1073741824.
        final long result = longByteNumberConverter(value);
        if (result > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Can't represent " + value + " as an int");
        }
        return (int) result;
    }

    /**
     * Converts a number of bytes into a suitable number with unit for display.
     *
     * @param bytes The number of bytes.
     * @return The size as a string using suffix in {@code [GKM]}.
     * @throws IllegalArgumentException if {@code bytes} is negative
     */
    public static String byteNumberToSizeConverter(long bytes) {
        if (bytes < 0) {
            throw new IllegalArgumentException("Number of bytes must be positive");
        }
        if (bytes == 1) {
            return "1 byte";
        }

        // Adding half a unit before shifting rounds to the nearest unit. For example, 1536 bytes
        // has bit length 11, and (1536 + 512) >> 10 = 2 gives "2K". A value just under a boundary,
        // such as 1048575, gives "1024K".
        int bitLength = 64 - Long.numberOfLeadingZeros(bytes);
        if (bitLength > 30) {
            return numberWithUnit((bytes + (GIGABYTE >> 1)) >> 30, 'G');
        }
        if (bitLength > 20) {
            return numberWithUnit((bytes + (MEGABYTE >> 1)) >> 20, 'M');
        }
        if (bitLength > 10) {
            return numberWithUnit((bytes + (KILOBYTE >> 1)) >> 10, 'K');
        }
        return bytes + " bytes";
    }

    /**
     * Converts a byte number into a long form suitable for configuration.
     *
     * @param value The byte number with optional suffix in {@code [gkmGKM]}.
     * @return The number of bytes.
     */
    public static long longByteNumberConverter(String value) {
        // The last character decides the form, and suffixes are case-insensitive. An empty string
        // throws StringIndexOutOfBoundsException here.
        final char suffix = value.charAt(value.length() - 1);
        if (!Character.isLetter(suffix)) {
            return Long.parseLong(value, 10);
        } else {
            final long number = Long.parseLong(value.substring(0, value.length() - 1), 10);
            long multiplier;
            switch (Character.toLowerCase(suffix)) {
                case 'g':
                    multiplier = GIGABYTE;
                    break;
                case 'm':
                    multiplier = MEGABYTE;
                    break;
                case 'k':
                    multiplier = KILOBYTE;
                    break;
                default:
                    throw new IllegalArgumentException("Invalid suffix " + value);
            }
            // A product that wraps to a negative value is rejected here, as is a negative number
            // with a suffix.
            final long result = number * multiplier;
            if (result < 0) {
                throw new IllegalArgumentException("Invalid number out of range " + value);
            }
            return result;
        }
    }

    /**
     * Converts a period with an optional s/m/h/d suffix into milliseconds.
     *
     * @param property The value to convert.
     * @return The period in milliseconds.
     * @throws IllegalArgumentException if {@code property} is not valid.
     */
    public static long millisNumberConverter(String property) throws IllegalArgumentException {
        // Here 'm' means minutes, not megabytes as in longByteNumberConverter. For example, "2h"
        // gives 2 * 3600000 = 7200000. A plain number is taken as milliseconds.
        final char suffix = property.charAt(property.length() - 1);
        if (Character.isLetter(suffix)) {
            final long number = Long.parseLong(property.substring(0, property.length() - 1));
            switch (Character.toLowerCase(suffix)) {
                case 'd':
                    return number * 24 * 1000 * 60 * 60;
                case 'h':
                    return number * 1000 * 60 * 60;
                case 'm':
                    return number * 1000 * 60;
                case 's':
                    return number * 1000;
                default:
                    throw new IllegalArgumentException("Invalid time " + property);
            }
        } else {
            return Long.parseLong(property);
        }
    }

    private static String numberWithUnit(long number, char unit) {
        return Long.toString(number) + unit;
    }
}
