/*
 * Gives byte-based topic updaters one shared front end. The plain-callback update forwards to the
 * context-callback update, passing the caller's callback as the context together with a shared
 * adapter. The context-callback update null-checks the path and data, converts the Bytes to IBytes
 * and hands everything to updateBytes, which the implementation supplies. valueUpdater looks up
 * the DataType for the requested class in the injected DataTypes and passes it, with the injected
 * selector parser, to the subclass factory createValueUpdater.
 */
package com.dortaria.diffusion.client.features.control.impl;

import static java8.util.Objects.requireNonNull;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.features.control.topics.TopicUpdateControl;
import com.dortaria.diffusion.client.session.SessionClosedException;
import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.DataTypes;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.topics.selectors.TopicSelectorParser;

/**
 * Abstract implementation of methods of {@link BytesUpdater}.
 *
 */
public abstract class AbstractUpdater
implements BytesUpdater {

    /**
     * The update callback adapter.
     */
    static final TopicUpdateControl.Updater.UpdateContextCallback<TopicUpdateControl.Updater.UpdateCallback>
    UPDATE_CALLBACK_ADAPTER =
    new TopicUpdateControl.Updater.UpdateContextCallback<TopicUpdateControl.Updater.UpdateCallback>() {
        // The adapter keeps no state, so one static instance serves every plain-callback update;
        // the context it receives is the caller's UpdateCallback, and each event is forwarded to
        // it without the context argument.
        @Override
        public void onError(
                final TopicUpdateControl.Updater.UpdateCallback callback, final ErrorReason errorReason) {
            callback.onError(errorReason);
        }

        @Override
        public void onSuccess(final TopicUpdateControl.Updater.UpdateCallback callback) {
            callback.onSuccess();
        }
    };

    /**
     * {@link DataTypes}.
     */
    private final DataTypes theDataTypes;

    /**
     * {@link TopicSelectorParser}.
     */
    private final TopicSelectorParser theTopicSelectorParser;

    /**
     * Constructor.
     *
     * @param dataTypes the {@link DataTypes} instance
     * @param topicSelectorParser the {@link TopicSelectorParser} instance
     */
    protected AbstractUpdater(
            final DataTypes dataTypes,
            final TopicSelectorParser topicSelectorParser) {
        // Neither dependency is null-checked here; valueUpdater dereferences theDataTypes on every
        // call, so a null there fails only when a value updater is requested.
        theDataTypes = dataTypes;
        theTopicSelectorParser = topicSelectorParser;
    }

    @Override
    public final void update(
            final String topicPath,
            final Bytes data,
            final TopicUpdateControl.Updater.UpdateCallback callback)
    throws IllegalArgumentException, SessionClosedException {
        // The callback is checked here because it becomes the context; a null would otherwise
        // surface only when the adapter dereferenced it on reply, far from the caller.
        update(
                topicPath,
                data,
                requireNonNull(callback, "callback is null"),
                UPDATE_CALLBACK_ADAPTER);
    }

    @Override
    public final <V> TopicUpdateControl.ValueUpdater<V> valueUpdater(final Class<V> valueType)
    throws IllegalArgumentException {
        // The class is null-checked before the lookup; what happens for a class with no registered
        // data type is decided by getByClass.
        return createValueUpdater(
                theDataTypes.getByClass(requireNonNull(valueType, "valueClass is null")),
                theTopicSelectorParser);
    }

    @Override
    public final <C> void update(
            final String topicPath,
            final Bytes data,
            final C context,
            final TopicUpdateControl.Updater.UpdateContextCallback<C> callback)
    throws IllegalArgumentException, SessionClosedException {
        // Path and data fail fast with named messages before anything is sent; context may be
        // null, and the callback is passed on without a check in this method.
        updateBytes(
                requireNonNull(topicPath, "topicPath is null"),
                ArrayIBytes.toIBytes(requireNonNull(data, "data is null")),
                context,
                callback);
    }

    /**
     * @param dataType the {@link DataType}
     * @param topicSelectorParser the {@link TopicSelectorParser} instance
     * @return a ValueUpdater
     */
    protected abstract <V extends Object> TopicUpdateControl.ValueUpdater<V> createValueUpdater(
            DataType<V> dataType,
            TopicSelectorParser topicSelectorParser);
}
