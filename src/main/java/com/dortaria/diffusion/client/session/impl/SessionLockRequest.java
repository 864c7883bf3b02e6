/*
 * Holds the lock name, request id and scope that together identify one session lock request. All
 * three fields are final, and equals and hashCode compare all three, so a request can serve as a
 * map key or set member. SessionLockRequestSerialiser reads and writes the fields in the order
 * name, id, scope.
 */
package com.dortaria.diffusion.client.session.impl;

import static com.dortaria.diffusion.java7.Java7.longHashCode;

import com.dortaria.diffusion.client.session.Session.SessionLockScope;

/**
 * {@code POJO} representing a session lock request.
 *
 */
public final class SessionLockRequest {

    /**
     * Must not be null, because equals and hashCode call methods on it.
     */
    private final String lockName;
    private final long requestId;
    private final SessionLockScope scope;

    /**
     * Constructor.
     *
     * @param lockName {@link String}
     * @param requestId {@code long}
     * @param scope {@link SessionLockScope}
     */
    public SessionLockRequest(
        String lockName,
        long requestId,
        SessionLockScope scope) {
        this.lockName = lockName;
        this.requestId = requestId;
        this.scope = scope;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
           return true;
        } else if (!(obj instanceof SessionLockRequest)) {
            return false;
        }
        SessionLockRequest slr = (SessionLockRequest) obj;
        // The primitive id and the enum scope are compared before the string, so most mismatches
        // fail before any character comparison. Scope can use == because enum constants are
        // singletons.
        return (requestId == slr.requestId) &&
            (scope == slr.scope) &&
            (lockName.equals(slr.lockName));
    }

    /**
     * @return Name
     */
    public String getLockName() {
        return lockName;
    }

    /**
     * @return Request id.
     */
    public long getRequestId() {
        return requestId;
    }

    /**
     * @return Scope.
     */
    public SessionLockScope getScope() {
        return scope;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the multiply-by-31 scheme, and longHashCode folds the 64-bit id
        // into an int. Requests that are equal under equals therefore hash alike.
        return (lockName.hashCode() * 31 + longHashCode(requestId)) * 31 + scope.hashCode();
    }

    @Override
    public String toString() {
        return "SessionLockRequest[" + lockName + "," + requestId + ", " + scope + "]";
    }
}
