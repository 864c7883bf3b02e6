package com.dortaria.diffusion.client.internal.session;

import com.dortaria.diffusion.client.session.Session;

/**
 * A listener notified once, when the session it listens to closes.
 */
public abstract class ClosedSessionListener implements InternalSession.InternalSessionListener {

    @Override
    public final void onSessionEvent(InternalSession session, Session.State oldState, Session.State newState) {
        if (newState.isClosed() && !oldState.isClosed()) {
            onClosed();
        }
    }

    /**
     * Notifies that the session closed.
     */
    public abstract void onClosed();
}
