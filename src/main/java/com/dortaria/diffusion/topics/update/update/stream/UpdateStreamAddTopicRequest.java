package com.dortaria.diffusion.topics.update.update.stream;

import com.dortaria.diffusion.client.features.UpdateConstraint;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;

/**
 * Request to add a topic to an update stream.
 *
 */
public final class UpdateStreamAddTopicRequest {
    /**
     * Every field must be non-null, because equals and hashCode dereference them without checks.
     */
    private final String path;
    private final TopicSpecification topicSpecification;
    private final UpdateConstraint constraint;

    /**
     * The constructor.
     *
     * @param path See {@link #getPath()}
     * @param topicSpecification See {@link #getTopicSpecification()}
     * @param constraint See {@link #getConstraint()}
     */
    public UpdateStreamAddTopicRequest(
        String path,
        TopicSpecification topicSpecification,
        UpdateConstraint constraint) {
        this.path = path;
        this.topicSpecification = topicSpecification;
        this.constraint = constraint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || UpdateStreamAddTopicRequest.class != o.getClass()) {
            return false;
        }

        final UpdateStreamAddTopicRequest that = (UpdateStreamAddTopicRequest) o;

        // Path, specification and constraint must all match. The same three fields feed hashCode,
        // so equal requests hash equally.
        return
            path.equals(that.path) &&
            topicSpecification.equals(that.topicSpecification) &&
            constraint.equals(that.constraint);
    }

    /**
     * The update constraint to apply to the stream's updates.
     *
     * @return The update constraint.
     */
    public UpdateConstraint getConstraint() {
        return constraint;
    }

    /**
     * Path to the topic to add.
     *
     * @return The path to the topic to add.
     */
    public String getPath() {
        return path;
    }

    /**
     * The topic specification of the topic to add.
     *
     * @return The topic specification.
     */
    public TopicSpecification getTopicSpecification() {
        return topicSpecification;
    }

    @Override
    public int hashCode() {
        // Worked example: with field hashes path 1, specification 2 and constraint 3, the result
        // is (1*31+2)*31+3 = 1026. Int overflow wraps, which is harmless here.
        int result = path.hashCode();
        result = (31 * result) + topicSpecification.hashCode();
        result = (31 * result) + constraint.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return
            "StreamAddTopicRequest[path='" + path + '\'' +
            ", topic specification=" + topicSpecification +
            ", constraint=" + constraint + ']';
    }
}
