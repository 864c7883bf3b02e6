package com.dortaria.diffusion.constraints;

import com.dortaria.diffusion.client.features.UpdateConstraint;
import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.java7.Java7;

/**
 * Implementation of an {@link UpdateConstraint} which indicates that the
 * update constraint can only be satisfied if the server has locked the given
 * topic in the named session lock.
 *
 */
public final class Locked implements UpdateConstraint {

    /**
     * The name of the session lock.
     */
    private final String lockName;

    /**
     * The lock's sequence number.
     */
    private final long sequence;

    /**
     * Only the name and sequence are kept; the lock object itself is not retained.
     */
    Locked(Session.SessionLock lock) {
        this(lock.getName(), lock.getSequence());
    }

    /**
     * Constructor for deserialisation.
     *
     * @param lockName the name of the session lock
     * @param sequence the lock's sequence number
     */
    public Locked(String lockName, long sequence) {
        this.lockName = lockName;
        this.sequence = sequence;
    }

    @Override
    public UpdateConstraint and(UpdateConstraint constraint) {
        // Not a topic constraint, so it can be combined with at most one topic constraint and any
        // number of locks.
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
        final Locked l = (Locked) other;
        // The same lock name with a different sequence is a different constraint.
        return lockName.equals(l.lockName) && sequence == l.sequence;
    }

    /**
     * @return the name of the session lock
     */
    public String getLockName() {
        return lockName;
    }

    /**
     * @return the lock's sequence number
     */
    public long getSequence() {
        return sequence;
    }

    @Override
    public int hashCode() {
        // Uses both fields, consistent with equals.
        return (31 * lockName.hashCode()) + Java7.longHashCode(sequence);
    }

    @Override
    public String toString() {
        return "Locked[" + lockName + ", " + sequence + "]";
    }
}
