/*
 * Immutable value pairing a topic path with the bytes of a delta. Equality and hashing cover both
 * fields, so two requests with equal paths and equal byte contents behave as one key in hash-based
 * collections.
 */
package com.dortaria.diffusion.topics.update;

import com.dortaria.diffusion.io.bytes.IBytes;

import java8.util.Objects;

/**
 * Request to apply a delta to a topic.
 */
public final class UpdateTopicDeltaRequest {
    private final String theTopicPath;
    private final IBytes theDelta;

    /**
     * Constructor.
     * @param theTopicPath
     * @param theDelta
     */
    public UpdateTopicDeltaRequest(
        String theTopicPath, IBytes theDelta) {
        this.theTopicPath = theTopicPath;
        this.theDelta = theDelta;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses an exact class comparison rather than instanceof, so only another
        // UpdateTopicDeltaRequest can compare equal.
        if (o == null || UpdateTopicDeltaRequest.class != o.getClass()) {
            return false;
        }
        final UpdateTopicDeltaRequest that = (UpdateTopicDeltaRequest) o;
        // Calls equals on its own fields directly, so a null path or delta throws
        // NullPointerException here, whereas hashCode's Objects.hash accepts nulls.
        return theTopicPath.equals(that.theTopicPath) &&
            theDelta.equals(that.theDelta);
    }

    /**
     * @return the delta
     */
    public IBytes getDelta() {
        return theDelta;
    }

    /**
     * @return the topic path.
     */
    public String getTopicPath() {
        return theTopicPath;
    }

    @Override
    public int hashCode() {
        return Objects.hash(theTopicPath, theDelta);
    }

    @Override
    public String toString() {
        // Produces text like "UpdateTopicDeltaRequest[a/b, x]", where x is whatever the delta's
        // toString returns.
        return UpdateTopicDeltaRequest.class.getSimpleName() + "[" + theTopicPath + ", " + theDelta + "]";
    }
}
