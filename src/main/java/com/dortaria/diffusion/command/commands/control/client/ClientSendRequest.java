package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.content.Content;
import com.dortaria.diffusion.client.types.SendOptions;
import com.dortaria.diffusion.command.commands.send.SendRequest;
import com.dortaria.diffusion.session.impl.InternalSessionId;

import java8.util.Objects;

/**
 * A request to send {@link Content} on a topic path to a client session.
 */
public final class ClientSendRequest {
    private final Content content;
    private final SendOptions options;
    private final String topicPath;
    private final InternalSessionId session;

    /**
     * Create an instance of {@link ClientSendRequest}.
     *
     * @param session The {@link InternalSessionId} of the session to send the {@link Content} to
     * @param topicPath The topic path to send the {@link Content} to.
     * @param content The {@link Content} to send.
     * @param sendOptions The {@link SendOptions} for this send
     */
    public ClientSendRequest(
            final InternalSessionId session,
            final String topicPath,
            final Content content,
            final SendOptions sendOptions) {
        this.session = session;
        this.content = content;
        this.topicPath = topicPath;
        this.options = sendOptions;
    }

    /**
     * The session is dropped here: the SendRequest carries only the path, content and options.
     */
    public SendRequest asSendRequest() {
        return new SendRequest(topicPath, content, options);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof ClientSendRequest)) {
            return false;
        }

        final ClientSendRequest other = (ClientSendRequest) obj;
        // equals dereferences all four fields of this instance, so none may be null. hashCode
        // covers the same four fields.
        return (this.content.equals(other.content)
            && this.session.equals(other.session)
            && this.options.equals(other.options)
            && this.topicPath.equals(other.topicPath));
    }

    public Content getContent() {
        return content;
    }

    public SendOptions getSendOptions() {
        return options;
    }

    public InternalSessionId getSession() {
        return session;
    }

    public String getTopicPath() {
        return topicPath;
    }

    @Override
    public int hashCode() {
        return Objects.hash(session, topicPath, content, options);
    }

    @Override
    public String toString() {
        // Content is reported by its length rather than its bytes, and a null content would throw
        // here.
        return String.format(
            "%s[%s, %s, %s, %d bytes]",
            ClientSendRequest.class.getSimpleName(),
            session,
            topicPath,
            options,
            content.length());
    }
}
