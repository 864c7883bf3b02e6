/*
 * Holds an immutable request to apply an Update to the topic at a path within a conversation. All
 * three fields are set once in the constructor. equals and hashCode both cover each field, so
 * requests built from equal parts are equal and hash alike.
 */
package com.dortaria.diffusion.topics.update;

import com.dortaria.diffusion.content.update.Update;
import com.dortaria.diffusion.conversation.ConversationId;

/**
 * Request to update a topic.
 */
@SuppressWarnings("ObjectEquality")
public final class UpdateSourceUpdateRequest {
    private final ConversationId theConversationId;
    private final String theTopicPath;
    private final Update theUpdate;

    /**
     * Constructor.
     *
     * @param conversationId the conversation Id
     * @param topicPath the topic path
     * @param update the update to apply
     */
    public UpdateSourceUpdateRequest(ConversationId conversationId, String topicPath, Update update) {
        theConversationId = conversationId;
        theTopicPath = topicPath;
        theUpdate = update;
    }

    /**
     * @return the conversationId
     */
    public ConversationId getConversationId() {
        return theConversationId;
    }

    /**
     * @return the topicPath
     */
    public String getTopicPath() {
        return theTopicPath;
    }

    /**
     * @return the update
     */
    public Update getUpdate() {
        return theUpdate;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // hashCode calls hashCode on each field directly, starting from 1 and folding each field
        // in with the multiplier 31. For example, field hashes 1, 2 and 3 give 31*1+1=32, then
        // 31*32+2=994, then 31*994+3=30817. Large values wrap around in int arithmetic.
        result = prime * result + theConversationId.hashCode();
        result = prime * result + theTopicPath.hashCode();
        result = prime * result + theUpdate.hashCode();
        return result;
    }

    @Override
    @SuppressWarnings("StringEquality")
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (UpdateSourceUpdateRequest.class != obj.getClass()) {
            return false;
        }
        UpdateSourceUpdateRequest other = (UpdateSourceUpdateRequest) obj;
        // Each field is compared with its own equals after an exact-class check, in the same order
        // hashCode uses them.
        return theConversationId.equals(other.theConversationId)
            && theTopicPath.equals(other.theTopicPath)
            && theUpdate.equals(other.theUpdate);
    }

    @Override
    public String toString() {
        // For example, a request for the path a/b renders as UpdateSourceUpdateRequest[id, a/b,
        // update], where each part comes from that field's own toString.
        return String.format("%s[%s, %s, %s]",
            UpdateSourceUpdateRequest.class.getSimpleName(), theConversationId, theTopicPath, theUpdate);
    }
}
