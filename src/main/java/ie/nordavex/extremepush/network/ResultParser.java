/*
 * Turns raw string items, alone or paired with a value, into T for the item stores.
 */
package ie.nordavex.extremepush.network;

import java.util.List;

abstract class ResultParser<T> {

    public abstract T parseOne(String item);

    public abstract T parsePair(String item, String value);

    public abstract void transformList(List<T> destination);
}
