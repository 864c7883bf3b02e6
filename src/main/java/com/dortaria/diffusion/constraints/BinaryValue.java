/*
 * Update constraint on a Bytes value; and() combines it with another into a Conjunction, and
 * equality and hash code depend on the bytes alone.
 */
package com.dortaria.diffusion.constraints;

import com.dortaria.diffusion.client.features.UpdateConstraint;
import com.dortaria.diffusion.datatype.Bytes;

/**
 * A constraint that the topic's current value is the given one.
 */
public final class BinaryValue implements UpdateConstraint {

    private final Bytes bytes;

    public BinaryValue(Bytes bytes) {
        this.bytes = bytes;
    }

    public Bytes getBytes() {
        return bytes;
    }

    @Override
    public UpdateConstraint and(UpdateConstraint constraint) {
        // Keeps the order: this constraint first, then the argument.
        return new Conjunction(this, constraint);
    }

    @Override
    public boolean equals(Object other) {
        // The instanceof check also makes a null argument unequal.
        return other instanceof BinaryValue && bytes.equals(((BinaryValue) other).bytes);
    }

    @Override
    public int hashCode() {
        return bytes.hashCode();
    }

    @Override
    public String toString() {
        return "BinaryValue[" + bytes + "]";
    }
}
