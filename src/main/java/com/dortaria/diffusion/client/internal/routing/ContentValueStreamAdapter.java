/*
 * Wraps a value stream that expects Content so it can sit where a stream of raw IBytes values is
 * required. Every callback goes straight to the delegate. onValue is the only place with a
 * conversion: it wraps each byte value in a ContentImpl. isProxyFor lets code holding the adapter
 * match it against the stream the caller originally supplied.
 */
package com.dortaria.diffusion.client.internal.routing;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.callbacks.Stream;
import com.dortaria.diffusion.client.content.Content;
import com.dortaria.diffusion.client.features.Topics;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.content.ContentImpl;
import com.dortaria.diffusion.io.bytes.IBytes;

/**
 * Adapts a {@link Topics.ValueStream} of {@link Content} to look like a
 * {@link com.dortaria.diffusion.client.features.Topics.ValueStream}
 * of {@link IBytes}.
 *
 */
final class ContentValueStreamAdapter implements Topics.ValueStream<IBytes> {

    private final Topics.ValueStream<Content> delegate;

    ContentValueStreamAdapter(Topics.ValueStream<Content> delegate) {
        this.delegate = delegate;
    }

    /**
     * Compares against the wrapped delegate, not this adapter, so a lookup by the caller's own
     * stream finds the adapter; StreamProxyImpl.isProxyFor relies on this.
     */
    boolean isProxyFor(Stream stream) {
        return stream.equals(delegate);
    }

    @Override
    public void onClose() {
        delegate.onClose();
    }

    @Override
    public void onError(ErrorReason errorReason) {
        delegate.onError(errorReason);
    }

    @Override
    public void onSubscription(String topicPath, TopicSpecification specification) {
        delegate.onSubscription(topicPath, specification);
    }

    @Override
    public void onUnsubscription(String topicPath, TopicSpecification specification, Topics.UnsubscribeReason reason) {
        delegate.onUnsubscription(topicPath, specification, reason);
    }

    @Override
    public void onValue(String topicPath, TopicSpecification specification, IBytes oldValue, IBytes newValue) {
        // oldValue can be null when there is no previous value, so it stays null instead of being
        // wrapped; newValue is wrapped without a null check.
        delegate.onValue(
                topicPath,
                specification,
                oldValue != null ? new ContentImpl(oldValue) : null,
                new ContentImpl(newValue));
    }
}
