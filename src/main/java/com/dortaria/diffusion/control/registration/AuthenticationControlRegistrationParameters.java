package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.client.details.SessionDetails.DetailType;
import com.dortaria.diffusion.command.services.ServiceDefinition;
import com.dortaria.diffusion.control.ControlGroup;

import java.util.Set;

/**
 * Holds the parameters used to register an authentication handler as provided
 * by a control client.
 * 
 */
@SuppressWarnings("javadoc")
public final class AuthenticationControlRegistrationParameters
    extends ControlRegistrationParameters {

    private final String handlerName;
    private final Set<DetailType> requestedDetails;


    /**
     * Package local constructor.
     *
     * @param serviceId the service id
     * @param controlGroup control group to allow unregistration by.
     * @param handlerName the handler name.
     * @param requestedDetails details requested by the control client.
     */
    AuthenticationControlRegistrationParameters(int serviceId, ControlGroup controlGroup,
        String handlerName,
        Set<DetailType> requestedDetails) {
        // The handler name and the set are neither copied nor null-checked. equals and hashCode
        // need both to be non-null, and later changes to the passed set change this object's
        // equality.
        super(serviceId, controlGroup);
        this.handlerName = handlerName;
        this.requestedDetails = requestedDetails;
    }

    /**
     * @param service
     * @param controlGroup
     * @param handlerName
     * @param requestedDetails
     */
    public AuthenticationControlRegistrationParameters(
        ServiceDefinition<?, ?> service,
        ControlGroup controlGroup,
        String handlerName,
        Set<DetailType> requestedDetails) {
        // Only the service's id is stored; the definition itself is not kept.
        this(service.getID(), controlGroup, handlerName, requestedDetails);
    }

    @Override
    public boolean equals(Object other) {
        if (!super.equals(other)) {
            return false;
        }

        // The cast is safe because super.equals has already rejected null and objects of a
        // different class.
        AuthenticationControlRegistrationParameters that = (AuthenticationControlRegistrationParameters) other;
        if (!handlerName.equals(that.handlerName)) {
            return false;
        }
        // Set equality ignores ordering, so the same details in any order compare equal.
        if (!requestedDetails.equals(that.requestedDetails)) {
            return false;
        }

        return true;
    }

    /**
     * @return the handler name
     */
    public String getHandlerName() {
        return handlerName;
    }

    /**
     * @return the requested details
     */
    public Set<DetailType> getRequestedDetails() {
        return requestedDetails;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + handlerName.hashCode();
        result = 31 * result + requestedDetails.hashCode();
        return result;
    }

    @Override
    public String toStringDetails() {
        return String.format(
            "%s, %s, %s",
            super.toStringDetails(),
            handlerName,
            requestedDetails);
    }
}
