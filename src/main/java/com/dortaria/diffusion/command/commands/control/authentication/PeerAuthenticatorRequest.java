/*
 * Holds the principal, credentials, session properties and proposed properties of an
 * authentication together with a handler name, but without the conversation context that
 * AuthenticatorRequest carries. Every field is final and set once in the constructor, and equals,
 * hashCode and toString each cover all five. Because equals and hashCode call methods on every
 * field with no null check, none of the five may be null if instances are compared or hashed.
 */
package com.dortaria.diffusion.command.commands.control.authentication;

import com.dortaria.diffusion.client.types.Credentials;

import java.util.Map;

/**
 * A composed request that encloses the handler name.
 *
 */

public final class PeerAuthenticatorRequest {

    private final String theHandlerName;

    private final String thePrincipal;

    private final Credentials theCredentials;

    private final Map<String, String> theSessionProperties;

    private final Map<String, String> theProposedProperties;

    public PeerAuthenticatorRequest(String handlerName, String principal, Credentials credentials,
            Map<String, String> sessionProperties, Map<String, String> proposedProperties) {
        theHandlerName = handlerName;
        thePrincipal = principal;
        theCredentials = credentials;
        theSessionProperties = sessionProperties;
        theProposedProperties = proposedProperties;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final PeerAuthenticatorRequest other = (PeerAuthenticatorRequest) obj;
        // The String and Map fields compare by content, so two requests can be equal while holding
        // different map instances.
        return theHandlerName.equals(other.theHandlerName)
                && thePrincipal.equals(other.thePrincipal)
                && theCredentials.equals(other.theCredentials)
                && theSessionProperties.equals(other.theSessionProperties)
                && theProposedProperties.equals(other.theProposedProperties);
    }

    /**
     * @return the credentials
     */
    public Credentials getCredentials() {
        return theCredentials;
    }

    /**
     * @return the handler name
     */
    public String getHandlerName() {
        return theHandlerName;
    }

    /**
     * @return the principal
     */
    public String getPrincipal() {
        return thePrincipal;
    }

    /**
     * @return the proposed properties
     */
    public Map<String, String> getProposedProperties() {
        return theProposedProperties;
    }

    /**
     * @return the session properties
     */
    public Map<String, String> getSessionProperties() {
        return theSessionProperties;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // The running value starts at 31, so if every field hash were zero the five steps would
        // give 31 to the sixth power, 887503681. Larger field hashes simply wrap on int overflow.
        int result = 31;
        result = prime * result + theHandlerName.hashCode();
        result = prime * result + thePrincipal.hashCode();
        result = prime * result + theCredentials.hashCode();
        result = prime * result + theSessionProperties.hashCode();
        result = prime * result + theProposedProperties.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder(200)
            .append("PeerAuthenticatorRequest [")
            .append("handler=").append(theHandlerName)
            .append(", principal=").append(thePrincipal)
            .append(", credentials=").append(theCredentials)
            .append(", sessionProperties=").append(theSessionProperties)
            .append(", proposedProperties=").append(theProposedProperties)
            .append(']')
            .toString();
    }

}
