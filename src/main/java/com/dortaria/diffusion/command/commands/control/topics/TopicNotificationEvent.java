/*
 * Holds one topic notification as an immutable group of four values: the conversation ID it
 * belongs to, the topic path, the notification type and the topic specification. The getters
 * expose these values through the InternalNotificationEvent interface. equals and hashCode cover
 * the same four fields, so events compare and hash by value.
 */
package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.client.features.control.topics.TopicNotifications.TopicNotificationListener.NotificationType;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.conversation.ConversationId;

import java8.util.Objects;

/**
 * A topic notification event. Implementation of a
 * {@link InternalNotificationEvent}.
 *
 */
public final class TopicNotificationEvent implements InternalNotificationEvent {

    private final ConversationId cid;
    private final String topicPath;
    private final TopicSpecification specification;
    private final NotificationType type;

    /**
     * Constructs a {@link InternalNotificationEvent} instance with the given
     * conversation ID, topic path, {@link NotificationType}, and
     * {@link TopicSpecification}.
     *
     */
    public TopicNotificationEvent(
            ConversationId cid,
            String topicPath,
            NotificationType type,
            TopicSpecification specification) {
        this.cid = cid;
        this.topicPath = topicPath;
        this.specification = specification;
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so a null argument returns false here. The comparisons
        // below call equals on this object's own fields, so those fields must not be null.
        if (!(obj instanceof TopicNotificationEvent)) {
            return false;
        }
        TopicNotificationEvent other = (TopicNotificationEvent) obj;
        return cid.equals(other.cid) &&
                topicPath.equals(other.topicPath) &&
                type.equals(other.type) &&
                specification.equals(other.specification);
    }

    @Override
    public ConversationId getCid() {
        return cid;
    }

    @Override
    public NotificationType getEventType() {
        return type;
    }

    @Override
    public String getTopicPath() {
        return topicPath;
    }

    @Override
    public TopicSpecification getTopicSpecification() {
        return specification;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so two equal events always produce the
        // same hash.
        return Objects.hash(cid, topicPath, specification, type);
    }

    @Override
    public String toString() {
        return String.format("%s(%s, %s, %s, %s)", TopicNotificationEvent.class.getSimpleName(), cid, type,
                topicPath, specification);
    }

    /**
     * This class never reports itself as a descendant event, whatever its fields hold.
     */
    @Override
    public boolean isDescendantEvent() {
        return false;
    }
}
