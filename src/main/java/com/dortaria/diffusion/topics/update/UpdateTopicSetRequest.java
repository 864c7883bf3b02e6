/*
 * Immutable value pairing a topic path with the complete new value of a topic as bytes. Equality
 * and hashing cover both fields, and toString renders both.
 */
package com.dortaria.diffusion.topics.update;

import com.dortaria.diffusion.io.bytes.IBytes;

import java8.util.Objects;

/**
 * Request to set the value of a topic.
 */
public final class UpdateTopicSetRequest {
    private final String theTopicPath;
    private final IBytes theValue;

    /**
     * Constructor.
     * @param theTopicPath
     * @param theValue
     */
    public UpdateTopicSetRequest(
        String theTopicPath, IBytes theValue) {
        this.theTopicPath = theTopicPath;
        this.theValue = theValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || UpdateTopicSetRequest.class != o.getClass()) {
            return false;
        }
        final UpdateTopicSetRequest that = (UpdateTopicSetRequest) o;
        // Assumes both fields are non-null; a null path or value throws NullPointerException here.
        return theTopicPath.equals(that.theTopicPath) &&
            theValue.equals(that.theValue);
    }

    /**
     * @return the topic path.
     */
    public String getTopicPath() {
        return theTopicPath;
    }

    /**
     * @return the value
     */
    public IBytes getValue() {
        return theValue;
    }

    @Override
    public int hashCode() {
        // Objects.hash combines the same two fields that equals compares, so equal requests get
        // equal hash codes.
        return Objects.hash(theTopicPath, theValue);
    }

    @Override
    public String toString() {
        // Produces text like "UpdateTopicSetRequest[a/b, v]", where v is the value's own toString.
        return String.format(
            "%s[%s, %s]", UpdateTopicSetRequest.class.getSimpleName(),
            theTopicPath,
            theValue);
    }
}
