package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.command.services.ServiceDefinition;
import com.dortaria.diffusion.control.ControlGroup;

/**
 * Parameters necessary to register an authentication handler.
 * 
 */
public final class AuthenticatorRegistrationParameters
    extends
    ControlRegistrationParameters {

    private final String name;

    /**
     * Primary constructor used by clients when registering an authentication handler.
     * 
     * @param service the service definition.
     * @param controlGroup the control group
     * @param name the authentication handler name.
     */
    public AuthenticatorRegistrationParameters(
        ServiceDefinition<?, ?> service,
        ControlGroup controlGroup,
        String name) {
        // Only the service id is kept from the definition.
        this(service.getID(), controlGroup, name);
    }

    /**
     * Delegate constructor used by
     * {@link AuthenticatorRegistrationParametersSerialiser} to establish the
     * full state of this object.
     * 
     * @param serviceId
     * @param controlGroup
     * @param name
     */
    AuthenticatorRegistrationParameters(
        int serviceId,
        ControlGroup controlGroup,
        String name) {
        super(serviceId, controlGroup);

        // The name is not null-checked. equals and hashCode need it to be non-null.
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        if (!super.equals(other)) {
            return false;
        }

        // The cast is safe because super.equals has already required the same class, so only the
        // name remains to compare.
        AuthenticatorRegistrationParameters that = (AuthenticatorRegistrationParameters) other;
        if (!name.equals(that.name)) {
            return false;
        }

        return true;
    }

    /**
     * @return the authentication handler name
     */
    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Extends the base hash with the name, which keeps it consistent with equals.
        result = 31 * result + name.hashCode();
        return result;
    }

    @Override
    public String toStringDetails() {
        return String.format(
            "%s, %s",
            super.toStringDetails(),
            name);
    }
}
