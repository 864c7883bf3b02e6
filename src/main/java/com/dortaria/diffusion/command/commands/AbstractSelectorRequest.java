package com.dortaria.diffusion.command.commands;

/**
 * Common infrastructure for handling requests that use selectors.
 */
public abstract class AbstractSelectorRequest {
    private final String selectorExpression;

    /**
     * Constructor.
     *
     * @param selectorExpression the selector expression for the request
     */
    protected AbstractSelectorRequest(String selectorExpression) {
        this.selectorExpression = selectorExpression;
    }

    /**
     * Compares two {@link AbstractSelectorRequest}s for equality.
     *
     * @param other other instance to compare
     *
     * @return true iff the two request are the same
     */
    @Override
    public final boolean equals(Object other) {
        // Equality requires the exact same runtime class. Two different subclasses with the same
        // expression are unequal, even though their hash codes match.
        if (other == this) {
            return true;
        }

        if (other == null || !getClass().equals(other.getClass())) {
            return false;
        }

        final AbstractSelectorRequest otherRequest = (AbstractSelectorRequest) other;

        // Only the expression is compared. Because these methods are final, fields that subclasses
        // add never take part in equality.
        return selectorExpression.equals(otherRequest.selectorExpression);
    }

    /**
     * Returns the request's selector.
     *
     * @return the selection expression
     */
    public String getSelectorExpression() {
        return selectorExpression;
    }

    /**
     * Get the hashcode for the request.
     *
     * @return a hashcode value for this object
     */
    @Override
    public final int hashCode() {
        // The class is not part of the hash, consistent with equality otherwise being on the
        // expression alone.
        return selectorExpression.hashCode();
    }

    /**
     * Generate tostring() for the object.
     *
     * @return string represent of the object
     */
    @Override
    public final String toString() {
        return getClass().getSimpleName() + ": " + selectorExpression;
    }
}
