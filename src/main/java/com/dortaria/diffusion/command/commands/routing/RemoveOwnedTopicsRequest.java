/*
 * Immutable request pairing the principal that owns some topics with a topic selector expression
 * naming which of them to remove. Equality, hashing and the text form all combine both fields, so
 * two requests match only when both principal and expression match.
 */
package com.dortaria.diffusion.command.commands.routing;

import com.dortaria.diffusion.server.security.authorisation.model.AuthenticatedPrincipal;

/**
 * Remove topics request.
 */
public final class RemoveOwnedTopicsRequest {
    /**
     * The principal owning the topics.
     */
    private final AuthenticatedPrincipal authenticatedPrincipal;

    /**
     * Selector for the topics to remove.
     */
    private final String selectorExpression;

    /**
     * Constructor.
     *
     * @param authenticatedPrincipal
     *            the principal
     * @param selectorExpression
     *            the topic selector expression
     */
    public RemoveOwnedTopicsRequest(AuthenticatedPrincipal authenticatedPrincipal, String selectorExpression) {

        // Neither argument is checked here, yet equals and hashCode dereference both, so callers
        // must pass non-null values.
        this.authenticatedPrincipal = authenticatedPrincipal;
        this.selectorExpression = selectorExpression;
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

        if (RemoveOwnedTopicsRequest.class != obj.getClass()) {
            return false;
        }
        final RemoveOwnedTopicsRequest other = (RemoveOwnedTopicsRequest) obj;
        // Compares the principal first, then the expression, each through the field's own equals.
        return authenticatedPrincipal.equals(other.authenticatedPrincipal)
                && selectorExpression.equals(other.selectorExpression);
    }

    /**
     * @return the principal
     */
    public AuthenticatedPrincipal getAuthenticatedPrincipal() {
        return authenticatedPrincipal;
    }

    /**
     * @return the selector expression
     */
    public String getSelectorExpression() {
        return selectorExpression;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Combines both field hashes as 31 * principalHash + selectorHash; for example, hashes 2
        // and 5 give 67.
        return (authenticatedPrincipal.hashCode() * 31) + selectorExpression.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // For selector "a", this yields "Remove Topics :a for: " followed by the principal's own
        // string form.
        return "Remove Topics :"+selectorExpression + " for: " + authenticatedPrincipal;
    }
}
