package ie.nordavex.extremepush.network;

import java.util.List;

/**
 * Holds items until they are sent. A flush hands the held items to the parser's transformList,
 * which queues them for upload.
 */
interface RequestLoader<T> {
    void add(T item);

    void addAll(List<T> items);

    /**
     * Sends what is held now.
     */
    void load(ResultParser<T> parser);

    /**
     * Reads the stored items back first, then sends them.
     */
    void reload(ResultParser<T> parser);

    void flush(ResultParser<T> parser);

    /**
     * Sends after a short delay, so items added meanwhile go in the same batch.
     */
    void scheduleFlush(ResultParser<T> parser);
}
