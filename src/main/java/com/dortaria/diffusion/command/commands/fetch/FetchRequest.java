package com.dortaria.diffusion.command.commands.fetch;

import com.dortaria.diffusion.conversation.ConversationId;

/**
 * Wrapper for fetch request.
 */
public final class FetchRequest {

    /**
     * equals and hashCode dereference both fields, so both the selector and the conversation ID
     * are expected to be non-null.
     */
    private final String selectorExpression;
    private final ConversationId conversationID;

    /**
     * Constructor.
     *
     * @param selectorExpression an expression to use to select topics to fetch.
     * @param conversationID the conversation ID of the receiver of this
     * request.
     */
    public FetchRequest(String selectorExpression, ConversationId conversationID) {
        this.selectorExpression = selectorExpression;
        this.conversationID = conversationID;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // This compares the exact class rather than using instanceof. The class is final, so both
        // give the same result.
        if (o == null || o.getClass() != FetchRequest.class) {
            return false;
        }
        FetchRequest that = (FetchRequest) o;
        return this.conversationID.equals(that.conversationID) && this.selectorExpression.equals(that.selectorExpression);
    }

    /**
     * @return the conversation ID of the receiver of this request.
     */
    public ConversationId getConversationID() {
        return conversationID;
    }

    /**
     * @return the expression to use to select topics to fetch.
     */
    public String getSelectorExpression() {
        return selectorExpression;
    }

    /**
     * @return the hashcode for this instance.
     */
    @Override
    public int hashCode() {
        // This must stay consistent with equals, which compares the same two fields.
        return selectorExpression.hashCode() + conversationID.hashCode() * 31;
    }

    @Override
    public String toString() {
        return String.format("%s : %s : %s", FetchRequest.class.getSimpleName(),
                selectorExpression, conversationID);
    }
}
