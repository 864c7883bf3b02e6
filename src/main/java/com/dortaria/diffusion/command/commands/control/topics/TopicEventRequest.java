package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.command.commands.control.AbstractContextInjectable;
import com.dortaria.diffusion.conversation.ConversationId;

/**
 * A request concerning whether some topic has subscribers or does not.
 */
public final class TopicEventRequest extends AbstractContextInjectable {
    /**
     * Two possible event types - having subscribers and having none.
     */
    public enum TopicEventType {
        /**
         * Event type - having subscribers.
         */
        HAS_SUBSCRIBERS,

        /**
         * Event type - having no subscribers.
         */
        NO_SUBSCRIBERS
    }

    private final String topicPath;

    private final TopicEventType eventType;

    /**
     * Constructs a topic event request instance for the given topic path and the given event type.
     *
     */
    public TopicEventRequest(String topicPath,
            TopicEventType eventType) {
        // A request built this way has no originating conversation, so a null context is passed to
        // the superclass.
        this(topicPath, eventType, null);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // An object the superclass reports as unequal is rejected here, before the cast below.
        if (!super.equals(obj)) {
            return false;
        }

        TopicEventRequest that = (TopicEventRequest)obj;

        // Neither field is checked for null on construction. A null topic path here throws rather
        // than returning false.
        return this.topicPath.equals(that.topicPath) && this.eventType.equals(that.eventType);
    }

    /**
     * Returns the {@link TopicEventRequest.TopicEventType} for this topic event.
     *
     */
    public TopicEventType getEventType() {
        return eventType;
    }

    /**
     * Returns the path of the topic.
     *
     */
    public String getTopicPath() {
        return topicPath;
    }

    @Override
    public int hashCode() {
        // The hash starts from the superclass hash because equals also defers to the superclass.
        // Without that, two requests that are unequal only in their context would still be kept
        // apart by equals but hash alike.
        int result = super.hashCode();
        result = 31 * result + topicPath.hashCode();
        result = 31 * result + eventType.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return String.format("%s(%s, %s, %s)", TopicEventRequest.class.getSimpleName(), topicPath, eventType,
                super.getContextUnchecked());
    }

    /**
     * Constructs a topic event request instance for the given topic path, the given event type and the given
     * originating conversation ID.
     *
     */
    public TopicEventRequest(String topicPath, TopicEventType eventType, ConversationId cid) {
        super(cid);
        this.topicPath = topicPath;
        this.eventType = eventType;
    }
}
