/*
 * Holds the path and specification of a topic to add, as an immutable value. Equality and hashing
 * both use the two fields, so two requests with the same path and specification compare equal and
 * hash alike.
 */
package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.client.topics.details.TopicSpecification;

/**
 * Topic addition request.
 *
 */
public final class TopicAddRequest {

    /**
     * Both fields must be non-null, because equals and hashCode call methods on them.
     */
    private final String theTopicPath;
    private final TopicSpecification theTopicSpecification;

    /**
     * Constructor.
     *
     * @param topicPath The topic path
     * @param topicSpecification    new topic specification
     */
    public TopicAddRequest(
        String topicPath,
        TopicSpecification topicSpecification) {
        theTopicPath = topicPath;
        theTopicSpecification = topicSpecification;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Only an object of exactly this class can be equal.
        if (TopicAddRequest.class != obj.getClass()) {
            return false;
        }

        final TopicAddRequest other = (TopicAddRequest) obj;
        if (!theTopicPath.equals(other.theTopicPath)) {
            return false;
        }
        if (!theTopicSpecification.equals(other.theTopicSpecification)) {
            return false;
        }
        return true;
    }

    /**
     * The topic path.
     *
     * @return Path.
     */
    public String getTopicPath() {
        return theTopicPath;
    }

    /**
     * Get the topic specification.
     *
     * @return  The topic specification.
     */
    public TopicSpecification getTopicSpecification() {
        return theTopicSpecification;
    }

    @Override
    public int hashCode() {
        // Uses both fields that equals compares, so equal requests give equal hashes: the path
        // hash plus 31, times 31, plus the specification hash.
        return ((theTopicPath.hashCode() + 31) * 31) + theTopicSpecification.hashCode();
    }

    @Override
    public String toString() {
        return "Topic Add : " + theTopicPath + " [" + theTopicSpecification + "]";
    }
}
