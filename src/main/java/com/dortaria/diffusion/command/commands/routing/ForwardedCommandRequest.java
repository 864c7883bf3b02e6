package com.dortaria.diffusion.command.commands.routing;

import com.dortaria.diffusion.io.bytes.IBytes;

/**
 * Carries a forwarded command request together with the description of the
 * session it originated from.
 */
public final class ForwardedCommandRequest {

    /**
     * Service ID
     */
    private final int serviceId;

    /**
     * Session description.
     */
    private final SessionDescription sessionDescription;

    /**
     * The serialised request.
     */
    private final IBytes request;

    /**
     * Constructor.
     *
     * @param serviceId
     *            the service ID
     * @param sessionDescription
     *            the session description
     * @param request
     *            the serialised request
     */
    public ForwardedCommandRequest(int serviceId, SessionDescription sessionDescription, IBytes request) {

        // Nothing is checked here, but equals and hashCode dereference the description and the
        // request, so both must be non-null.
        this.serviceId = serviceId;
        this.sessionDescription = sessionDescription;
        this.request = request;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        if (ForwardedCommandRequest.class != obj.getClass()) {
            return false;
        }
        final ForwardedCommandRequest other = (ForwardedCommandRequest) obj;
        // Payload equality depends on how IBytes implements equals.
        return serviceId == other.serviceId
                && sessionDescription.equals(other.sessionDescription)
                && request.equals(other.request);
    }

    /**
     * @return the request
     */
    public IBytes getRequest() {
        return request;
    }

    /**
     * @return the serviceId
     */
    public int getServiceId() {
        return serviceId;
    }

    /**
     * @return the sessionDescription
     */
    public SessionDescription getSessionDescription() {
        return sessionDescription;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Example: service 2 gives ((2 * 31) + description hash) * 31 + request hash; int overflow
        // wraps.
        return ((serviceId * 31) + sessionDescription.hashCode()) * 31 + request.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return ForwardedCommandRequest.class.getSimpleName() + "[" + serviceId + "," + sessionDescription + "," + request
                + "]";
    }
}
