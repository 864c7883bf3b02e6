/*
 * Immutable value naming the one topic, by integer ID, whose removal state is asked for; equality
 * and hashing depend only on that ID.
 */
package com.dortaria.diffusion.command.commands.removals;

/**
 * Request for the topic removal state of a topic.
 */
public final class TopicRemovalStateRequest {
    /**
     * Topic ID.
     */
    private final int theTopicId;

    /**
     * Constructor.
     */
    public TopicRemovalStateRequest(int theTopicId) {
        this.theTopicId = theTopicId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        // Requires the exact class rather than instanceof, so equality stays symmetric; the class
        // is final in any case.
        if (TopicRemovalStateRequest.class != obj.getClass()) {
            return false;
        }
        final TopicRemovalStateRequest other = (TopicRemovalStateRequest) obj;
        return theTopicId == other.theTopicId;
    }

    /**
     * @return the topic identifier
     */
    public int getTopicId() {
        return theTopicId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Derived from the ID alone, so equal requests hash equally; for example, topic 5 hashes
        // to 36.
        return 31 + theTopicId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return TopicRemovalStateRequest.class.getSimpleName() + " : " + theTopicId;
    }
}
