package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.features.control.topics.TopicNotifications;
import java8.util.concurrent.CompletableFuture;

/**
 * Registers a session's topic notification listeners with the server.
 */
public interface TopicNotificationListenerRegistration {

    CompletableFuture<TopicNotifications.NotificationRegistration> registerListener(
        TopicNotifications.TopicNotificationListener topicNotificationListener);
}
