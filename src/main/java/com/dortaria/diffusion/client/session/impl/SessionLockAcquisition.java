package com.dortaria.diffusion.client.session.impl;

import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.java7.Java7;

/**
 * Record of a session lock acquisition.
 */
public final class SessionLockAcquisition {

    private final String lockName;
    /**
     * Distinguishes separate acquisitions of the same lock name.
     */
    private final long sequence;
    private final Session.SessionLockScope scope;

    /**
     * Constructor.
     *
     * @param lockName the name of the session lock
     * @param sequence the session lock sequence
     * @param scope the session lock scope
     */
    public SessionLockAcquisition(String lockName, long sequence, Session.SessionLockScope scope) {
        this.lockName = lockName;
        this.sequence = sequence;
        this.scope = scope;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SessionLockAcquisition)) {
            return false;
        }
        final SessionLockAcquisition other = (SessionLockAcquisition)o;
        // All three fields must match. lockName must be non-null, because equals and hashCode
        // dereference it.
        return this.sequence == other.sequence
                && this.scope == other.scope
                && this.lockName.equals(other.lockName);
    }

    /**
     * @return the name of the session lock
     */
    public String getLockName() {
        return lockName;
    }

    /**
     * @return the scope of the session lock
     */
    public Session.SessionLockScope getScope() {
        return scope;
    }

    /**
     * @return the session lock sequence
     */
    public long getSequence() {
        return sequence;
    }

    @Override
    public int hashCode() {
        // Combines the field hashes as ((name * 31) + sequence) * 31 + scope, wrapping on int
        // overflow. For example, hashes 1, 2 and 3 give (31 + 2) * 31 + 3 = 1026.
        return ((lockName.hashCode() * 31
                    + Java7.longHashCode(sequence)) * 31)
                    + scope.hashCode();
    }

    @Override
    public String toString() {
        return "SessionLockAcquisition[" + lockName + ", " + sequence + ", " + scope + "]";
    }
}
