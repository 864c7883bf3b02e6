package com.dortaria.diffusion.command.commands.control.authentication;

import com.dortaria.diffusion.client.types.Credentials;
import com.dortaria.diffusion.command.commands.control.AbstractContextInjectable;
import com.dortaria.diffusion.conversation.ConversationId;

import java.util.Map;

/**
 * A context injectable request carrying the principal, credentials,
 * session properties and proposed properties of an authentication
 * down the wire.
 *
 */
public final class AuthenticatorRequest extends AbstractContextInjectable {

    /**
     * The remote principal.
     */
    private final String principal;

    /**
     * Provided credentials.
     */
    private final Credentials credentials;

    /**
     * Session properties.
     */
    private final Map<String, String> sessionProperties;

    /**
     * Proposed properties for the new principal.
     */
    private final Map<String, String> proposedProperties;

    /**
     * Create a new instance.
     *
     * @param principal the remote client's principal
     * @param credentials the provided credentials
     * @param sessionProperties session properties provided by the peer
     * @param proposedProperties proposed properties for the new principal
     */
    public AuthenticatorRequest(
            String principal,
            Credentials credentials,
            Map<String, String> sessionProperties,
            Map<String, String> proposedProperties) {

        // No context yet. Until setContext is called, getContext throws, so the serialiser cannot
        // write this request.
        this(principal, credentials, sessionProperties, proposedProperties, null);
    }

    /**
     * Create a new instance.
     *
     * @param principal the remote client's principal
     * @param credentials the provided credentials
     * @param sessionProperties session properties provided by the peer
     * @param proposedProperties proposed properties for the new principal
     * @param context the client's conversation id
     */
    public AuthenticatorRequest(
            String principal,
            Credentials credentials,
            Map<String, String> sessionProperties,
            Map<String, String> proposedProperties,
            ConversationId context) {

        // Context may be null; the superclass then allows one later setContext call.
        super(context);

        this.principal = principal;
        this.credentials = credentials;
        // Both maps are stored by reference, so later changes by the caller show through the
        // getters, equals and hashCode.
        this.sessionProperties = sessionProperties;
        this.proposedProperties = proposedProperties;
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

        AuthenticatorRequest request = (AuthenticatorRequest) obj;

        // Assumes every field is non-null; the constructors do not check. Maps compare by content,
        // so entry order does not matter.
        return principal.equals(request.principal)
                && credentials.equals(request.credentials)
                && sessionProperties.equals(request.sessionProperties)
                && proposedProperties.equals(request.proposedProperties);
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
     * @return the proposed properties for the new principal
     */
    public Map<String, String> getProposedProperties() {
        return proposedProperties;
    }

    /**
     * @return the session properties provided by the peer
     */
    public Map<String, String> getSessionProperties() {
        return sessionProperties;
    }

    @Override
    public int hashCode() {
        // Same fields as equals, starting from the context hash, so equal requests hash equally.
        int result = super.hashCode();
        result = 31 * result + principal.hashCode();
        result = 31 * result + credentials.hashCode();
        result = 31 * result + sessionProperties.hashCode();
        result = 31 * result + proposedProperties.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Unchecked getter, so toString works before the context has been set.
        return new StringBuilder(200)
                .append("AuthenticatorRequest [principal=")
                .append(principal)
                .append(", credentials=")
                .append(credentials)
                .append(", sessionProperties=")
                .append(sessionProperties)
                .append(", proposedProperties=")
                .append(proposedProperties)
                .append(", context=")
                .append(super.getContextUnchecked())
                .append(']').toString();
    }

}
