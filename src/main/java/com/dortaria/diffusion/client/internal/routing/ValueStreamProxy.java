package com.dortaria.diffusion.client.internal.routing;

import com.dortaria.diffusion.client.features.Topics;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.datatype.BinaryDelta;
import com.dortaria.diffusion.threads.InboundThreadOnly;

/**
 * A stream proxy.
 *
 * @param <V> the value type
 */
@InboundThreadOnly
class ValueStreamProxy<V> extends StreamProxyImpl {
    /**
     * The value class of the stream.
     */
    private final Class<? extends V> valueClass;
    /**
     * The stream.
     */
    private final Topics.ValueStream<V> theStream;

    /**
     * Constructor.
     *
     * @param valueClass the value class
     * @param theStream the stream to proxy
     */
    ValueStreamProxy(Class<? extends V> valueClass, Topics.ValueStream<V> theStream) {
        this.valueClass = valueClass;
        this.theStream = theStream;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Topics.SubscriberStream getStream() {
        return theStream;
    }

    /**
     * Returns the value class of the stream.
     */
    final Class<? extends V> getValueClass() {
        return valueClass;
    }

    /**
     * Delta received; notified to the stream as a value.
     *
     * @param topicPath the topic path.
     * @param topicSpecification the topic specification.
     * @param newBytes the delta.
     * @param oldValue the old value.
     * @param newValue the new value.
     */
    final void onDelta(String topicPath, TopicSpecification topicSpecification, BinaryDelta newBytes, V oldValue,
        V newValue) {
        // The delta bytes are dropped. The stream only sees the old and new values, so a delta
        // update looks exactly like a full value update to it.
        onValue(topicPath, topicSpecification, oldValue, newValue);
    }

    /**
     * Send value notification to stream.
     *
     * @param topicPath the topic path.
     * @param topicSpecification the topic specification.
     * @param oldValue the old value.
     * @param newValue the new value.
     */
    final void onValue(String topicPath, TopicSpecification topicSpecification, V oldValue, V newValue) {
        // Checked before the try, so a failure here goes to the caller and is not logged as a
        // stream exception.
        assertNotClosed();
        try {
            theStream.onValue(topicPath, topicSpecification, oldValue, newValue);
        }
        catch (Exception e) {
            // Only Exception is caught. An exception from the stream is logged and not rethrown,
            // while an Error thrown by the stream still propagates.
            logStreamException(e);
        }
    }
}
