package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.features.control.clients.ClientControl.CloseReason;
import com.dortaria.diffusion.client.features.control.clients.ClientControl.SessionPropertiesListener;
import com.dortaria.diffusion.command.commands.control.AbstractContextInjectable;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.session.impl.InternalSessionId;

import java.util.Collections;
import java.util.Map;

import java8.util.Objects;

/**
 * Class that represents a single event.
 *
 */
public final class SessionPropertiesEvent
    extends AbstractContextInjectable {
    /**
     * An enum representing the type of event.
     *
     */
    public enum Type { OPEN, UPDATE, CLOSE }
    /**
     * The event type decides which fields are set. OPEN sets only the new properties. UPDATE sets
     * the update type and both maps. CLOSE sets the old properties and the close reason. All other
     * fields stay null.
     */
    private final Type theEventType;

    private final SessionPropertiesListener.EventType theUpdateType;
    private final InternalSessionId theSessionId;
    private final Map<String, String> theOldProperties;
    private final Map<String, String> theNewProperties;
    private final CloseReason theCloseReason;

    private SessionPropertiesEvent(
        final ConversationId cid,
        final Type eventType,
        final SessionPropertiesListener.EventType updateType,
        final InternalSessionId sessionId,
        final Map<String, String> oldProperties,
        final Map<String, String> newProperties,
        final CloseReason closeReason) {

        // The conversation ID may be null; the public factories always pass null.
        super(cid);

        theEventType = eventType;
        theUpdateType = updateType;
        theSessionId = sessionId;
        theOldProperties = oldProperties;
        theNewProperties = newProperties;
        theCloseReason = closeReason;
    }

    /**
     * Create a new close event.
     *
     * @param sessionId the session ID of the event.
     * @param closeReason the reason the client session closed.
     * @param properties the properties the client session had at the time of
     * closing.
     * @return a new event.
     */
    public static SessionPropertiesEvent createCloseEvent(
        final InternalSessionId sessionId,
        final CloseReason closeReason,
        final Map<String, String> properties) {

        // Public factories create events without a conversation ID; the package-private overloads
        // take one for the serialiser.
        return createCloseEvent(
            null,
            sessionId,
            closeReason,
            properties);
    }

    /**
     * Create a new open event.
     *
     * @param sessionId the session ID of the event.
     * @param properties the properties the client session has when the session
     * is opened.
     * @return a new event.
     */
    public static SessionPropertiesEvent createOpenEvent(
        final InternalSessionId sessionId,
        final Map<String, String> properties) {

        return createOpenEvent(
            null,
            sessionId,
            properties);
    }

    /**
     * Create a new update event.
     *
     * @param sessionId the session ID of the event.
     * @param updateType the type of update.
     * @param oldProperties the set of old properties of the client session.
     * @param newProperties the set of new properties of the client session.
     * @return a new event.
     */
    public static SessionPropertiesEvent createUpdateEvent(
        final InternalSessionId sessionId,
        final SessionPropertiesListener.EventType updateType,
        final Map<String, String> oldProperties,
        final Map<String, String> newProperties) {

        return createUpdateEvent(
            null,
            sessionId,
            updateType,
            oldProperties,
            newProperties);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        else if (!super.equals(obj)) {
            return false;
        }
        final SessionPropertiesEvent other = (SessionPropertiesEvent) obj;
        // The session ID must be non-null. The other fields are null depending on the event type,
        // so they are compared null-safely.
        return
            theEventType == other.theEventType &&
            theSessionId.equals(other.theSessionId) &&
            Objects.equals(theOldProperties,
                other.theOldProperties) &&
            Objects.equals(theNewProperties,
                other.theNewProperties) &&
            Objects.equals(theCloseReason,
                other.theCloseReason) &&
            Objects.equals(theUpdateType,
                other.theUpdateType);
    }

    /**
     * @return the reason for closing, or <code>null</code> if this event
     * isn't a close event.
     */
    public CloseReason getCloseReason() {
        return theCloseReason;
    }

    /**
     * @return the mapping from properties to the new (update) value.
     */
    public Map<String, String> getNewProperties() {
        return theNewProperties;
    }

    /**
     * @return the mapping from properties to the old (previous) value.
     */
    public Map<String, String> getOldProperties() {
        return theOldProperties;
    }

    /**
     * @return the session ID
     */
    public InternalSessionId getSessionId() {
        return theSessionId;
    }

    /**
     * @return the event type.
     */
    public Type getType() {
        return theEventType;
    }

    /**
     * @return the update reason, or <code>null</code> if the event was not an
     * update event.
     */
    public SessionPropertiesListener.EventType getUpdateType() {
        return theUpdateType;
    }

    @Override
    public int hashCode() {
        int code = super.hashCode();
        code = 31 * code + theEventType.hashCode();
        code = 31 * code + theSessionId.hashCode();
        // Null fields are skipped rather than hashed. Equal events have the same null fields, so
        // this stays consistent with equals.
        if (theOldProperties != null) {
            code = 31 * code + theOldProperties.hashCode();
        }
        if (theNewProperties != null) {
            code = 31 * code + theNewProperties.hashCode();
        }
        if (theCloseReason != null) {
            code = 31 * code + theCloseReason.hashCode();
        }
        if (theUpdateType != null) {
            code = 31 * code + theUpdateType.hashCode();
        }
        return code;
    }

    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder(200);
        buf.append(SessionPropertiesEvent.class.getSimpleName());
        buf.append(':');
        buf.append(theEventType);
        buf.append('(');
        buf.append(theSessionId);
        buf.append(',');
        // Prints only the fields the event type sets. A close event's properties are held as old
        // properties.
        switch(theEventType) {
            case OPEN:
                buf.append(theNewProperties);
                break;
            case UPDATE:
                buf.append(theUpdateType);
                buf.append(',');
                buf.append(theOldProperties);
                buf.append(',');
                buf.append(theNewProperties);
                break;
            case CLOSE:
                buf.append(theOldProperties);
                buf.append(',');
                buf.append(theCloseReason);
                break;
            default:
                /* no-op; impossible */
        }
        // The conversation ID may be null, and it is only appended when present.
        final ConversationId cid = getContextUnchecked();
        if (cid != null) {
            buf.append(',').append(cid);
        }
        buf.append(')');

        return buf.toString();
    }

    /**
     * Create a new close event.
     *
     * @param cid the conversation ID, may be <code>null</code>.
     * @param sessionId the session ID of the event.
     * @param closeReason the reason the client session closed.
     * @param properties the properties the client session had at the time of
     * closing.
     * @return a new event.
     */
    static SessionPropertiesEvent createCloseEvent(
        final ConversationId cid,
        final InternalSessionId sessionId,
        final CloseReason closeReason,
        final Map<String, String> properties) {

        // Close properties are stored as old properties, with new properties left null.
        // unmodifiableMap is a view, not a copy, and throws on a null map.
        return new SessionPropertiesEvent(
            cid,
            Type.CLOSE,
            null,
            sessionId,
            Collections.unmodifiableMap(properties),
            null,
            closeReason);
    }

    /**
     * Create a new open event.
     *
     * @param cid the conversation ID, may be <code>null</code>.
     * @param sessionId the session ID of the event.
     * @param properties the properties the client session has when the session
     * is opened.
     * @return a new event.
     */
    static SessionPropertiesEvent createOpenEvent(
        final ConversationId cid,
        final InternalSessionId sessionId,
        final Map<String, String> properties) {

        // Open properties are stored as new properties, with old properties left null.
        return new SessionPropertiesEvent(
            cid,
            Type.OPEN,
            null,
            sessionId,
            null,
            Collections.unmodifiableMap(properties),
            null);
    }

    /**
     * Create a new update event.
     *
     * @param cid the conversation ID, may be <code>null</code>.
     * @param sessionId the session ID of the event.
     * @param updateType the type of update.
     * @param oldProperties the set of old properties of the client session.
     * @param newProperties the set of new properties of the client session.
     * @return a new event.
     */
    static SessionPropertiesEvent createUpdateEvent(
        final ConversationId cid,
        final InternalSessionId sessionId,
        final SessionPropertiesListener.EventType updateType,
        final Map<String, String> oldProperties,
        final Map<String, String> newProperties) {

        // Both maps are wrapped as views, so neither may be null.
        return new SessionPropertiesEvent(
            cid,
            Type.UPDATE,
            updateType,
            sessionId,
            Collections.unmodifiableMap(oldProperties),
            Collections.unmodifiableMap(newProperties),
            null);
    }

}
