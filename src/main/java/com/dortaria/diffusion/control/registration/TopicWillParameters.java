package com.dortaria.diffusion.control.registration;

/**
 * Captures the parameters describing a request to remove topics(s) when a
 * control service exits.
 * <p/>
 * At present only the REMOVE_TOPICS action is supported and the topic path may
 * contain wildcard characters, but may not be empty.
 *
 */
public final class TopicWillParameters {

    /**
     * Instruction to server on when to execute the Will action.
     */
    public enum Will {
        /**
         * Remove all topics matching the specified path.
         */
        REMOVE_TOPICS,
    }

    private final String topicPath;
    private final Will will;

    public TopicWillParameters(String topicPath, Will will) {
        this.topicPath = topicPath;
        this.will = will;
    }

    public String getTopicPath() {
        return topicPath;
    }

    public Will getWill() {
        return will;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final TopicWillParameters other = (TopicWillParameters) obj;
        // Both fields must be non-null, because equals and hashCode use them without checks.
        return will.equals(other.will) && topicPath.equals(other.topicPath);
    }

    @Override
    public int hashCode() {
        // This uses the same two fields as equals, so equal instances always hash alike.
        return topicPath.hashCode() + 31 * will.hashCode();
    }

    @Override
    public String toString() {
        // For example, "REMOVE_TOPICS for a/b".
        return String.format("%s for %s", will, topicPath);
    }
}
