package com.dortaria.diffusion.client.internal.routing;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.callbacks.Stream;
import com.dortaria.diffusion.client.features.Topics;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.threads.InboundThreadOnly;

/**
 * A proxy interface to stream instances that are registered locally with an
 * element of the topic routing tree.
 *
 */
@InboundThreadOnly
public interface StreamProxy {

    /**
     * Test if streams are equivalent.
     *
     * @param compare the stream to test
     * @return equivalence result
     */
    public abstract boolean isProxyFor(Stream compare);

    /**
     * @return proxy has had error before
     */
    public abstract boolean isClosed();

    /**
     * @param topicPath topic path
     * @param specification specification
     */
    public abstract void onSubscription(
        String topicPath,
        TopicSpecification specification);

    /**
     * @param topicPath topic path
     * @param specification specification
     * @param reason reason
     */
    public abstract void onUnsubscription(
        String topicPath,
        TopicSpecification specification,
        Topics.UnsubscribeReason reason);

    /**
     * @param errorReason error reason
     */
    public abstract void onError(ErrorReason errorReason);
}
