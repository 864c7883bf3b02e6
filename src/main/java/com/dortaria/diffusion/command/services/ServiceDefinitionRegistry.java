package com.dortaria.diffusion.command.services;

/**
 * The service definitions of the protocol, found by service id.
 */
public interface ServiceDefinitionRegistry {

    /**
     * @param serviceId the service's id
     * @return its definition, or null if the id is unknown
     */
    ServiceDefinition<?, ?> getService(int serviceId);
}
