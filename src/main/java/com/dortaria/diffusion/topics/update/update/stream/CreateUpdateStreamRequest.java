package com.dortaria.diffusion.topics.update.update.stream;

import com.dortaria.diffusion.client.features.UpdateConstraint;
import com.dortaria.diffusion.client.topics.details.TopicType;

/**
 * Request to create an update stream.
 *
 */
public final class CreateUpdateStreamRequest {

    /**
     * Every field must be non-null, because equals and hashCode dereference them without checks.
     */
    private final UpdateConstraint constraint;
    private final String path;
    private final TopicType topicType;

    /**
     * The constructor.
     *
     * @param path See {@link #getPath()}
     * @param topicType See {@link #getTopicType()}
     * @param constraint See {@link #getConstraint()}
     */
    public CreateUpdateStreamRequest(
        String path,
        TopicType topicType,
        UpdateConstraint constraint) {
        this.path = path;
        this.topicType = topicType;
        this.constraint = constraint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || CreateUpdateStreamRequest.class != o.getClass()) {
            return false;
        }

        final CreateUpdateStreamRequest that = (CreateUpdateStreamRequest) o;

        // Checks path, then type, then constraint. These are exactly the fields hashCode reads, so
        // equal requests hash equally.
        if (!path.equals(that.path)) {
            return false;
        }
        // The topic type is compared by identity.
        if (topicType != that.topicType) {
            return false;
        }
        return constraint.equals(that.constraint);

    }

    /**
     * The update constraint to apply to the stream's updates.
     *
     * @return The update constraint.
     */
    public UpdateConstraint getConstraint() {
        return this.constraint;
    }

    /**
     * Path to the topic to stream.
     *
     * @return The path to the topic to stream.
     */
    public String getPath() {
        return this.path;
    }

    /**
     * The topic type of the topic to stream.
     *
     * @return The topic type.
     */
    public TopicType getTopicType() {
        return this.topicType;
    }

    @Override
    public int hashCode() {
        // Worked example: with field hashes path 1, type 2 and constraint 3, the result is
        // (1*31+2)*31+3 = 1026. Int overflow wraps silently.
        int result = path.hashCode();
        result = (31 * result) + topicType.hashCode();
        result = (31 * result) + constraint.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return
            "CreateUpdateStreamRequest[path='" + this.path + '\'' +
            ", topicType=" + this.topicType +
            ", constraint=" + this.constraint + ']';
    }
}
