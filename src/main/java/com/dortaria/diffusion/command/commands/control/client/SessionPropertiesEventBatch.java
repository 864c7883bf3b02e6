package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.command.commands.control.AbstractContextInjectable;
import com.dortaria.diffusion.conversation.ConversationId;

import java.util.Collections;
import java.util.List;

/**
 * Wraps a list of {@link SessionPropertiesEvent SessionPropertiesEvents}
 * for transmission to client listeners.
 *
 */
public final class SessionPropertiesEventBatch
    extends AbstractContextInjectable {

    /**
     * Always an unmodifiable view, in the caller's order.
     */
    private final List<SessionPropertiesEvent> events;

    /**
     * Constructor.
     *
     * @param events a list of the events; will be made unmodifiable.
     */
    public SessionPropertiesEventBatch(
        final List<SessionPropertiesEvent> events) {

        // A view of the caller's list, not a copy, so later changes to it are visible. The event
        // list carries no conversation ID.
        this(null, Collections.unmodifiableList(events));
    }

    /**
     * Constructor.
     *
     * @param event a single session properties event to be dispatched.
     */
    public SessionPropertiesEventBatch(
        final SessionPropertiesEvent event) {

        // A one-element immutable list; the conversation ID is null.
        this(null, Collections.singletonList(event));
    }

    /**
     * Constructor.
     *
     * @param cid the conversation ID, may be <code>null</code>.
     * @param events the list of session properties events to be dispatched.
     */
    SessionPropertiesEventBatch(
        final ConversationId cid,
        final List<SessionPropertiesEvent> events) {
        // The conversation ID may be null; only the package-private constructor supplies one.
        super(cid);
        this.events = Collections.unmodifiableList(events);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        else if (!super.equals(obj)) {
            return false;
        }
        final SessionPropertiesEventBatch other =
            (SessionPropertiesEventBatch) obj;
        return events.equals(other.events);
    }

    /**
     * @return the list of events in this batch.
     */
    public List<SessionPropertiesEvent> getEvents() {
        return events;
    }

    @Override
    public int hashCode() {
        final int code = super.hashCode();
        return 31 * code + events.hashCode();
    }

    @Override
    public String toString() {
        // Shows only the event count, not the events themselves.
        final StringBuilder buf = new StringBuilder(100);
        buf.append(SessionPropertiesEventBatch.class.getSimpleName());
        buf.append(" batch of ");
        buf.append(events.size());
        buf.append(" events");
        final ConversationId cid = getContextUnchecked();
        if (cid != null) {
            buf.append(", cid=").append(cid);
        }
        return buf.toString();
    }
}
