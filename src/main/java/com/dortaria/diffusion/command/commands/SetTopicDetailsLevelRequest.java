package com.dortaria.diffusion.command.commands;

import com.dortaria.diffusion.topics.details.TopicDetails;

/**
 * A command setting the level of topic details
 */
public final class SetTopicDetailsLevelRequest {

    /** The topic details level */
    private final TopicDetails.Level theLevel;

    /**
     * The constructor.
     *
     * @param level the topic details that should be provided
     */
    public SetTopicDetailsLevelRequest(TopicDetails.Level level) {
        super();
        theLevel = level;
    }

    @Override
    public boolean equals(Object object) {
        boolean isEqual = false;

        if (this == object) {
            isEqual = true;
        } else if (object != null) {
            Class<?> otherClass = object.getClass();
            if (SetTopicDetailsLevelRequest.class == otherClass) {
                SetTopicDetailsLevelRequest classType = (SetTopicDetailsLevelRequest) object;
                // Levels are compared by identity, which suffices for enum constants.
                isEqual = theLevel == classType.theLevel;
            }
        }
        return isEqual;
    }

    /**
     * Provides the topic details level
     *
     * @return the level
     */
    public TopicDetails.Level getLevel() {
        return theLevel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Equal levels give equal hashes, matching equals().
        return theLevel.hashCode();
    }

    @Override
    public String toString() {
        // Only the class name is printed; the level is left out.
        return SetTopicDetailsLevelRequest.class.getSimpleName();
    }
}
