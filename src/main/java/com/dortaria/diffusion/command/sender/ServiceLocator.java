package com.dortaria.diffusion.command.sender;

import com.dortaria.diffusion.command.services.ServiceDefinition;

import java8.util.concurrent.CompletableFuture;

/**
 * Finds the server's services for a session.
 */
public interface ServiceLocator {

    /**
     * The reference handed out for a service the session's protocol does not support: every
     * command sent through it fails with {@link UnsupportedServiceRequestException}.
     */
    ServiceReference<?, ?> UNSUPPORTED_SERVICE = new ServiceReference<Object, Object>() {

        @Override
        public CompletableFuture<Object> sendCommand(Object command) {
            final CompletableFuture<Object> result = new CompletableFuture<>();
            result.completeExceptionally(new UnsupportedServiceRequestException());
            return result;
        }

        @Override
        public void sendCommand(Object command, ReferenceCallback<Object> callback) {
            callback.onFailure(new UnsupportedServiceRequestException());
        }

        @Override
        public String toString() {
            return "UNSUPPORTED_SERVICE";
        }
    };

    /**
     * @param definition the service's definition
     * @param <C> the command type
     * @param <R> the response type
     * @return a reference to the service, {@link #UNSUPPORTED_SERVICE} if the session can't use it
     */
    <C, R> ServiceReference<C, R> obtainService(ServiceDefinition<C, R> definition);
}
