package com.dortaria.diffusion.command.commands.control.topics;

/**
 * A request to remove a set of topics.
 */

public final class RemoveTopicsRequest{
    /**
     * Must be non-null, because equals and hashCode dereference it.
     */
    private final String selectorExpression;

    /**
     * Constructor.
     *
     * @param selectorExpression Expression to select the topics to remove
     */
    public RemoveTopicsRequest(String selectorExpression) {
        this.selectorExpression = selectorExpression;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null ||
            !RemoveTopicsRequest.class.equals(o.getClass())) {
            return false;
        }

        RemoveTopicsRequest that = (RemoveTopicsRequest) o;
        return selectorExpression.equals(that.selectorExpression);
    }

    /**
     * Get the selector expression.
     * @return selector expression
     */
    public String getSelectorExpression() {
        return selectorExpression;
    }

    @Override
    public int hashCode() {
        // Adds a fixed 17 * 31 = 527 to the selector hash, so equal selectors give equal hashes.
        return 17 * 31 + selectorExpression.hashCode();
    }

    @Override
    public String toString() {
        return "Remove Topics :" + selectorExpression;
    }
}
