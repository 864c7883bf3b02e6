package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.conversation.ConversationId;

/**
 * Structure to support topic notifications sent to a control
 * client when the client requests that events be monitored for a given
 * selector expression.
 *
 */
public final class TopicNotificationSelection {
    private final ConversationId cid;

    /**
     * Selector expression to be monitored.
     */
    private final String selectorExpression;

    /**
     * Constructs a {@link TopicNotificationSelection} instance with the given
     * conversation ID and selector expression.
     *
     */
    public TopicNotificationSelection(ConversationId cid, String selectorExpression) {
        this.cid = cid;
        this.selectorExpression = selectorExpression;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof TopicNotificationSelection)) {
            return false;
        }

        TopicNotificationSelection other = (TopicNotificationSelection) obj;

        // Both fields are dereferenced. The constructor accepts nulls, but a null field makes
        // equals and hashCode throw.
        return this.cid.equals(other.cid)
                && this.selectorExpression.equals(other.selectorExpression);
    }

    /**
     * Returns the conversation ID of the conversation requesting
     * notifications against a given selector.
     *
     */
    public ConversationId getConversationId() {
        return cid;
    }

    /**
     * Returns the selector expression to be monitored.
     *
     */
    public String getSelectorExpression() {
        return selectorExpression;
    }

    @Override
    public int hashCode() {
        // This combines the same two fields as equals, starting from 17 and multiplying by 31.
        // Overflow wraps, which is harmless for a hash.
        int result = 17;
        result = 31 * result + cid.hashCode();
        result = 31 * result + selectorExpression.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return String.format("%s(%s, %s)", TopicNotificationSelection.class.getSimpleName(), cid, selectorExpression);
    }
}
