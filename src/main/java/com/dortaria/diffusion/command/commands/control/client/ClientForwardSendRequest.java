package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.content.Content;
import com.dortaria.diffusion.client.types.SendOptions;
import com.dortaria.diffusion.command.commands.control.AbstractContextInjectable;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.session.impl.InternalSessionId;

import java.util.Map;

/**
 * A message that a session sent to a path, forwarded by the server to the message handler
 * registered for the path, on the handler's conversation.
 */
public final class ClientForwardSendRequest extends AbstractContextInjectable {

    private final InternalSessionId session;
    private final String topicPath;
    private final Content content;
    private final SendOptions sendOptions;
    private final Map<String, String> sessionProperties;

    /**
     * Constructor.
     *
     * @param session the sender
     * @param topicPath the path sent to
     * @param content the message
     * @param sendOptions the message's options
     * @param sessionProperties the sender's properties that the handler asked for
     * @param conversationId the handler's conversation
     */
    public ClientForwardSendRequest(
        InternalSessionId session,
        String topicPath,
        Content content,
        SendOptions sendOptions,
        Map<String, String> sessionProperties,
        ConversationId conversationId) {
        super(conversationId);
        this.session = session;
        this.topicPath = topicPath;
        this.content = content;
        this.sendOptions = sendOptions;
        this.sessionProperties = sessionProperties;
    }

    /**
     * @return the sender
     */
    public InternalSessionId getSession() {
        return session;
    }

    /**
     * @return the path sent to
     */
    public String getTopicPath() {
        return topicPath;
    }

    /**
     * @return the message
     */
    public Content getContent() {
        return content;
    }

    /**
     * @return the message's options
     */
    public SendOptions getSendOptions() {
        return sendOptions;
    }

    /**
     * @return the sender's properties
     */
    public Map<String, String> getSessionProperties() {
        return sessionProperties;
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        final ClientForwardSendRequest other = (ClientForwardSendRequest) obj;
        return session.equals(other.session)
            && topicPath.equals(other.topicPath)
            && content.equals(other.content)
            && sendOptions.equals(other.sendOptions)
            && sessionProperties.equals(other.sessionProperties);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + session.hashCode();
        result = 31 * result + topicPath.hashCode();
        result = 31 * result + content.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ClientForwardSendRequest[" + session + ", " + topicPath + ", " + content + "]";
    }
}
