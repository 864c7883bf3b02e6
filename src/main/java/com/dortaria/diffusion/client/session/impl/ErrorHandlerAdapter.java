/*
 * Forwards each error reported through the internal error callback to a public error handler,
 * paired with the session given at construction.
 */
package com.dortaria.diffusion.client.session.impl;

import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.session.Session;

/**
 * Hands the errors of an internal session to the public session's error handler.
 */
final class ErrorHandlerAdapter implements InternalSession.InternalErrorHandler {

    private final Session session;
    private final Session.ErrorHandler errorHandler;

    ErrorHandlerAdapter(Session session, Session.ErrorHandler errorHandler) {
        this.session = session;
        this.errorHandler = errorHandler;
    }

    @Override
    public void notifyError(Session.SessionError error) {
        // The handler gets the stored session, since the error itself carries only a message.
        errorHandler.onError(session, error);
    }
}
