package com.dortaria.diffusion.client.internal.routing;

import com.dortaria.diffusion.client.features.Topics;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.threads.InboundThreadOnly;

/**
 * Routing of subscription notifications to the appropriate streams.
 * <P>
 * Streams may be attached to multiple topics, the {@link TopicRouting} holds
 * the topic to stream mappings internally and routes subscription notifications
 * from the server to the correct callback streams.
 * <P>
 * Methods should be called on the inbound thread so that registration and
 * routing operations are serialised.
 */
public interface TopicRouting extends StreamRegistry {
    /**
     * Disable caching topic value in client.
     *
     * Once disabled this cannot be re-enabled.
     *
     */
    void disableValueCaching();

    /**
     * Notify stream proxies of a delta.
     *
     * @param session
     *            the session
     * @param topicId
     *            the topic id
     * @param bytes
     *            delta bytes
     */
    @InboundThreadOnly
    void notifyDelta(InternalSession session, int topicId, IBytes bytes);

    /**
     * Notify stream proxies of a subscription.
     *
     * @param topicId
     *            the topic id
     * @param topicPath
     *            the topic path
     * @param specification
     *            the topic specification when subscribed
     */
    void notifySubscription(
            int topicId,
            String topicPath,
            TopicSpecification specification);

    /**
     * Notify stream proxies that they are unsubscribed from a topic.
     *
     * @param topicId
     *            the topic id
     * @param reason
     *            the unsubscription reason
     */
    @InboundThreadOnly
    void notifyUnsubscription(
            int topicId,
            Topics.UnsubscribeReason reason);

    /**
     * Notify all streams of unsubscription from all topics.
     *
     */
    void notifyUnsubscriptionOfAllTopics();

    /**
     * Notify stream proxies of a value.
     *
     * @param session
     *            the session
     * @param topicId
     *            the topic id
     * @param bytes
     *            value bytes
     */
    @InboundThreadOnly
    void notifyValue(InternalSession session, int topicId, IBytes bytes);
}
