package com.dortaria.diffusion.topics.update.update.stream;

import com.dortaria.diffusion.client.features.UpdateConstraint;
import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.io.bytes.IBytes;

/**
 * Request to create an update stream and set a value.
 *
 */
public final class CreateUpdateStreamAndSetRequest {
    /**
     * Every field must be non-null, because equals and hashCode dereference them without checks.
     */
    private final UpdateConstraint constraint;
    private final IBytes value;
    private final String path;
    private final TopicType topicType;

    /**
     * The constructor.
     *
     * @param path See {@link #getPath()}
     * @param topicType See {@link #getTopicType()}
     * @param constraint See {@link #getConstraint()}
     * @param value content value of this update
     */
    public CreateUpdateStreamAndSetRequest(
        String path,
        TopicType topicType,
        IBytes value,
        UpdateConstraint constraint) {
        this.path = path;
        this.topicType = topicType;
        this.constraint = constraint;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || CreateUpdateStreamAndSetRequest.class != o.getClass()) {
            return false;
        }

        final CreateUpdateStreamAndSetRequest that = (CreateUpdateStreamAndSetRequest) o;

        // The topic type is compared by identity, and value equality is delegated to
        // IBytes.equals. The same four fields feed hashCode.
        return
            path.equals(that.path) &&
            topicType == that.topicType &&
            constraint.equals(that.constraint) &&
            value.equals(that.value);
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
     * Path to the topic to stream.
     *
     * @return The path to the topic to stream.
     */
    public String getPath() {
        return path;
    }

    /**
     * The topic type of the topic to stream.
     *
     * @return The topic type.
     */
    public TopicType getTopicType() {
        return topicType;
    }

    /**
     * Content value of this update.
     *
     * @return The value.
     */
    public IBytes getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // Worked example: with field hashes path 1, type 2, constraint 3 and value 4, the result
        // is ((1*31+2)*31+3)*31+4 = 31810. Int overflow wraps, which is harmless for hashing.
        int result = path.hashCode();
        result = (31 * result) + topicType.hashCode();
        result = (31 * result) + constraint.hashCode();
        result = (31 * result) + value.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return
            "CreateUpdateStreamAndSetRequest[path='" + path + '\'' +
            ", topicType=" + topicType +
            ", value=" + value +
            ", constraint=" + constraint + ']';
    }
}
