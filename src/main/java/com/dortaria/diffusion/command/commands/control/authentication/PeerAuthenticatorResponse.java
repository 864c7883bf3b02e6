package com.dortaria.diffusion.command.commands.control.authentication;

/**
 * A peer server's answer to a {@link PeerAuthenticatorRequest}: the decision of the
 * authenticator it named.
 */
public final class PeerAuthenticatorResponse {

    private final AuthenticatorResponse response;

    /**
     * Constructor.
     *
     * @param response the authenticator's decision
     */
    public PeerAuthenticatorResponse(AuthenticatorResponse response) {
        this.response = response;
    }

    /**
     * @return the authenticator's decision
     */
    public AuthenticatorResponse getResponse() {
        return response;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PeerAuthenticatorResponse
            && response.equals(((PeerAuthenticatorResponse) obj).response);
    }

    @Override
    public int hashCode() {
        return response.hashCode();
    }

    @Override
    public String toString() {
        return "PeerAuthenticatorResponse [" + response + "]";
    }
}
