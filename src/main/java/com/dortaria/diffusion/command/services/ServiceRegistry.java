package com.dortaria.diffusion.command.services;

import com.dortaria.diffusion.command.receiver.CommandService;

/**
 * The services that this side offers, found by service id.
 *
 * @param <S> the type of the session that commands come from
 */
public interface ServiceRegistry<S> {

    /**
     * @param serviceID the service's id
     * @return the service, or null if none is registered under that id
     */
    CommandService<?, ?, S> get(int serviceID);
}
