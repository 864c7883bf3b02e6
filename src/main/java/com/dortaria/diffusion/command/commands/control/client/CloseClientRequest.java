package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.session.impl.InternalSessionId;

/**
 * A request to close a client session.
 */
public final class CloseClientRequest extends AbstractSessionIdRequest {

    /**
     * The reason for the client requested close.
     */
    private final String reason;

    /**
     * Constructor.
     *
     * @param id the id for the session.
     * @param reason the reason for the client requested close.
     */
    CloseClientRequest(final InternalSessionId id, final String reason) {
        super(id);
        this.reason = reason;
    }

    /**
     * Constructor.
     *
     * @param id the id for the session.
     */
    public CloseClientRequest(final InternalSessionId id) {
        // Requests built without a reason carry an empty string, so getReason does not return null
        // for them.
        this(id, "");
    }

    /**
     * @return the reason for the client requested close.
     */
    public String getReason() {
        return this.reason;
    }

    @Override
    public boolean equals(final Object obj) {
        // The cast below assumes super.equals has already returned false for any object that is
        // not a CloseClientRequest.
        if (!super.equals(obj)) {
            return false;
        }

        final CloseClientRequest other = (CloseClientRequest) obj;
        return this.reason.equals(other.reason);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Combines the session hash with the reason's hash. A null reason would throw here and in
        // equals.
        return super.hashCode() * prime + this.reason.hashCode();
    }
}
