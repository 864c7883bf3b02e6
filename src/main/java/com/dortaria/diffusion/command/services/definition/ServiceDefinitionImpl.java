package com.dortaria.diffusion.command.services.definition;

import com.dortaria.diffusion.command.services.ServiceDefinition;

/**
 * An abstract implementation of a service definition.
 *
 * @see ServiceDefinition
 *
 * @param <C> the type of the request.
 * @param <R> the type of the response.
 */
public abstract class ServiceDefinitionImpl<C, R> implements ServiceDefinition<C, R> {

    private final int serviceID;
    private final String serviceName;

    /**
     * Constructor.
     *
     * @param serviceID the unique identifier for services created from this definition.
     * @param serviceName the human readable service name.
     */
    public ServiceDefinitionImpl(int serviceID, String serviceName) {
        this.serviceID = serviceID;
        this.serviceName = serviceName;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (!(other instanceof ServiceDefinitionImpl)) {
            return false;
        }

        // Equality uses the ID alone. Definitions with the same ID but different names or
        // subclasses are equal.
        return ((ServiceDefinitionImpl<?, ?>) other).serviceID == serviceID;
    }

    @Override
    public int getID() {
        return serviceID;
    }

    @Override
    public String getName() {
        return serviceName;
    }

    @Override
    public int hashCode() {
        // Matches equals, which also looks only at the ID.
        return serviceID;
    }

    @Override
    public String toString() {
        // For example, name "send" with ID 3 gives "send<3>".
        return String.format("%s<%d>", getName(), serviceID);
    }
}
