package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.command.services.ServiceDefinition;
import com.dortaria.diffusion.control.ControlGroup;

/**
 * Encapsulates core data to support a controller of handling of services.
 * <p>
 * Used and transmitted by clients interested in assuming the role of a control
 * client for a service. Typically serialised before being transmitted to an
 * appropriate server.
 * 
 */
@SuppressWarnings("javadoc")
public class ControlRegistrationParameters {

    private final int serviceId;
    private final ControlGroup group;

    /**
     * Primary constructor for use by clients wishing to create an object capable
     * of controlling the specified service.
     * 
     * @param serviceDefinition the serviceDefinition this control client is interested in.
     * @param controlGroup the control group that this client is a member of
     */
    public ControlRegistrationParameters(
        ServiceDefinition<?, ?> serviceDefinition,
        ControlGroup controlGroup) {
        this(serviceDefinition.getID(), controlGroup);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        // Uses getClass rather than instanceof, so a base instance never equals a subclass
        // instance. Subclass equals methods rely on this check before they cast.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        ControlRegistrationParameters that = (ControlRegistrationParameters) other;

        if (serviceId != that.serviceId) {
            return false;
        }

        if (!group.equals(that.group)) {
            return false;
        }

        return true;
    }

    public final ControlGroup getControlGroup() {
        return group;
    }

    public final int getServiceId() {
        return serviceId;
    }

    @Override
    public int hashCode() {
        // For service id 3 the result is 93 plus the group's hash. The group must be non-null here
        // and in equals.
        int result = serviceId;
        result = 31 * result + group.hashCode();
        return result;
    }

    /**
     * Final, so every subclass prints as SimpleName(details); subclasses extend toStringDetails
     * instead. For example, service id 3 gives "ControlRegistrationParameters(3, " followed by the
     * group.
     */
    @Override
    public final String toString() {
        return String.format(
            "%s(%s)",
            getClass().getSimpleName(),
            toStringDetails());
    }

    protected String toStringDetails() {
        return String.format(
            "%s, %s",
            serviceId,
            group);
    }

    /**
     * Package local delegate constructor.
     * 
     * @param serviceId
     * @param controlGroup
     */
    ControlRegistrationParameters(int serviceId, ControlGroup controlGroup) {
        this.serviceId = serviceId;
        this.group = controlGroup;
    }
}
