/*
 * Declares one operation that maps a long value and an int saltLength to a long.
 */
package ie.nordavex.extremepush.notification;

public interface ValueTransformer {
    long transform(long value, int saltLength);
}
