package com.dortaria.diffusion.command.services;

import com.dortaria.diffusion.client.details.ClientSummary;
import com.dortaria.diffusion.io.serialisation.SerialisationContext;
import com.dortaria.diffusion.io.serialisation.Serialiser;

/**
 * A service which has no response - ie 'one-way'.
 *
 * @param <C> the type of the request
 */
public interface OneWayServiceDefinition<C> extends ServiceDefinition<C, Void> {

    /**
     * Only the request needs a serialiser, because the response type is Void.
     */
    Serialiser<C> serialiserFor(SerialisationContext context, ClientSummary.ClientType clientType, int clientVersion);

    @Override
    int getID();

    @Override
    String getName();
}
