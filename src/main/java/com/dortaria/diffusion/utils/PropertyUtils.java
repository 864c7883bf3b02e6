package com.dortaria.diffusion.utils;

import com.dortaria.diffusion.collections.ImmutableSet;
import com.dortaria.diffusion.java7.Streams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.Collectors;

/**
 * Common utilities for manipulating properties, collections and properties strings.
 */
public final class PropertyUtils {
    private PropertyUtils() {
        // prevent instantiation
    }

    /**
     * Performs escaping of a value for use in a Properties file value.
     * <p>
     * Characters that are escaped:
     * <ul>
     * <li>\</li>
     * <li>"</li>
     * <li>'</li>
     * </ul>
     *
     * @param value to escape.
     * @return {@code value} with its special characters escaped.
     */
    public static String escape(String value) {
        // Returns the same instance when nothing needs escaping. Otherwise the prefix before the
        // first special character is copied once, and only the rest is escaped.
        for (int i = 0; i < value.length(); ++i) {
            final char c = value.charAt(i);
            if (isQuote(c) || c == '\\') {
                final StringBuilder result = new StringBuilder(value.length() + 10);
                result.append(value.substring(0, i));

                for (/* i */; i < value.length(); ++i) {
                    final char c2 = value.charAt(i);
                    switch (c2) {
                        // Both quote kinds are escaped, so the result can be enclosed in either
                        // quote character. For example, a"b becomes a\"b.
                        case '"':
                            result.append("\\\"");
                            break;
                        case '\'':
                            result.append("\\'");
                            break;
                        case '\\':
                            result.append("\\\\");
                            break;
                        default:
                            result.append(c2);
                            break;
                    }
                }
                return result.toString();
            }
        }
        return value;
    }

    /**
     * Determines if a property is a fixed session property.
     *
     * @param property the property to test.
     * @return {@code true} if the property is a fixed session property.
     */
    public static boolean isFixedSessionProperty(final String property) {
        return property.startsWith("$");
    }

    /**
     * Returns a map escaped and formatted as a string.
     * <p>
     * E.g.,<br><br> {@code {"foo":"10","bar":"first"}}
     * <br><br>Keys and values are escaped and quoted using double quotes.
     *
     * @param value the map.
     * @return the resultant map string.
     */
    public static String mapToString(final Map<String, String> value) {
        // Entries follow the map's own iteration order, and an empty map gives "{}". A null key or
        // value throws NullPointerException in escape.
        final StringBuilder result = new StringBuilder();
        result.append('{');
        boolean first = true;
        for (final Map.Entry<String, String> x : value.entrySet()) {
            if (!first) {
                result.append(',');
            } else {
                first = false;
            }
            result.append(quoteAndEscape(x.getKey()));
            result.append(':');
            result.append(quoteAndEscape(x.getValue()));
        }
        result.append('}');
        return result.toString();
    }

    /**
     * Escapes the string and encloses it within quotes.
     *
     * @param s the string to process
     * @return the processed string
     */
    public static String quoteAndEscape(String s) {
        return '\"' + escape(s) + '\"';
    }

    /**
     * Converts a set to a list string.
     *
     * @param value the set to convert.
     * @return the string representation.
     */
    public static String setToString(final Set<String> value) {
        // Sorting the quoted forms makes the output independent of set iteration order. For
        // example, {b, a} gives "a","b" with no enclosing brackets, and an empty set gives "".
        return Streams.stream(value)
                      .map(PropertyUtils::quoteAndEscape)
                      .sorted()
                      .collect(Collectors.joining(","));
    }

    /**
     * Text outside quotes, such as commas, colons and braces, is skipped, so output from
     * setToString and from mapToString both parse. For example, {"k":"v"} yields k then v.
     */
    private static void stringToCollection(final String valueString, final Collection<String> value) {
        final StringBuilder s = new StringBuilder();
        valueloop:
        for (int i = 0; i < valueString.length(); i++) {
            final char c = valueString.charAt(i);

            // Skip to next start quote
            if (!isQuote(c)) {
                continue valueloop;
            }

            i++;
            s.setLength(0);
            boolean escape = false;
            for (/* i */; i < valueString.length(); i++) {
                final char c2 = valueString.charAt(i);
                if (escape) {
                    // The character after a backslash is kept literally, so \" inside a value
                    // yields ".
                    s.append(c2);
                    escape = false;
                } else if (c2 != '\\') {
                    // A value ends only at the same quote character that opened it, so 'a"b'
                    // yields a"b. Input ending before that quote is rejected.
                    if (c2 == c) {
                        value.add(s.toString());
                        continue valueloop;
                    }
                    s.append(c2);
                } else {
                    escape = true;
                }
            }
            throw new IllegalArgumentException("Mis-quoted input");
        }
    }

    /**
     * Convert a string of quoted values into a list of strings.
     *
     * @param jsonString string of quoted values
     * @return list of strings in {@code jsonString}
     */
    public static List<String> stringToList(final String jsonString) {
        final List<String> result = new ArrayList<>();
        // Empty input, or input without quotes, gives an empty list. Duplicates are kept in order.
        stringToCollection(jsonString, result);
        return result;
    }

    /**
     * Convert a string of quoted values into a set of strings.
     *
     * @param jsonString string of quoted values
     * @return set of strings in {@code jsonString}
     */
    public static Set<String> stringToSet(final String jsonString) {
        return ImmutableSet.from(stringToList(jsonString));
    }

    /**
     * Performs unescaping of a value in a Properties file.
     * <p>
     * Characters that are unescaped:
     * <ul>
     * <li>\</li>
     * </ul>
     *
     * @param value to unescape.
     * @return {@code value} with no escaped characters.
     */
    public static String unescape(String value) {
        // Returns the same instance when there is no backslash.
        if (value.indexOf('\\') < 0) {
            return value;
        }

        final StringBuilder result = new StringBuilder(value.length());
        boolean escape = false;
        for (int i = 0; i < value.length(); i++) {
            final char c = value.charAt(i);
            // A backslash is dropped and the next character is kept as is. So \\ gives \ and \n
            // gives n, not a newline.
            if (!escape && c == '\\') {
                escape = true;
            } else {
                result.append(c);
                escape = false;
            }
        }
        // A trailing unpaired backslash is rejected.
        if (escape) {
            throw new IllegalArgumentException("Invalid input: " + value);
        }
        return result.toString();
    }

    /**
     * Unquote and unescape a string.
     *
     * @param value the string to process
     * @return the processed string
     */
    public static String unquoteAndUnescape(String value) {
        // Needs at least two characters with a quote at each end. Each end may be either quote
        // character, independently of the other.
        if (value.length() < 2 || !isQuote(value.charAt(0)) || !isQuote(value.charAt(value.length() - 1))) {
            throw new IllegalArgumentException("Invalid input: " + value);
        }

        return unescape(value.substring(1, value.length() - 1));
    }

    private static boolean isQuote(char c) {
        return c == '\'' || c == '"';
    }
}
