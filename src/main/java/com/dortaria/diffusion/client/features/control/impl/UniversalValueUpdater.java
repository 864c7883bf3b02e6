/*
 * Turns typed topic values into bytes with a DataType and hands them to a BytesUpdater as
 * full-value updates. The plain-callback update routes through the context update, so a subclass
 * that overrides the latter changes both paths. No values are cached here: getCachedValue always
 * returns null and both removal methods do nothing, which the delta subclass overrides.
 */
package com.dortaria.diffusion.client.features.control.impl;

import com.dortaria.diffusion.client.features.control.topics.TopicUpdateControl;
import com.dortaria.diffusion.client.session.SessionClosedException;
import com.dortaria.diffusion.client.topics.TopicSelector;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;

import java8.util.Objects;

/**
 * Homogeneous universal topic value updater
 *
 * @param <V> the value type
 *
 */
public class UniversalValueUpdater<V> implements TopicUpdateControl.ValueUpdater<V> {

    private final DataType<V> theDataType;

    private final BytesUpdater theUpdater;

    /**
     * Constructor
     *
     * @param dataType the data type
     * @param bytesUpdater the {@link BytesUpdater}
     */
    public UniversalValueUpdater(DataType<V> dataType, BytesUpdater bytesUpdater) {
        theDataType = dataType;
        theUpdater = bytesUpdater;
    }

    /**
     * @return the bytes updater
     */
    protected final BytesUpdater getBytesUpdater() {
        return theUpdater;
    }

    @Override
    public final void update(String topicPath, V value, TopicUpdateControl.Updater.UpdateCallback callback)
        throws IllegalArgumentException, SessionClosedException {
        // The caller's callback becomes the context and AbstractUpdater's shared adapter becomes
        // the context callback, so one adapter instance serves every plain-callback update; the
        // null check is made here because the callback would otherwise pass unchecked as a
        // context.
        update(
            topicPath,
            value,
            Objects.requireNonNull(callback, "callback is null"),
            AbstractUpdater.UPDATE_CALLBACK_ADAPTER);
    }

    /**
     * @param value the value
     * @return the {@link IBytes}
     */
    protected final IBytes valueToIBytes(V value) {
        // Serialises with the data type and wraps the resulting byte array as IBytes.
        return ArrayIBytes.toIBytes(theDataType.toBytes(value));
    }

    @Override
    public <C> void update(
        String topicPath,
        V value,
        C context,
        TopicUpdateControl.Updater.UpdateContextCallback<C> callback)
        throws IllegalArgumentException, SessionClosedException {

        // The value is serialised before the call, so any exception from serialising is thrown to
        // the caller before a command is sent.
        theUpdater
            .updateBytes(
                topicPath,
                valueToIBytes(value),
                context,
                Objects.requireNonNull(callback, "callback is null"));
    }

    @Override
    public V getCachedValue(String topicPath) {
        return null;
    }

    @Override
    public void removeCachedValues(TopicSelector selector) {
        // Do Nothing
    }

    @Override
    public void removeCachedValues(String topicPath) {
        // Do Nothing
    }

}
