package com.dortaria.diffusion.client.internal.services.topics.sources;

import com.dortaria.diffusion.client.features.control.impl.AbstractUpdater;
import com.dortaria.diffusion.client.features.control.impl.TopicUpdateValueCache;
import com.dortaria.diffusion.client.features.control.impl.TopicUpdateValueCacheImpl;
import com.dortaria.diffusion.client.features.control.impl.UniversalValueUpdater;
import com.dortaria.diffusion.client.features.control.impl.UniversalValueUpdaterWithDeltas;
import com.dortaria.diffusion.client.features.control.topics.TopicUpdateControl;
import com.dortaria.diffusion.client.session.SessionClosedException;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.datatype.BinaryDelta;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.DataTypes;
import com.dortaria.diffusion.datatype.DeltaType;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.topics.selectors.TopicSelectorParser;

/**
 * Updater handed to an update source while it is active; sends updates through a {@link Dispatcher}.
 *
 */
public final class UpdateSourceUpdaterImpl extends AbstractUpdater implements CancellableUpdater {

    /**
     * Closed state of session updater.
     */
    private volatile boolean closed = false;

    /**
     * Conversation id for the update source.
     */
    private final ConversationId cid;

    /**
     * Updater delegate.
     */
    private final Dispatcher delegate;

    /**
     * Cache of topic updates for the update source.
     */
    private final TopicUpdateValueCache cache;

    /**
     * Constructor.
     * @param cid {@link ConversationId} for the update source.
     * @param delegate {@link Dispatcher} for sending out topic updates.
     * @param dataTypes types of data used
     * @param topicSelectorParser topic parser
     */
    public UpdateSourceUpdaterImpl(
            final ConversationId cid, final Dispatcher delegate,
            final DataTypes dataTypes,
            final TopicSelectorParser topicSelectorParser) {
        super(dataTypes, topicSelectorParser);
        this.cid = cid;
        this.delegate = delegate;
        // Each updater has its own cache, which is cleared on cancel so nothing carries over into
        // a later active period.
        this.cache = new TopicUpdateValueCacheImpl();
    }

    @Override
    public <C> void applyDelta(final String topic,
            final IBytes value, final C context,
            final TopicUpdateControl.Updater.UpdateContextCallback<C> callback) throws IllegalArgumentException,
            SessionClosedException {
        // Once cancelled, the updater reports INVALID_UPDATER through the callback instead of
        // throwing, and nothing is sent.
        if (closed) {
            callback.onError(context, TopicUpdateControl.INVALID_UPDATER);
            return;
        }
        delegate.deltaUpdate(cid, topic, value, context, callback);
    }

    @Override
    public void cancel() {
        // closed is volatile so that updates on other threads see the cancel. An update that read
        // closed before the cancel may still be sent.
        cache.clear();
        closed = true;
    }

    @Override
    protected <T> TopicUpdateControl.ValueUpdater<T> createValueUpdater(
            final DataType<T> type,
            final TopicSelectorParser topicSelectorParser) {
        // Types with a binary delta type get an updater that is given the cache. Other types get
        // one without the cache.
        final DeltaType<T, BinaryDelta> deltaType = type.binaryDeltaType();
        if (deltaType != null) {
            return new UniversalValueUpdaterWithDeltas<T>(
                    type,
                    deltaType,
                    this,
                    cache,
                    topicSelectorParser);
        } else {
            return new UniversalValueUpdater<T>(
                    type,
                    this);
        }
    }

    /**
     * @return true if the instance is closed.
     */
    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public <C> void updateBytes(
            final String topic, final IBytes value,
            final C context,
            final TopicUpdateControl.Updater.UpdateContextCallback<C> callback) throws IllegalArgumentException,
            SessionClosedException {
        if (closed) {
            callback.onError(context, TopicUpdateControl.INVALID_UPDATER);
            return;
        }
        // Full values are sent with this updater's conversation id, so the server attributes them
        // to this update source.
        delegate.set(cid, topic, value, context, callback);
    }

    /**
     * Interface for sending out topic updates.
     */
    interface Dispatcher {

        /**
         * Sends a delta update to the server.
         * @param cid the ConversationId
         * @param path the topic path
         * @param value the delta
         * @param context the context object passed back to the callback
         * @param callback callback
         * @param <C> The type of context object
         */
        <C> void deltaUpdate(
                final ConversationId cid,
                final String path,
                final IBytes value,
                final C context,
                final TopicUpdateControl.Updater.UpdateContextCallback<C> callback);

        /**
         * Sends a full topic value to the server.
         * @param cid the ConversationId
         * @param path the topic path
         * @param value the full new value
         * @param context the context object passed back to the callback
         * @param callback callback
         * @param <C> The type of context object
         */
        <C> void set(
                final ConversationId cid,
                final String path,
                final IBytes value,
                final C context,
                final TopicUpdateControl.Updater.UpdateContextCallback<C> callback);
    }
}
