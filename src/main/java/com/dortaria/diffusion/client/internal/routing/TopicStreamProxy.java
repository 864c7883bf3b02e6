package com.dortaria.diffusion.client.internal.routing;

import com.dortaria.diffusion.client.features.Topics;
import com.dortaria.diffusion.client.features.impl.InternalTopics;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.threads.InboundThreadOnly;

/**
 * A proxy for a topic stream.
 *
 * <P>Delta notifications are dispatched to the stream as deltas and value
 * notifications as values.
*/
@InboundThreadOnly
final class TopicStreamProxy extends StreamProxyImpl {
    /**
     * The stream being proxied.
     */
    private final InternalTopics.TopicStream theStream;

    /**
     * Constructor.
     *
     * @param theStream the stream to proxy
     */
    TopicStreamProxy(InternalTopics.TopicStream theStream) {
        this.theStream = theStream;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Topics.SubscriberStream getStream() {
        return theStream;
    }

    /**
     * Send delta notification to stream.
     *
     * @param topicPath the topic path.
     * @param topicSpecification the topic specification.
     * @param newValue the delta bytes.
     */
    void onDelta(String topicPath, TopicSpecification topicSpecification, IBytes newValue) {
        // Kept outside the try so that whatever assertNotClosed throws reaches the caller instead
        // of being logged as a stream failure.
        assertNotClosed();
        try {
            theStream.onDelta(topicPath, topicSpecification, newValue);
        }
        catch (Exception e) {
            // Exceptions from the application's stream are logged and swallowed so they never
            // reach the caller; an Error still propagates.
            logStreamException(e);
        }
    }

    /**
     * Send value notification to stream.
     *
     * @param topicPath the topic path.
     * @param topicSpecification the topic specification.
     * @param newValue the new value.
     */
    void onValue(String topicPath, TopicSpecification topicSpecification, IBytes newValue) {
        assertNotClosed();
        try {
            theStream.onValue(topicPath, topicSpecification, newValue);
        }
        catch (Exception e) {
            logStreamException(e);
        }
    }
}
