package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.conversation.ConversationId;

/**
 * Topic Event Registration Request.
 */
public final class TopicEventRegistrationRequest {
    /**
     * Both fields must be non-null, because equals and hashCode dereference them.
     */
    private final ConversationId cid;
    private final String topicPath;

    /**
     * Constructor.
     * @param cid conversation id
     * @param topicPath topic path of interest
     */
    public TopicEventRegistrationRequest(ConversationId cid, String topicPath) {
        this.cid = cid;
        this.topicPath = topicPath;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Rejects null first, then requires an exact class match before the cast.
        if (o == null ||
            !TopicEventRegistrationRequest.class.equals(o.getClass())) {
            return false;
        }

        TopicEventRegistrationRequest that =
            (TopicEventRegistrationRequest) o;

        return topicPath.equals(that.topicPath) &&
            cid.equals(that.cid);
    }

    /**
     * Gets the cid.
     * @return the cid.
     */
    public ConversationId getConversationId() {
        return cid;
    }

    /**
     * Gets the topic path.
     * @return the topic path.
     */
    public String getTopicPath() {
        return topicPath;
    }

    @Override
    public int hashCode() {
        // Example: a path hash of 5 and a conversation ID hash of 2 give 5 + 2 * 37 = 79. Equal
        // requests share both hashes, so they hash alike.
        return topicPath.hashCode() + cid.hashCode() * 37;
    }

    @Override
    public String toString() {
        return String.format(
            "%s[%s, %s]",
            TopicEventRegistrationRequest.class.getSimpleName(),
            cid,
            topicPath);
    }
}
