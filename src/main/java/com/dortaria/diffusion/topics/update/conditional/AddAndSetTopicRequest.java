package com.dortaria.diffusion.topics.update.conditional;

import com.dortaria.diffusion.client.features.UpdateConstraint;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.io.bytes.IBytes;

/**
 * State object for the add and set topic request.
 */
public final class AddAndSetTopicRequest {
    /**
     * All four fields must be non-null. Both equals and hashCode call methods on every field
     * without a null check, so a null anywhere throws NullPointerException.
     */
    private final String path;
    private final TopicSpecification topicSpecification;
    private final IBytes value;
    private final UpdateConstraint constraint;

    /**
     * Constructs a add and set topic request.
     *
     * @param path the topic path
     * @param topicSpecification the topic specification
     * @param value the topic update value
     * @param constraint the update constraint
     */
    public AddAndSetTopicRequest(
        String path,
        TopicSpecification topicSpecification,
        IBytes value,
        UpdateConstraint constraint) {
        this.path = path;
        this.topicSpecification = topicSpecification;
        this.value = value;
        this.constraint = constraint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || AddAndSetTopicRequest.class != o.getClass()) {
            return false;
        }
        AddAndSetTopicRequest that = (AddAndSetTopicRequest) o;
        return path.equals(that.path) &&
            topicSpecification.equals(that.topicSpecification) &&
            value.equals(that.value) &&
            constraint.equals(that.constraint);
    }

    /**
     * @return the update constraint
     */
    public UpdateConstraint getConstraint() {
        return constraint;
    }

    /**
     * @return the topic path
     */
    public String getPath() {
        return path;
    }

    /**
     * @return the topic specification
     */
    public TopicSpecification getTopicSpecification() {
        return topicSpecification;
    }

    /**
     * @return the value
     */
    public IBytes getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // This combines the same four fields that equals compares, so equal requests hash equally.
        // If the field hashes are 1, 2, 3 and 4, the result is ((1*31+2)*31+3)*31+4 = 31810.
        int result = path.hashCode();
        result = 31 * result + topicSpecification.hashCode();
        result = 31 * result + value.hashCode();
        result = 31 * result + constraint.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // The path is quoted, so an empty path shows as '' rather than disappearing from the
        // output.
        return "AddAndSetTopicRequest[" +
            "path='" + path + '\'' +
            ", topic specification=" + topicSpecification +
            ", value=" + value +
            ", constraint=" + constraint +
            ']';
    }
}
