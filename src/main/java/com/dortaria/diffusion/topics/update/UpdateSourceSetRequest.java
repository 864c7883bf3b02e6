/*
 * Holds an immutable request to set a topic's value: the conversation id, the topic path and the
 * new value as bytes, each assigned once in the constructor. equals and hashCode both cover all
 * three fields, so requests built from equal parts compare equal and hash alike. toString prints
 * the three fields in brackets after the class name.
 */
package com.dortaria.diffusion.topics.update;

import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.io.bytes.IBytes;

import java8.util.Objects;

/**
 * Request to set a topic's value.
 */
@SuppressWarnings("ObjectEquality")
public final class UpdateSourceSetRequest {
    private final ConversationId theConversationId;
    private final String theTopicPath;
    private final IBytes theValue;

    /**
     * Constructor.
     *
     * @param conversationId the conversation Id
     * @param topicPath the topic path
     * @param value the value
     */
    public UpdateSourceSetRequest(ConversationId conversationId, String topicPath, IBytes value) {
        theConversationId = conversationId;
        theTopicPath = topicPath;
        theValue = value;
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
     * @return the value
     */
    public IBytes getValue() {
        return theValue;
    }

    @Override
    public int hashCode() {
        // Objects.hash combines the three fields in the same order equals compares them, keeping
        // the two methods consistent.
        return Objects.hash(theConversationId, theTopicPath, theValue);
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
        if (UpdateSourceSetRequest.class != obj.getClass()) {
            return false;
        }
        UpdateSourceSetRequest other = (UpdateSourceSetRequest) obj;
        // Each field is compared with its own equals, after an exact-class check, so only another
        // UpdateSourceSetRequest can match.
        return theConversationId.equals(other.theConversationId)
            && theTopicPath.equals(other.theTopicPath)
            && theValue.equals(other.theValue);
    }

    @Override
    public String toString() {
        // For example, a request for the path a/b renders as UpdateSourceSetRequest[id, a/b,
        // value], where each part comes from that field's own toString.
        return String.format("%s[%s, %s, %s]",
            UpdateSourceSetRequest.class.getSimpleName(), theConversationId, theTopicPath, theValue);
    }
}
