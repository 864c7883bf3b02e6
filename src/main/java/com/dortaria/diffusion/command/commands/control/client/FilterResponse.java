package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.session.impl.InternalSessionId;

/**
 * A response in the context of a conversation.
 */
public class FilterResponse {
    /**
     * Each public constructor fills one of response and errorReason and leaves the other null. cid
     * and sessionId are dereferenced in equals and hashCode, so they must be non-null.
     */
    private final ConversationId cid;
    private final InternalSessionId sessionId;
    private final MessagingResponse response;
    private final ErrorReason errorReason;


    /**
     * Constructor.
     *
     * @param cid the ConversationId context
     * @param sessionId session id original context was received from
     * @param response response
     */
    public FilterResponse(ConversationId cid, InternalSessionId sessionId, MessagingResponse response) {
        this(cid, sessionId, response, null);
    }

    /**
     * Constructor.
     *
     * @param cid the ConversationId context
     * @param sessionId session id original context was received from
     * @param reason reason for error
     */
    public FilterResponse(ConversationId cid, InternalSessionId sessionId, ErrorReason reason) {
        this(cid, sessionId, null, reason);
    }

    /**
     * Both public constructors delegate here, passing null for whichever of response and
     * errorReason they do not take.
     */
    private FilterResponse(ConversationId cid, InternalSessionId sessionId, MessagingResponse response, ErrorReason reason) {
        this.cid = cid;
        this.sessionId = sessionId;
        this.response = response;
        this.errorReason = reason;
    }

    private boolean equalsErrorReason(FilterResponse other) {
        return errorReason == null ? other.errorReason == null : errorReason.equals(other.errorReason);
    }

    private boolean equalsMessagingResponse(FilterResponse other) {
        return response == null ? other.response == null : response.equals(other.response);
    }

    /**
     * All four fields take part. The nullable response and errorReason go through null-aware
     * helpers, so two nulls count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof FilterResponse)) {
            return false;
        }

        FilterResponse other = (FilterResponse) obj;

        return cid.equals(other.cid)
                && sessionId.equals(other.sessionId)
                && equalsMessagingResponse(other)
                && equalsErrorReason(other);
    }

    /**
     * @return the {@link ConversationId} context
     */
    public ConversationId getContext() {
        return cid;
    }


    /**
     * @return an {@link ErrorReason} or null if {@link #getResponse()} is not null
     */
    public ErrorReason getErrorReason() {
        return errorReason;
    }

    /**
     * @return a {@link MessagingResponse} or null if {@link #getErrorReason()} is not null
     */
    public MessagingResponse getResponse() {
        return response;
    }

    /**
     * @return the session id for the session the original context was received on
     */
    public InternalSessionId getSessionId() {
        return sessionId;
    }

    /**
     * Null response or errorReason is skipped rather than mixed in. This matches equals, which
     * treats two nulls as equal.
     */
    @Override
    public int hashCode() {
        int hash = cid.hashCode() * 31 + sessionId.hashCode();

        if (response != null) {
            hash = hash * 31 + response.hashCode();
        }
        if (errorReason != null) {
            hash = hash * 31 + errorReason.hashCode();
        }

        return hash;
    }

    @Override
    public String toString() {
        return String.format("%s[%s, %s, %s, %s]",
                getClass().getSimpleName(),
                cid,
                sessionId,
                response,
                errorReason);
    }
}
