package com.dortaria.diffusion.client.features.control.impl;

import com.dortaria.diffusion.client.features.control.topics.TopicUpdateControl;
import com.dortaria.diffusion.io.bytes.IBytes;

/**
 * An updater that also sends values and deltas as bytes already encoded.
 */
public interface BytesUpdater extends TopicUpdateControl.Updater {

    /**
     * @param topicPath the topic's path
     * @param value the encoded value
     * @param context handed back to the callback
     * @param callback notified of the outcome
     * @param <C> the context type
     */
    <C> void updateBytes(String topicPath, IBytes value, C context, UpdateContextCallback<C> callback);

    /**
     * @param topicPath the topic's path
     * @param delta the encoded delta from the topic's value
     * @param context handed back to the callback
     * @param callback notified of the outcome
     * @param <C> the context type
     */
    <C> void applyDelta(String topicPath, IBytes delta, C context, UpdateContextCallback<C> callback);
}
