package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.details.SessionDetails;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.io.serialisation.Option;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * A request for the registration of session listener for a client. If the
 * request is to deregister then {@link #sessionDetails} will be empty.
 *
 */
public final class SessionListenerRegistrationRequest {
    /**
     * A single shared instance for "no details". Deregistration requests use it, and so does the
     * serialiser when it reads a zero presence flag.
     */
    static final Option<Set<SessionDetails.DetailType>> NONE_SESSION_DETAILS =
        new Option.None<Set<SessionDetails.DetailType>>() {};

    /**
     * Either none, which means deregister, or an unmodifiable set of the detail types to include
     * in events.
     */
    private final Option<Set<SessionDetails.DetailType>> sessionDetails;
    /**
     * Must be non-null, because equals and hashCode dereference it directly.
     */
    private final ConversationId cid;

    /**
     * Constructor.
     *
     * @param sessionDetails the requested session details, or none when
     * deregistering.
     * @param cid the conversation ID.
     */
    SessionListenerRegistrationRequest(
        final Option<Set<SessionDetails.DetailType>> sessionDetails,
        final ConversationId cid) {
        this.sessionDetails = sessionDetails;
        this.cid = cid;
    }

    /**
     * Create a deregistration request.
     *
     * @param cid the conversation ID.
     * @return a new request object for unregistering a listener.
     */
    public static SessionListenerRegistrationRequest createDeregistrationRequest(
        final ConversationId cid) {

        return new SessionListenerRegistrationRequest(
            NONE_SESSION_DETAILS,
            cid);
    }

    /**
     * Create a registration request.
     *
     * @param sessionDetails the set of details that will be included in the
     * registration events
     * @param cid the conversation ID.
     * @return a new request object for registering a listener.
     */
    public static SessionListenerRegistrationRequest createRegistrationRequest(
        final Set<SessionDetails.DetailType> sessionDetails,
        final ConversationId cid) {

        // EnumSet.copyOf takes a copy, so later changes to the caller's set are not seen. It
        // throws IllegalArgumentException for an empty set that is not itself an EnumSet.
        return new SessionListenerRegistrationRequest(
            new Option.Some<>(Collections.unmodifiableSet(
                EnumSet.copyOf(sessionDetails))), cid);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        else if (obj == null) {
            return false;
        }
        else if (obj.getClass() != SessionListenerRegistrationRequest.class) {
            return false;
        }
        final SessionListenerRegistrationRequest request =
            (SessionListenerRegistrationRequest) obj;
        return cid.equals(request.cid) &&
            sessionDetails.equals(request.sessionDetails);
    }

    /**
     * @return the conversation ID.
     */
    public ConversationId getConversationID() {
        return cid;
    }

    /**
     * @return the set of details registered on this client, or empty if
     * unregistering.
     */
    public Option<Set<SessionDetails.DetailType>> getSessionDetails() {
        return sessionDetails;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal requests hash alike.
        int result = sessionDetails.hashCode();
        result = 31 * result + cid.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return String.format("%s(%s, %s)",
            SessionListenerRegistrationRequest.class.getSimpleName(),
            sessionDetails,
            cid);
    }
}
