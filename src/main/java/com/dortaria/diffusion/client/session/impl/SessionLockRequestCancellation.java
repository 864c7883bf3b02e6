/*
 * Identifies one pending lock request to cancel by its lock name and request id, without the scope
 * that SessionLockRequest carries. Equality and hashing use both fields.
 */
package com.dortaria.diffusion.client.session.impl;

import static com.dortaria.diffusion.java7.Java7.longHashCode;

/**
 * {@code POJO} representing a session lock request cancellation.
 *
 */
public final class SessionLockRequestCancellation {

    private final String lockName;
    private final long requestId;

    /**
     * Constructor.
     *
     * @param lockName {@link String}
     * @param requestId {@code long}
     */
    public SessionLockRequestCancellation(String lockName, long requestId) {
        this.lockName = lockName;
        this.requestId = requestId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
           return true;
        } else if (!(obj instanceof SessionLockRequestCancellation)) {
            return false;
        }
        SessionLockRequestCancellation sc = (SessionLockRequestCancellation) obj;
        // Compares the same way as SessionLockRequest without scope. The name must not be null,
        // because its equals is called.
        return (requestId == sc.requestId) &&
            (lockName.equals(sc.lockName));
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

    @Override
    public int hashCode() {
        // Mirrors SessionLockRequest.hashCode minus the final scope term, so a request and its
        // cancellation with the same name and id start from the same partial hash.
        return (lockName.hashCode() * 31 + longHashCode(requestId));
    }

    @Override
    public String toString() {
        return "SessionLockRequestCancellation[" + lockName + "," + requestId + "]";
    }
}
