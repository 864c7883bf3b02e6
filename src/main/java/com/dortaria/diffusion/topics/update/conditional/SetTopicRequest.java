package com.dortaria.diffusion.topics.update.conditional;

import com.dortaria.diffusion.client.features.UpdateConstraint;
import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.io.bytes.IBytes;

/**
 * State object for the set topic request.
 *
 */
public final class SetTopicRequest {
    /**
     * All four fields must be non-null. Equals dereferences path, value and constraint, and
     * hashCode also calls topicType.hashCode, so any null throws NullPointerException.
     */
    private final String path;
    private final TopicType topicType;
    private final IBytes value;
    private final UpdateConstraint constraint;

    /**
     * Constructor.
     *
     * @param path the topic path
     * @param topicType the topic type
     * @param value the update value
     * @param constraint the update constraint
     */
    public SetTopicRequest(
        String path,
        TopicType topicType,
        IBytes value,
        UpdateConstraint constraint) {
        this.path = path;
        this.topicType = topicType;
        this.value = value;
        this.constraint = constraint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || SetTopicRequest.class != o.getClass()) {
            return false;
        }
        SetTopicRequest that = (SetTopicRequest) o;
        // The topic type is compared by identity, while the other fields use equals.
        return path.equals(that.path) &&
            topicType == that.topicType &&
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
     * @return the topic type
     */
    public TopicType getTopicType() {
        return topicType;
    }

    /**
     * @return the value
     */
    public IBytes getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // This combines the same four fields that equals compares, keeping equal requests at equal
        // hashes. If the field hashes are 1, 2, 3 and 4, the result is ((1*31+2)*31+3)*31+4 =
        // 31810.
        int result = path.hashCode();
        result = 31 * result + topicType.hashCode();
        result = 31 * result + value.hashCode();
        result = 31 * result + constraint.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "SetTopicRequest[" +
            "path='" + path + '\'' +
            ", topicType=" + topicType +
            ", value=" + value +
            ", constraint=" + constraint +
            ']';
    }
}
