/*
 * Combines update constraints into one flat, ordered array, so nested conjunctions never appear
 * inside it. The two-argument constructor flattens either operand that is itself a Conjunction and
 * keeps left-to-right order. It then rejects the result if it holds more than one topic constraint
 * (NoTopic, BinaryValue, NoValue or PartialJSON). The collection constructor used by
 * deserialisation skips that check. Equality, hashing and toString all work on the ordered array.
 */
package com.dortaria.diffusion.constraints;

import com.dortaria.diffusion.client.features.UpdateConstraint;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Implementation of an {@link UpdateConstraint} that is the conjunction of two
 * other {@link UpdateConstraint} instances.
 */
public final class Conjunction implements UpdateConstraint {

    /**
     * The constraints.
     */
    private final UpdateConstraint[] constraints;

    /**
     * Examples of flattening: (a and b) with (c and d) gives [a, b, c, d], a with (b and c) gives
     * [a, b, c], and two plain constraints give [first, second].
     */
    Conjunction(
            UpdateConstraint first,
            UpdateConstraint second) {
        if (first instanceof Conjunction && second instanceof Conjunction) {
            final UpdateConstraint[] firstConstraints =
                    ((Conjunction) first).constraints;
            final UpdateConstraint[] secondConstraints =
                    ((Conjunction) second).constraints;
            constraints = new UpdateConstraint[
                    firstConstraints.length + secondConstraints.length];

            // The second operand's members fill the slots after the first operand's, so writing
            // them first does not disturb the order.
            System.arraycopy(secondConstraints, 0, constraints,
                    firstConstraints.length, secondConstraints.length);

            System.arraycopy(firstConstraints, 0, constraints, 0,
                    firstConstraints.length);
        }
        else if (first instanceof Conjunction) {
            final UpdateConstraint[] firstConstraints =
                    ((Conjunction) first).constraints;
            constraints = new UpdateConstraint[firstConstraints.length + 1];

            System.arraycopy(firstConstraints, 0, constraints, 0,
                    firstConstraints.length);

            // Appending second after the copied members keeps the left-to-right order.
            constraints[constraints.length - 1] = second;
        }
        else if (second instanceof Conjunction) {
            final UpdateConstraint[] secondConstraints =
                    ((Conjunction) second).constraints;
            constraints = new UpdateConstraint[secondConstraints.length + 1];

            constraints[0] = first;
            System.arraycopy(secondConstraints, 0, constraints, 1,
                    secondConstraints.length);
        }
        else {
            constraints = new UpdateConstraint[] { first, second };
        }

        // The check runs after flattening, so topic constraints inside nested conjunctions are
        // counted. For example, NoValue and (Locked and NoTopic) becomes [NoValue, Locked,
        // NoTopic] and throws.
        checkSatisfiability(constraints);
    }

    /**
     * A constructor for deserialisation.
     *
     * @param constraints the non-empty collection of constraints
     */
    Conjunction(Collection<UpdateConstraint> constraints) {
        // This constructor neither flattens nor checks satisfiability; the array follows the
        // collection's iteration order.
        this.constraints = constraints.toArray(new UpdateConstraint[0]);
    }

    private static void checkSatisfiability(
            UpdateConstraint[] constraints) {

        // Holds the first topic constraint seen, and any second one throws. Locked and
        // Unconstrained are not topic constraints, so they may appear any number of times.
        UpdateConstraint defined = null;
        for (UpdateConstraint c : constraints) {
            if (isConstraintOnTopic(c)) {
                if (defined != null) {
                    throw new IllegalArgumentException(
                            "Multiple topic constraints found: " +
                                    defined + " and " + c);
                }
                defined = c;
            }
        }
    }

    /**
     * The test is against the PartialJSON interface, so every implementation of it counts as a
     * topic constraint.
     */
    private static boolean isConstraintOnTopic(UpdateConstraint constraint) {
        return constraint instanceof NoTopic
                || constraint instanceof BinaryValue
                || constraint instanceof NoValue
                || constraint instanceof PartialJSON;
    }

    @Override
    public UpdateConstraint and(UpdateConstraint constraint) {
        return new Conjunction(this, constraint);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        final Conjunction conjunction = (Conjunction) other;
        // Elements are compared in order, so [a, b] and [b, a] are not equal.
        return Arrays.equals(constraints, conjunction.constraints);
    }

    /**
     * @return the constraints included in this conjunction constraint
     */
    public List<UpdateConstraint> getConstraints() {
        // Returns a fixed-size list in conjunction order; ConjunctionSerialiser writes from this
        // list.
        return Arrays.asList(constraints);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(constraints);
    }

    @Override
    public String toString() {
        return "Conjunction" + Arrays.toString(constraints);
    }
}
