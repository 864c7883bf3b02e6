package com.dortaria.diffusion.topics.update;

import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.io.bytes.IBytes;

import java8.util.Objects;

/**
 * Request to apply a delta to a topic's value.
 */
@SuppressWarnings("ObjectEquality")
public final class UpdateSourceDeltaRequest {
    /**
     * Holds the references as given, with no copy of the delta. The class is final, so the exact
     * class check in equals cannot be bypassed by a subclass.
     */
    private final ConversationId theConversationId;
    private final String theTopicPath;
    private final IBytes theDelta;

    /**
     * Constructor.
     *
     * @param conversationId the conversation Id
     * @param topicPath the path of the topic being updated
     * @param delta the delta to be applied to the topic content
     */
    public UpdateSourceDeltaRequest(ConversationId conversationId, String topicPath, IBytes delta) {
        theConversationId = conversationId;
        theTopicPath = topicPath;
        theDelta = delta;
    }

    /**
     * @return the conversationId
     */
    public ConversationId getConversationId() {
        return theConversationId;
    }

    /**
     * @return the delta
     */
    public IBytes getDelta() {
        return theDelta;
    }

    /**
     * @return the topicPath
     */
    public String getTopicPath() {
        return theTopicPath;
    }


    @Override
    public int hashCode() {
        // Objects.hash accepts null fields. This is consistent with equals only while all three
        // fields are non-null.
        return Objects.hash(theConversationId, theTopicPath, theDelta);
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
        if (UpdateSourceDeltaRequest.class != obj.getClass()) {
            return false;
        }
        UpdateSourceDeltaRequest other = (UpdateSourceDeltaRequest) obj;
        // Calls equals on each field directly, so the conversation id, topic path and delta must
        // all be non-null.
        return theConversationId.equals(other.theConversationId)
            && theTopicPath.equals(other.theTopicPath)
            && theDelta.equals(other.theDelta);
    }

    @Override
    public String toString() {
        // Prints the whole delta through its own toString, so the output length follows the
        // delta's size.
        return new StringBuilder()
            .append(UpdateSourceDeltaRequest.class.getSimpleName())
            .append("[")
            .append(theConversationId)
            .append(", ")
            .append(theTopicPath)
            .append(", ")
            .append(theDelta)
            .append("]")
            .toString();
    }

}
