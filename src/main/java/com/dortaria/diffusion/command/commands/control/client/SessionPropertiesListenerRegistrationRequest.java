package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.conversation.ConversationId;

import java.util.Collections;
import java.util.Set;

import java8.util.Objects;

/**
 * A request for the registration of a listener for a client. If the request is
 * to deregister then {@link #theRequestedProperties} will be <code>null</code>.
 *
 */
public final class SessionPropertiesListenerRegistrationRequest {

    /**
     * Null means deregister; registration always stores a non-null, unmodifiable set.
     */
    private final Set<String> theRequestedProperties;
    private final ConversationId theConversationId;

    private SessionPropertiesListenerRegistrationRequest(
        final Set<String> requestProperties,
        final ConversationId cid) {
        theRequestedProperties = requestProperties;
        theConversationId = cid;
    }

    /**
     * Create a deregistration request.
     *
     * @param cid the conversation ID.
     * @return a new request object for unregistering a listener.
     */
    public static SessionPropertiesListenerRegistrationRequest
        createDeregistrationRequest(
            final ConversationId cid) {

        // A null property set marks deregistration. equals, hashCode and toString all handle the
        // null.
        return new SessionPropertiesListenerRegistrationRequest(null, cid);
    }

    /**
     * Create a registration request.
     *
     * @param requestProperties the set of properties to listen for.
     * @param cid the conversation ID.
     * @return a new request object for registering a listener.
     */
    public static SessionPropertiesListenerRegistrationRequest
        createRegistrationRequest(
        final Set<String> requestProperties,
        final ConversationId cid) {

        // A view of the caller's set, not a copy, so later changes to it are visible. A null set
        // throws here, so registration never yields null.
        return new SessionPropertiesListenerRegistrationRequest(
            Collections.unmodifiableSet(requestProperties),
            cid);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        else if (obj == null) {
            return false;
        }
        else if (obj.getClass() != SessionPropertiesListenerRegistrationRequest.class) {
            return false;
        }
        final SessionPropertiesListenerRegistrationRequest request =
            (SessionPropertiesListenerRegistrationRequest) obj;
        // The conversation ID must be non-null, while the property set is compared null-safely.
        return theConversationId.equals(request.theConversationId) &&
            Objects.equals(theRequestedProperties, request.theRequestedProperties);
    }

    /**
     * @return the conversation ID.
     */
    public ConversationId getConversationID() {
        return theConversationId;
    }

    /**
     * @return the set of properties to be listened to. If this is
     * <code>null</code>, then the listener should be removed.
     */
    public Set<String> getRequestedProperties() {
        return theRequestedProperties;
    }

    @Override
    public int hashCode() {
        // A null property set hashes as 0, so a deregistration request hashes to 31 * (31 + cid
        // hash).
        int result = 31 + theConversationId.hashCode();
        result = 31 * result +
            (theRequestedProperties == null ?
                0 : theRequestedProperties.hashCode());
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder(200);
        buf.append(SessionPropertiesListenerRegistrationRequest.class.getSimpleName());
        buf.append(':');
        buf.append(theConversationId);
        buf.append(' ');
        // A null set is printed as "Deregister" rather than as "null".
        if (theRequestedProperties == null) {
            buf.append("Deregister");
        }
        else {
            buf.append("Register ");
            buf.append(theRequestedProperties);
        }
        return buf.toString();
    }
}
