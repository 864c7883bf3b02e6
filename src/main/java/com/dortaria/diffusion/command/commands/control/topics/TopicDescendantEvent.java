/*
 * Carries a topic notification for a descendant topic, made of the conversation ID, the topic path
 * and the notification type, with no topic specification. It reports itself as a descendant event
 * and returns null for the specification. Equality and hashing use all three fields.
 */
package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.client.features.control.topics.TopicNotifications;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.conversation.ConversationId;

import java8.util.Objects;

/**
 * Internal notification event.
 */
public final class TopicDescendantEvent implements InternalNotificationEvent {

    private final ConversationId cid;
    private final String topicPath;
    private final TopicNotifications.TopicNotificationListener.NotificationType type;

    /**
     * Constructor.
     * @param cid cid
     * @param topicPath topic path
     * @param type event type
     */
    public TopicDescendantEvent(ConversationId cid, String topicPath, TopicNotifications.TopicNotificationListener.NotificationType type) {
        this.cid = cid;
        this.topicPath = topicPath;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so no separate null check is needed.
        if (!(o instanceof TopicDescendantEvent)) {
            return false;
        }
        TopicDescendantEvent event = (TopicDescendantEvent) o;
        return cid.equals(event.cid) &&
                topicPath.equals(event.topicPath) &&
                type.equals(event.type) ;
    }

    @Override
    public ConversationId getCid() {
        return cid;
    }

    @Override
    public TopicNotifications.TopicNotificationListener.NotificationType getEventType() {
        return type;
    }

    @Override
    public String getTopicPath() {
        return topicPath;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares.
        return Objects.hash(cid, topicPath, type);
    }

    @Override
    public String toString() {
        // The type is printed before the path, the reverse of the constructor order.
        return String.format("%s(%s, %s, %s)",
                TopicDescendantEvent.class.getSimpleName(),
                cid, type, topicPath);
    }

    @Override
    public TopicSpecification getTopicSpecification() {
        // No specification is stored in this event, and its serialiser writes none.
        return null;
    }

    @Override
    public boolean isDescendantEvent() {
        return true;
    }
}
