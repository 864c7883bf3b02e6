package com.dortaria.diffusion.constraints;

import com.dortaria.diffusion.client.features.UpdateConstraint;

/**
 * An {@link UpdateConstraint} that means "an incoming update is permitted if
 * the topic tree node at the update path either does not exist or does not have
 * a value".
 *
 */
public final class NoValue implements UpdateConstraint {

    /**
     * The only instance; with no equals override, identity comparison is what equality means.
     */
    private static final NoValue INSTANCE = new NoValue();

    private NoValue() {
    }

    public static NoValue get() {
        return INSTANCE;
    }

    @Override
    public UpdateConstraint and(UpdateConstraint constraint) {
        // Combining with another topic constraint throws IllegalArgumentException.
        return new Conjunction(this, constraint);
    }

    @Override
    public String toString() {
        return "NoValue";
    }
}
