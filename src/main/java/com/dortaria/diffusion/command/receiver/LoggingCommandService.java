package com.dortaria.diffusion.command.receiver;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.logs.i18n.I18nLogger;

import java8.util.Objects;

import org.slf4j.Logger;

/**
 * A {@link CommandService} that can be used to wrap another {@link CommandService} which logs useful debugging
 * information to the <code>DEBUG</code> log level when requests are executed.
 *
 *
 * @param <C> the type of the request
 * @param <R> the type of the response
 * @param <S> the type of the session associated with the request
 */
public class LoggingCommandService<C, R, S> implements CommandService<C, R, S> {
    private static final Logger LOG = I18nLogger.getLogger(LoggingCommandService.class);

    private final CommandService<C, R, S> service;

    /**
     * @param service The command service to wrap.
     */
    protected LoggingCommandService(CommandService<C, R, S> service) {
        // Fails fast with NullPointerException on a null delegate instead of at the first request.
        this.service = Objects.requireNonNull(service, "Delegate service cannot be null");
    }

    public static <C, R, S> LoggingCommandService<C, R, S> create(CommandService<C, R, S> service) {
        return new LoggingCommandService<>(service);
    }

    @Override
    public void onRequest(final S session, C request, final ServiceCallback<R> callback) {
        // Logged before delegating, so the request appears even if the delegate throws.
        LOG.debug("{}: Has received a request {} from {}", service, request, session);
        // The callback is wrapped so that the response or failure is logged with the session
        // before it is passed on.
        service.onRequest(session, request, new LoggingCallback(callback, session));
    }

    @Override
    public String toString() {
        // Log lines and callers see the wrapped service's name.
        return service.toString();
    }

    private final class LoggingCallback implements ServiceCallback<R> {
        private final ServiceCallback<R> callback;
        private final S session;

        LoggingCallback(ServiceCallback<R> callback, S session) {
            this.callback = callback;
            this.session = session;
        }

        @Override
        public void fail(ErrorReason errorReason, String errorMessage) {
            // Passes a message key, not a format string, unlike the other log calls.
            LOG.debug("CMD_SERVICE_LOGGER_COMMAND_ERROR", service, session, errorReason, errorMessage);
            callback.fail(errorReason, errorMessage);
        }

        @Override
        public void respond(R response) {
            LOG.debug("{}: Responding to {} with {}", service, session, response);
            callback.respond(response);
        }
    }
}
