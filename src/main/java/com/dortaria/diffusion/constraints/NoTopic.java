package com.dortaria.diffusion.constraints;

import com.dortaria.diffusion.client.features.UpdateConstraint;

/**
 * An {@link UpdateConstraint} that means "an incoming update is valid if (and
 * only if) there is no topic at the updated path in the topic tree".
 *
 */
public final class NoTopic implements UpdateConstraint {

    /**
     * The only instance; with no equals override, identity comparison is what equality means.
     */
    private static final NoTopic INSTANCE = new NoTopic();

    private NoTopic() {
    }

    public static NoTopic get() {
        return INSTANCE;
    }

    @Override
    public UpdateConstraint and(UpdateConstraint constraint) {
        // Combining with another topic constraint throws IllegalArgumentException.
        return new Conjunction(this, constraint);
    }

    @Override
    public String toString() {
        return "NoTopic";
    }

}
