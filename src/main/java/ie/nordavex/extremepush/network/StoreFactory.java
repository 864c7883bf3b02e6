/*
 * Builds the tag and impression stores for ConnectionManager. Each store keeps its items in its
 * own file under the app files directory, capped at the given entry count. Its parser stamps new
 * items with the current time in seconds and passes non-empty batches to queueTags or
 * queueImpressions. The send mode picks the store class, VISIBILITY falling to LifecycleCallback
 * like the default, and the trailing boolean is true for tags and false for impressions.
 */
package ie.nordavex.extremepush.network;

import ie.nordavex.extremepush.api.model.ImpressionItem;
import ie.nordavex.extremepush.api.model.TagItem;

import java.io.File;
import java.util.List;

class StoreFactory {
    public static ItemStore createTagStore(final ConnectionManager connectionManager, ItemStore.SendMode sendMode, int maxEntries) {
        // Reads getContext(), so appContext must already be set, as initStores does before calling
        // this.
        FileLog<TagItem> tagFileStore = new FileLog<>(new File(connectionManager.getContext().getFilesDir(), "tags_log.txt"), maxEntries);
        ItemStore tagStore;
        ResultParser resultParser = new ResultParser<TagItem>() {
            @Override
            public void transformList(List<TagItem> items) {
                // Empty batches are dropped, so no request is queued with nothing to send.
                if (!items.isEmpty()) {
                    connectionManager.queueTags(items);
                }
            }

            @Override
            public TagItem parseOne(String label) {
                // Milliseconds are divided by 1000 with truncation, so 5123 ms becomes 5 s.
                return new TagItem(System.currentTimeMillis() / 1000, label);
            }

            @Override
            public TagItem parsePair(String label, String value) {
                return new TagItem(System.currentTimeMillis() / 1000, label, value);
            }
        };
        switch (sendMode) {
            case INSTANT:
                tagStore = new LifecycleResultHandler<>(tagFileStore, resultParser, true);
                break;
            case MANUAL:
                tagStore = new DirectResultHandler<>(tagFileStore, resultParser, true);
                break;
            case VISIBILITY:
            default:
                tagStore = new LifecycleCallback<>(tagFileStore, resultParser, true);
                break;
        }
        return tagStore;
    }

    public static ItemStore createImpressionStore(final ConnectionManager connectionManager, ItemStore.SendMode sendMode, int maxEntries) {
        FileLog<ImpressionItem> tagFileStore = new FileLog<>(new File(connectionManager.getContext().getFilesDir(), "imps_log.txt"), maxEntries);
        ItemStore impressionStore;
        ResultParser resultParser = new ResultParser<ImpressionItem>() {
            @Override
            public void transformList(List<ImpressionItem> items) {
                // As with tags, only non-empty batches are queued.
                if (!items.isEmpty()) {
                    connectionManager.queueImpressions(items);
                }
            }

            @Override
            public ImpressionItem parseOne(String label) {
                return new ImpressionItem(System.currentTimeMillis() / 1000, label);
            }

            @Override
            public ImpressionItem parsePair(String label, String value) {
                return new ImpressionItem(System.currentTimeMillis() / 1000, label, value);
            }
        };
        switch (sendMode) {
            case INSTANT:
                impressionStore = new LifecycleResultHandler<>(tagFileStore, resultParser, false);
                break;
            case MANUAL:
                impressionStore = new DirectResultHandler<>(tagFileStore, resultParser, false);
                break;
            case VISIBILITY:
            default:
                impressionStore = new LifecycleCallback<>(tagFileStore, resultParser, false);
                break;
        }
        return impressionStore;
    }
}
