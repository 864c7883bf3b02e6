package com.dortaria.diffusion.client.features.impl;

import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.comms.connection.ProtocolVersion;

/**
 * Identifies a client feature with its containing {@link Session}.
 */
public abstract class AbstractFeature {

    private final Session session;

    private final InternalSession internalSession;

    /**
     * Protected constructor so this class cannot be instantiated.
     *
     * @param session
     *            the session with which this feature is associated.
     * @param internalSession
     *            The internal session with which this feature is associated
     */
    protected AbstractFeature(Session session, InternalSession internalSession) {
        this.session = session;
        this.internalSession = internalSession;
    }

    /**
     * Get the current active protocol version
     *
     * @return the version
     */
    protected final ProtocolVersion getProtocolVersion() {
        // The version is read from the internal session on every call rather than stored, so
        // callers always get whatever the session reports at that moment.
        return internalSession.getProtocolVersion();
    }

    /**
     * Returns the session object with which this feature is associated.
     *
     * @return The session object.
     */
    public final Session getSession() {
        return session;
    }

    /**
     * Return the {@link InternalSession}
     *
     * @return the internal session
     */
    protected final InternalSession internalSession() {
        return internalSession;
    }

    @Override
    public final String toString() {
        // Final, so every feature renders the same way: the concrete class's simple name, a dash,
        // then the session id, e.g. "PingsImpl-" followed by the id.
        return getClass().getSimpleName() + "-" + internalSession.getSessionId();
    }

}
