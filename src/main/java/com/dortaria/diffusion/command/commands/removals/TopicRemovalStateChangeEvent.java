package com.dortaria.diffusion.command.commands.removals;

/**
 * Event for a change in topic removal summary for a given topic.
 *
 */
public final class TopicRemovalStateChangeEvent {
    /**
     * Topic ID.
     */
    private final int theTopicId;

    /**
     * If topic removal is satisfied for the given topic.
     */
    private final boolean isSatisfied;

    /**
     * Constructor.
     * @param theTopicId
     * @param isSatisfied
     */
    public TopicRemovalStateChangeEvent(int theTopicId, boolean isSatisfied) {
        this.theTopicId = theTopicId;
        this.isSatisfied = isSatisfied;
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

        // Exact class match rather than instanceof; the class is final, so no subclass can ever
        // compare equal.
        if (TopicRemovalStateChangeEvent.class != obj.getClass()) {
            return false;
        }
        final TopicRemovalStateChangeEvent other = (TopicRemovalStateChangeEvent) obj;
        return theTopicId == other.theTopicId && isSatisfied == other.isSatisfied;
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
        // Equal events share topic ID and flag, so they hash alike. Example: topic 5, satisfied,
        // gives (1231 + 31) * 31 + 5 = 39127.
        return ((Boolean.hashCode(isSatisfied) + 31) * 31) + theTopicId;
    }

    /**
     *
     * @return if topic removal is satisfied for the given topic.
     */
    public boolean isSatisfied() {
        return isSatisfied;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return TopicRemovalStateChangeEvent.class.getSimpleName() + " : " + theTopicId + "=" + isSatisfied;
    }
}
