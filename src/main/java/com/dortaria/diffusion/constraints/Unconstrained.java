/*
 * A singleton constraint that is always satisfied. Combining it with and() still wraps it in a
 * Conjunction rather than simply returning the other operand.
 */
package com.dortaria.diffusion.constraints;

import com.dortaria.diffusion.client.features.UpdateConstraint;

/**
 * An {@link UpdateConstraint} that is always satisfied.
 *
 */
public final class Unconstrained implements UpdateConstraint {

    private static final Unconstrained INSTANCE = new Unconstrained();

    private Unconstrained() {
    }

    public static Unconstrained get() {
        return INSTANCE;
    }

    @Override
    public UpdateConstraint and(UpdateConstraint constraint) {
        // Conjunction does not count this as a topic constraint, so it can be combined with any
        // other constraint.
        return new Conjunction(this, constraint);
    }

    @Override
    public String toString() {
        return "Unconstrained";
    }

}
