package com.dortaria.diffusion.command.receiver;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.logs.i18n.I18nLogger;

import org.slf4j.Logger;

/**
 * A command service whose handling may throw: an exception fails the command instead of
 * escaping to the caller.
 *
 * @param <C> the command type
 * @param <R> the response type
 * @param <S> the type of the session the command comes from
 */
public abstract class AbstractCommandService<C, R, S> implements CommandService<C, R, S> {

    private static final Logger LOG = I18nLogger.getLogger(AbstractCommandService.class);

    @Override
    public final void onRequest(S session, C request, ServiceCallback<R> callback) {
        try {
            safeOnRequest(session, request, callback);
        }
        // CHECKSTYLE.OFF: IllegalCatch
        catch (Exception e) {
            // CHECKSTYLE.ON: IllegalCatch
            LOG.debug("{} failed to handle {}", this, request, e);
            callback.fail(ErrorReason.CALLBACK_EXCEPTION, e.toString());
        }
    }

    /**
     * Handles a command, answering through the callback.
     *
     * @param session the session the command comes from
     * @param request the command
     * @param callback takes the response or the failure
     * @throws Exception on failure, which fails the command
     */
    protected abstract void safeOnRequest(S session, C request, ServiceCallback<R> callback) throws Exception;
}
