package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.client.features.control.topics.TopicNotifications.TopicNotificationListener.NotificationType;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.conversation.ConversationId;

/**
 * A topic notification that the server sends to a topic notification listener, about a topic
 * itself or about a descendant of a topic it selected.
 */
public interface InternalNotificationEvent {

    /**
     * The wire codes of the notification types.
     */
    EnumConverter<NotificationType> TYPE_CONVERTER =
        new EnumConverter.Builder<>(NotificationType.class)
            .bimap(0, NotificationType.ADDED)
            .bimap(1, NotificationType.SELECTED)
            .bimap(2, NotificationType.REMOVED)
            .bimap(3, NotificationType.DESELECTED)
            .build();

    /**
     * @return the listener's conversation
     */
    ConversationId getCid();

    /**
     * @return the topic's path
     */
    String getTopicPath();

    /**
     * @return what happened to the topic
     */
    NotificationType getEventType();

    /**
     * @return the topic's specification, or null for a descendant event
     */
    TopicSpecification getTopicSpecification();

    /**
     * @return whether the event is about a descendant of a selected topic
     */
    boolean isDescendantEvent();
}
