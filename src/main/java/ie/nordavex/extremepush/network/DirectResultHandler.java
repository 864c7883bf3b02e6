/*
 * Hands items straight to a RequestLoader: a restored list is added as it is, and each raw string,
 * alone or with a value, is first turned into a T by the ResultParser. Nothing here triggers a
 * flush.
 */
package ie.nordavex.extremepush.network;

import java.util.List;

class DirectResultHandler<T> implements ItemStore<T> {
    private final RequestLoader<T> callback;
    private final ResultParser<T> parser;

    public DirectResultHandler(final RequestLoader<T> callback, final ResultParser<T> parser, boolean mode) {
        this.callback = callback;
        this.parser = parser;
    }

    @Override
    public void restoreItems(List<T> items) {
        callback.addAll(items);
    }

    @Override
    public void addItem(String item) {
        callback.add(parser.parseOne(item));
    }

    @Override
    public void addItem(String item, String value) {
        callback.add(parser.parsePair(item, value));
    }
}
