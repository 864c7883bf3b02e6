package com.dortaria.diffusion.topics.update.registration;

import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.topics.update.UpdateSourceState;

/**
 * Describes the request for updating the state of an update source.
 *
 */
public class UpdateSourceStateRequest {

    /**
     * All three fields must be non-null, because equals and hashCode dereference them without
     * checks.
     */
    private final ConversationId cid;
    private final UpdateSourceState oldState;
    private final UpdateSourceState newState;

    /**
     * The constructor.
     *
     * @param cid See {@link #getConversationId()}
     * @param oldState See {@link #getOldState()}
     * @param newState See {@link #getNewState()}
     */
    public UpdateSourceStateRequest(
        ConversationId cid,
        UpdateSourceState oldState,
        UpdateSourceState newState) {
        this.cid = cid;
        this.oldState = oldState;
        this.newState = newState;
    }

    /**
     * The conversation identifier for the request.
     *
     * @return The conversation identifier.
     */
    public ConversationId getConversationId() {
        return this.cid;
    }

    /**
     * The update source state to change to.
     *
     * @return The new state.
     */
    public UpdateSourceState getNewState() {
        return this.newState;
    }

    /**
     * The update source state to change from.
     *
     * @return The original state.
     */
    public UpdateSourceState getOldState() {
        return this.oldState;
    }

    @Override
    public int hashCode() {
        // Adds the conversation id hash to both state hashes times 31; it reads the same three
        // fields as equals, so equal requests always hash equally.
        return
            this.cid.hashCode() +
            (this.oldState.hashCode() * 31) +
            (this.newState.hashCode() * 31);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Requires an exact class match, so a subclass instance never equals this one and equals
        // stays symmetric.
        if (obj == null || !getClass().equals(obj.getClass())) {
            return false;
        }
        final UpdateSourceStateRequest other =
            (UpdateSourceStateRequest)obj;

        return
            this.oldState.equals(other.oldState) &&
            this.newState.equals(other.newState) &&
            this.cid.equals(other.cid);
    }

    @Override
    public String toString() {
        return String.format(
            "%s[%s, %s, %s]",
            getClass().getSimpleName(),
            this.cid,
            this.oldState,
            this.newState);
    }
}
