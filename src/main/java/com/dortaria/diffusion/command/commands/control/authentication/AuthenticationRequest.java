package com.dortaria.diffusion.command.commands.control.authentication;

import com.dortaria.diffusion.client.details.SessionDetails;
import com.dortaria.diffusion.client.types.Credentials;
import com.dortaria.diffusion.command.commands.control.AbstractContextInjectable;
import com.dortaria.diffusion.conversation.ConversationId;

/**
 * A context injectable request carrying the principal, credentials and
 * session details of an authentication down the wire.
 */
public final class AuthenticationRequest extends AbstractContextInjectable {

    /**
     * The remote principal
     */
    private final String principal;

    /**
     * Provided credentials
     */
    private final Credentials credentials;

    /**
     * Information about the client
     */
    private final SessionDetails sessionDetails;

    /**
     * Create a new instance.
     *
     * @param principal the remote client's principal
     * @param credentials the provided credentials
     * @param sessionDetails information about the remote client
     */
    public AuthenticationRequest(
            String principal,
            Credentials credentials,
            SessionDetails sessionDetails) {

        // No context yet. Until setContext is called, getContext throws, so the serialiser cannot
        // write this request.
        this(principal, credentials, sessionDetails, null);
    }

    /**
     * Create a new instance.
     *
     * @param principal the remote client's principal
     * @param credentials the provided credentials
     * @param sessionDetails information about the remote client
     * @param context the client's conversation id
     */
    public AuthenticationRequest(
            String principal,
            Credentials credentials,
            SessionDetails sessionDetails,
            ConversationId context) {

        // Context may be null; the superclass then allows one later setContext call.
        super(context);

        this.principal = principal;
        this.credentials = credentials;
        this.sessionDetails = sessionDetails;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // The superclass checks null, exact class and context, so the cast below cannot fail.
        if (!super.equals(obj)) {
            return false;
        }

        AuthenticationRequest mAuthenticationRequest = (AuthenticationRequest) obj;

        // Assumes principal, credentials and session details are all non-null; the constructors do
        // not check this.
        return principal.equals(mAuthenticationRequest.principal)
                && credentials.equals(mAuthenticationRequest.credentials)
                && sessionDetails.equals(mAuthenticationRequest.sessionDetails);
    }

    /**
     * @return the credentials to authenticate the remote principal
     */
    public Credentials getCredentials() {
        return credentials;
    }

    /**
     * @return the remote client's principal
     */
    public String getPrincipal() {
        return principal;
    }

    /**
     * @return information about the remote client
     */
    public SessionDetails getSessionDetails() {
        return sessionDetails;
    }

    @Override
    public int hashCode() {
        // Starts from the context hash, so equal requests, which also share a context, hash
        // equally.
        int result = super.hashCode();
        result = 31 * result + principal.hashCode();
        result = 31 * result + credentials.hashCode();
        result = 31 * result + sessionDetails.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Unchecked getter, so toString works before the context has been set.
        return String.format(
                "%s : %s : %s : %s : %s",
                AuthenticationRequest.class.getSimpleName(),
                principal,
                credentials,
                sessionDetails,
                super.getContextUnchecked());
    }

}
