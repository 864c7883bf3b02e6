package com.dortaria.diffusion.command.services;

import com.dortaria.diffusion.client.details.ClientSummary;
import com.dortaria.diffusion.io.serialisation.SerialisationContext;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.utils.tuple.Pair;

/**
 * A interface representing the data required to define a service.
 *
 * @param <C> the type of the request
 * @param <R> the type of the response
 */
public interface ServiceDefinition<C, R> {

    /**
     * Create both serialisers required for this service request/response.
     *
     * @param serialisationContext the serialisation context to use
     * @param clientType the type of client serialisers are required for
     * @param clientVersion protocol version supported by the client
     * @return a pair of serialisers, one for the request, one for the response.
     */
    Pair<Serialiser<C>, Serialiser<R>> serialisersFor(SerialisationContext serialisationContext, ClientSummary.ClientType clientType, int clientVersion);

    /**
     * The identifier for services created from this definition.
     *
     * @return the service ID
     */
    int getID();

    /**
     * The human readable service name.
     *
     * @return the name of the service
     */
    String getName();
}
