package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.command.receiver.CommandService;
import com.dortaria.diffusion.command.services.ServiceDefinition;
import com.dortaria.diffusion.command.services.ServiceRegistry;

/**
 * The services a client session offers the server, to which services can be added.
 */
public interface MutableServiceRegistry extends ServiceRegistry<InternalSession> {

    /**
     * Adds a service.
     *
     * @param service the service's definition
     * @param implementation handles its commands
     * @param <C> the command type
     * @param <R> the response type
     * @throws IllegalStateException if a service is already registered under the same id
     */
    <C, R> void add(ServiceDefinition<C, R> service, CommandService<C, R, InternalSession> implementation);
}
