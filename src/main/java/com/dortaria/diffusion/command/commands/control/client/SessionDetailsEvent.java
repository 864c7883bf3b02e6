package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.details.SessionDetails;
import com.dortaria.diffusion.client.features.control.clients.ClientControl;
import com.dortaria.diffusion.command.commands.control.AbstractContextInjectable;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.session.impl.InternalSessionId;

/** Session details event. */
public final class SessionDetailsEvent extends AbstractContextInjectable {
    /**
     * The close reason is null for OPEN and UPDATE events and set for CLOSE events made by
     * createSessionCloseEvent.
     */
    private final Type type;
    private final InternalSessionId sessionId;
    private final SessionDetails details;
    private final ClientControl.CloseReason closeReason;

    /**
     * Used by the open and update factories. The context is null because these events are created
     * locally rather than decoded.
     */
    private SessionDetailsEvent(Type type, InternalSessionId sessionId, SessionDetails details,
            ClientControl.CloseReason reason) {
        this(type, sessionId, details, reason, null);
    }

    /**
     * Create a session details event for a session close.
     *
     * @param sessionId the source session id.
     * @param details the session details.
     * @param reason the close reason.
     * @return the created instance.
     */
    public static SessionDetailsEvent createSessionCloseEvent(
        InternalSessionId sessionId,
        SessionDetails details,
        ClientControl.CloseReason reason) {
        // Calls the context-taking constructor directly with a null context.
        return new SessionDetailsEvent(Type.CLOSE, sessionId, details, reason, null);
    }

    /**
     * Create a session details event for a session open.
     *
     * @param sessionId the source session id.
     * @param details the session details.
     * @return the created instance.
     */
    public static SessionDetailsEvent createSessionOpenEvent(InternalSessionId sessionId, SessionDetails details) {
        return new SessionDetailsEvent(Type.OPEN, sessionId, details, null);
    }

    /**
     * Create a session details event for a session update.
     *
     * @param sessionId the source session id.
     * @param details the session details.
     * @return the created instance.
     */
    public static SessionDetailsEvent createSessionUpdateEvent(InternalSessionId sessionId, SessionDetails details) {
        return new SessionDetailsEvent(Type.UPDATE, sessionId, details, null);
    }

    /**
     * The close reason is compared null-safely because open and update events carry none. The cast
     * relies on super.equals having already returned false for other types.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!super.equals(o)) {
            return false;
        }
        SessionDetailsEvent other = (SessionDetailsEvent) o;
        return
            type                                .equals(other.type                              ) &&
            sessionId                           .equals(other.sessionId                         ) &&
            details                             .equals(other.details                           ) &&
            (
                (closeReason == null && other.closeReason == null) ||
                (closeReason != null              && closeReason.equals(other.closeReason       ))
            );
    }

    /** @return the close reason. */
    public ClientControl.CloseReason getCloseReason() {
        return closeReason;
    }

    /** @return the session details. */
    public SessionDetails getSessionDetails() {
        return details;
    }

    /** @return the session id. */
    public InternalSessionId getSessionId() {
        return sessionId;
    }

    /** @return the event type. */
    public Type getType() {
        return type;
    }

    /**
     * The close reason is mixed in only when present. Two equal events either both have a null
     * reason or have equal ones, so equal events still hash the same.
     */
    @Override
    public int hashCode() {
        int hash = super.hashCode();
        hash *= 31;
        hash += type     .hashCode();
        hash *= 31;
        hash += sessionId.hashCode();
        hash *= 31;
        hash += details  .hashCode();
        if (closeReason != null) {
            hash *= 31;
            hash += closeReason.hashCode();
        }
        return hash;
    }

    /**
     * The context is included, so two events that differ only in conversation are told apart in
     * logs.
     */
    @Override
    public String toString() {
        return String.format("%s-%s(%s, %s, %s, %s)",
            SessionDetailsEvent.class.getSimpleName(),
            type,
            sessionId,
            details,
            closeReason,
            getContextUnchecked());
    }

    /** Internal constructor with context. */
    SessionDetailsEvent(Type type, InternalSessionId sessionId, SessionDetails details,
            ClientControl.CloseReason closeReason, ConversationId context) {
        // The context is held by the superclass. This constructor is the one the serialiser uses
        // to restore a decoded context.
        super(context);
        this.type = type;
        this.sessionId = sessionId;
        this.details = details;
        this.closeReason = closeReason;
    }

    /** Type of event. */
    public enum Type {
        /** Session open. */
        OPEN,
        /** Session details update. */
        UPDATE,
        /** Session close. */
        CLOSE
    }
}
