/*
 * Pairs a principal with Credentials as a value object whose equality, hash and string form use
 * both.
 */
package com.dortaria.diffusion.command.commands.security;

import com.dortaria.diffusion.client.types.Credentials;

/**
 * Request to change a principal and associated credential.
 */
public class ChangePrincipalRequest {
    private final String principal;
    private final Credentials credentials;

    /**
     * Constructor.
     *
     * @param principal
     * @param credentials
     */
    public ChangePrincipalRequest(String principal, Credentials credentials) {
        // No null checks are made; equals and hashCode dereference both fields.
        this.principal = principal;
        this.credentials = credentials;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            final ChangePrincipalRequest c = (ChangePrincipalRequest) o;
            return principal.equals(c.principal)
                && credentials.equals(c.credentials);
        }
    }

    /**
     * @return the credentials
     */
    public Credentials getCredentials() {
        return credentials;
    }

    /**
     * @return the principal
     */
    public String getPrincipal() {
        return principal;
    }

    @Override
    public int hashCode() {
        // Principal hash plus 31 times the credentials hash; a principal hash of 7 and a
        // credentials hash of 2 give 7 + 62 = 69.
        return principal.hashCode() + (credentials.hashCode() * 31);
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so a subclass shows its own name, followed by the principal
        // and the credentials' toString.
        return String.format("%s(%s, %s)",
            getClass().getSimpleName(),
            principal,
            credentials);
    }
}
