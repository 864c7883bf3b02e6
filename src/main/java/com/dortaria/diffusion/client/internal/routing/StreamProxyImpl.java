/*
 * Base for proxies around a subscriber stream. It forwards subscription, unsubscription and error
 * callbacks, catching and logging any exception the stream throws so one failing stream does not
 * stop delivery to the others. onError closes the proxy; after that each callback here throws
 * IllegalStateException through assertNotClosed. Equality and hash come from the concrete class
 * plus the wrapped stream, so two proxies of the same kind for the same stream count as one in a
 * set.
 */
package com.dortaria.diffusion.client.internal.routing;

import com.dortaria.diffusion.client.callbacks.Callback;
import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.callbacks.Stream;
import com.dortaria.diffusion.client.features.Topics;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.threads.InboundThreadOnly;

import org.slf4j.Logger;

/**
 * Root element of stream proxies. Performs exception trapping. An Exception
 * thrown by an external stream instance is trapped here so the external
 * stream can be omitted safely from all notifications.
 *
 */
@InboundThreadOnly
/* package */ abstract class StreamProxyImpl implements StreamProxy {

    private static final Logger LOG =
            I18nLogger.getLogger(StreamProxyImpl.class);

    /**
     * @return concrete topic stream represented by this proxy instance
     */
    protected abstract Topics.SubscriberStream getStream();

    /**
     * Set only by onError and never reset.
     */
    private boolean closed;

    /**
     * Constructor.
     */
    protected StreamProxyImpl() {
        closed = false;
    }

    /**
     * Subclasses call this before delivering, so a closed proxy fails loudly instead of reaching
     * its stream again.
     */
    protected final void assertNotClosed() {
        if (closed) {
            throw new IllegalStateException(this + " is closed");
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class comparison, so proxies of different kinds around the same stream are not
        // equal.
        if (obj == null || (getClass() != obj.getClass())) {
            return false;
        }
        return getStream().equals(((StreamProxyImpl) obj).getStream());
    }

    @Override
    public final int hashCode() {
        // Mixes in the class as equals does, so equal proxies always share a hash.
        return getStream().hashCode() * 17 + getClass().hashCode();
    }

    @Override
    public final boolean isClosed() {
        return closed;
    }

    @Override
    public final boolean isProxyFor(Stream compare) {
        boolean result;
        Topics.SubscriberStream s = getStream();

        // An adapter wraps a Content stream, so the match is made against its inner delegate, the
        // stream the caller registered.
        if (s instanceof ContentValueStreamAdapter) {
            result = ((ContentValueStreamAdapter) s).isProxyFor(compare);
        }
        else {
            result = s.equals(compare);
        }
        return result;
    }

    protected final void logStreamException(Exception e) {
        final Topics.SubscriberStream s = getStream();
        LOG.error("TOPICS_STREAM_EXCEPTION", s, e);
    }

    @Override
    public final void onError(ErrorReason errorReason) {
        assertNotClosed();

        // Closed is set before the stream is called, so the proxy stays closed even if the
        // stream's onError throws, and a second onError throws IllegalStateException.
        closed = true;
        Callback s = getStream();

        try {
            s.onError(errorReason);
        }
        catch (Exception e) {
            LOG.error("TOPICS_STREAM_EXCEPTION", s, e);
        }
    }

    @Override
    public final void onSubscription(
        String topicPath,
        TopicSpecification specification) {

        assertNotClosed();

        // Exceptions from the stream are logged and swallowed, and unlike onError they leave the
        // proxy open.
        try {
            Topics.SubscriberStream stream = getStream();
            stream.onSubscription(topicPath, specification);
        }
        catch (Exception e) {
            logStreamException(e);
        }
    }

    @Override
    public final void onUnsubscription(
        String topicPath,
        TopicSpecification specification,
        Topics.UnsubscribeReason reason) {

        assertNotClosed();

        try {
            Topics.SubscriberStream stream = getStream();
            stream.onUnsubscription(topicPath, specification, reason);
        }
        catch (Exception e) {
            logStreamException(e);
        }
    }

    @Override
    public final String toString() {
        Topics.SubscriberStream stream = getStream();

        StringBuilder builder = new StringBuilder(32);
        builder.append(getClass().getSimpleName());
        builder.append('[').append(stream).append(']');

        return builder.toString();
    }
}
