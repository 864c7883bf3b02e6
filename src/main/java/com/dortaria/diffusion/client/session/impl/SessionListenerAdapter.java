/*
 * Wraps an application Session.Listener so the internal session can notify it of state changes,
 * passing the public Session in place of the internal one. Equality and hash code depend only on
 * the wrapped listener, so a new wrapper built for removal matches the one registered earlier.
 * Exceptions thrown by the listener are logged and reported to the internal session's error
 * handler.
 */
package com.dortaria.diffusion.client.session.impl;

import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.internal.session.SessionErrorImpl;
import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.logs.i18n.I18nLogger;

import org.slf4j.Logger;

/**
 * Adapter to convert the public {@link com.dortaria.diffusion.client.session.Session.Listener}
 * to the internal {@link InternalSession.InternalSessionListener}.
 */
final class SessionListenerAdapter implements InternalSession.InternalSessionListener {

    private static final Logger LOG = I18nLogger.getLogger(SessionListenerAdapter.class);

    private final Session session;
    private final Session.Listener sessionListener;

    /**
     * Constructor.
     *
     * @param session the session
     * @param sessionListener the sessionListener callback
     */
    SessionListenerAdapter(Session session, Session.Listener sessionListener) {
        this.session = session;
        this.sessionListener = sessionListener;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // An exact class match, not instanceof, so only another SessionListenerAdapter can be
        // equal, and then only when the wrapped listeners are equal.
        if (o == null || !o.getClass().equals(SessionListenerAdapter.class)) {
            return false;
        }
        final SessionListenerAdapter that = (SessionListenerAdapter)o;
        return this.sessionListener.equals(that.sessionListener);
    }

    @Override
    public int hashCode() {
        // Uses the listener's hash code to stay consistent with equals, which ignores the session.
        return this.sessionListener.hashCode();
    }

    @Override
    public void onSessionEvent(InternalSession iSession, Session.State oldState, Session.State newState) {
        try {
            sessionListener.onSessionStateChanged(session, oldState, newState);
        } catch (Exception e) {
            // Ordinary exceptions are logged, reported to the error handler and then absorbed, so
            // one failing listener does not stop the state change from being delivered.
            LOG.error("SESSION_LISTENER_EXCEPTION", sessionListener, e);
            iSession.getErrorHandler().notifyError(new SessionErrorImpl(e.toString(), e));
        } catch (Throwable e) {
            // Errors and other non-Exception throwables are logged and reported in the same way,
            // then rethrown.
            LOG.error("SESSION_LISTENER_EXCEPTION", sessionListener, e);
            iSession.getErrorHandler().notifyError(new SessionErrorImpl(e.toString(), e));
            throw e;
        }
    }
}
