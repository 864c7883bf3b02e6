package com.dortaria.diffusion.command.commands.removals;

/**
 * Response for {@link TopicRemovalStateRequest}.
 */
public final class TopicRemovalStateResponse {
    /**
     * Singleton for topic removal that is unsatisfied.
     */
    public static final TopicRemovalStateResponse UNSATISFIED = new TopicRemovalStateResponse(false, 0);

    /**
     * Singleton for topic removal that is satisfied, but has no subscriptions.
     */
    public static final TopicRemovalStateResponse SATISFIED_NO_SUBSCRIPTIONS = new TopicRemovalStateResponse(true, 0);

    /**
     * If topic removal is satisfied for the given topic.
     */
    private final boolean isSatisfied;

    /**
     * Count of subscriptions for the given topic.
     */
    private final int theSubscriptionCount;

    /**
     * Constructor for a satisfied response.
     * @param hasSubscriptions the subscription count
     */
    public TopicRemovalStateResponse(int hasSubscriptions) {
        // The one-argument form always builds a satisfied response. Passing 0 gives a value equal
        // to SATISFIED_NO_SUBSCRIPTIONS.
        this(true, hasSubscriptions);
    }

    /**
     * Constructor.
     * @param isSatisfied
     * @param subscriptionCount
     */
    public TopicRemovalStateResponse(boolean isSatisfied, int subscriptionCount) {
        // Nothing ties the flag to the count, so an unsatisfied response may still carry a
        // non-zero count.
        this.isSatisfied = isSatisfied;
        theSubscriptionCount = subscriptionCount;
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

        if (TopicRemovalStateResponse.class != obj.getClass()) {
            return false;
        }
        final TopicRemovalStateResponse other = (TopicRemovalStateResponse) obj;
        // Compared by value, so a freshly built (false, 0) equals UNSATISFIED; callers should
        // compare with equals, not identity.
        return isSatisfied == other.isSatisfied && theSubscriptionCount == other.theSubscriptionCount;
    }

    /**
     *
     * @return the count of live subscriptions for this topic
     */
    public int getSubscriptionCount() {
        return theSubscriptionCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Same formula as the change event: satisfied with 3 subscriptions gives (1231 + 31) * 31
        // + 3 = 39125.
        return ((Boolean.hashCode(isSatisfied) + 31) * 31) + theSubscriptionCount;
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
        return TopicRemovalStateResponse.class.getSimpleName() + " : "  + isSatisfied + " " + theSubscriptionCount;
    }
}
