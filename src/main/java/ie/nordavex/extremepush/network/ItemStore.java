/*
 * Buffers tag or impression items and takes back batches whose sending failed.
 */
package ie.nordavex.extremepush.network;

import java.util.List;

public interface ItemStore<T> {
    enum SendMode {VISIBILITY, MANUAL, INSTANT}

    void addItem(String label);

    void addItem(String label, String value);

    void restoreItems(List<T> tags);
}
