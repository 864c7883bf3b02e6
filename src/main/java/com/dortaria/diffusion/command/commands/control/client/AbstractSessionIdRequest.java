package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.session.impl.InternalSessionId;

/**
 * A request about one session, named by its id.
 */
public abstract class AbstractSessionIdRequest {

    private final InternalSessionId sessionId;

    /**
     * Constructor.
     *
     * @param sessionId the session the request is about
     */
    protected AbstractSessionIdRequest(InternalSessionId sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * @return the session the request is about
     */
    public final InternalSessionId getSessionId() {
        return sessionId;
    }

    /**
     * Appends what the request holds to its string form. Subclasses add their own fields after
     * the session id.
     *
     * @param builder the string being built
     */
    protected void appendStringDetails(StringBuilder builder) {
        builder.append(sessionId);
    }

    /**
     * Equal when of the same class, about the same session. Subclasses compare their own fields
     * after calling this.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        return sessionId.equals(((AbstractSessionIdRequest) obj).sessionId);
    }

    @Override
    public int hashCode() {
        return sessionId.hashCode();
    }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder(getClass().getSimpleName()).append('[');
        appendStringDetails(builder);
        return builder.append(']').toString();
    }
}
