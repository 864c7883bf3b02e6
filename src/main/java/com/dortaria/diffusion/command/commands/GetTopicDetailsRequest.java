package com.dortaria.diffusion.command.commands;

import com.dortaria.diffusion.topics.details.TopicDetails;

/**
 * A command requesting topic details be returned
 */
public final class GetTopicDetailsRequest {

    /** The topic path */
    private final String theTopicPath;
    /** The topic details level */
    private final TopicDetails.Level theLevel;

    /**
     * The constructor.
     *
     * @param topicPath the fully qualified topic path
     * @param level the topic details that should be provided
     */
    public GetTopicDetailsRequest(
            String topicPath,
            TopicDetails.Level level) {
        super();
        theTopicPath = topicPath;
        theLevel = level;
    }

    /**
     * {@inheritDoc}
     *
     * Equality is on the topic path and the level.
     */
    @Override
    public boolean equals(Object object) {
        boolean isEqual = false;

        if (this == object) {
            isEqual = true;
        } else if (object != null) {
            Class<?> otherClass = object.getClass();
            if (GetTopicDetailsRequest.class == otherClass) {
                GetTopicDetailsRequest classType = (GetTopicDetailsRequest) object;
                // Both fields are dereferenced here, so a non-identical comparison needs a
                // non-null path and level.
                isEqual = theTopicPath.equals(classType.theTopicPath) &&
                          theLevel.equals(classType.theLevel);
            }
        }
        return isEqual;
    }

    /**
     * Gets the level.
     *
     * @return the level
     */
    public TopicDetails.Level getLevel() {
        return theLevel;
    }

    /**
     * Gets the topic path.
     *
     * @return the topic path
     */
    public String getTopicPath() {
        return theTopicPath;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Hash = (527 + pathHash) * 31 + levelHash, with int overflow wrapping. For example, for
        // path "a" (hash 97): (527 + 97) * 31 = 19344, then add the level's hash.
        final int PRIME_A = 31;
        final int PRIME_B = 527;
        int hashCode = PRIME_B;

        hashCode = (hashCode + theTopicPath.hashCode()) * PRIME_A;
        hashCode += theLevel.hashCode();
        return hashCode;
    }

    @Override
    public String toString() {
        // Only the class name is printed; the path and level are left out.
        return GetTopicDetailsRequest.class.getSimpleName();
    }
}
