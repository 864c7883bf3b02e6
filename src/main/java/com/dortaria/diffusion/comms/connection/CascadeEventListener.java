package com.dortaria.diffusion.comms.connection;

import com.dortaria.diffusion.client.session.SessionAttributes;
import com.dortaria.diffusion.logs.i18n.I18nLogger;

import org.slf4j.Logger;

/**
 * An event listener.
 * <P>
 * Implementations of this interface allow external code to receive updates on connection cascading operations.
 *
 */
public interface CascadeEventListener {

    /**
     * Noop listener.
     */
    CascadeEventListener NOOP = new Noop();

    /**
     * Listener that logs events at suitable logging levels.
     */
    CascadeEventListener LOGGING = new Logging();

    /**
     * A connection attempt was made.
     */
    void onConnectionAttempt(SessionAttributes.Transport transport);

    /**
     * A connection has been made and negotiated.
     */
    void onConnection();

    /**
     * A fatal connection exception has occurred that is not retriable.
     */
    void onFatalConnectionException();

    /**
     * All transports have been tried.
     */
    void onTransportsExhausted();

    /**
     * The Java no-op listener.
     */
    final class Noop implements CascadeEventListener {

        /**
         * Every method in this class is empty, so the listener can be passed wherever one is
         * required without checking for null.
         */
        @Override
        public void onConnectionAttempt(SessionAttributes.Transport transport) {
            // No-op
        }

        @Override
        public void onConnection() {
            // No-op
        }

        @Override
        public void onFatalConnectionException() {
            // No-op
        }

        @Override
        public void onTransportsExhausted() {
            // No-op
        }

        /**
         * The constructor is private, so NOOP is the only instance.
         */
        private Noop() {
        }
    }

    /**
     * The Java logging listener.
     */
    final class Logging implements CascadeEventListener {

        /**
         * Logger.
         */
        private static final Logger LOG = I18nLogger.getLogger(Logging.class);

        @Override
        public void onConnectionAttempt(SessionAttributes.Transport transport) {
            // Logged once for each transport tried, at debug, so the order of attempts shows up in
            // the debug log.
            LOG.debug("Attempting to connect with {}", transport);
        }

        @Override
        public void onConnection() {
            // Success and exhaustion are logged only at trace, one level below attempts and fatal
            // responses.
            LOG.trace("Connection established");
        }

        @Override
        public void onFatalConnectionException() {
            // Logged at debug, the same level as the attempts, so it appears next to the attempt
            // that received it.
            LOG.debug("A non-retriable response was received from the server");
        }

        @Override
        public void onTransportsExhausted() {
            LOG.trace("All transports have been attempted");
        }

        /**
         * The constructor is private, so LOGGING is the only instance and all logging goes through
         * the one static logger.
         */
        private Logging() {
        }
    }
}
