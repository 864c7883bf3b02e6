package com.dortaria.diffusion.client.features.control.topics;

import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.callbacks.Stream;
import com.dortaria.diffusion.client.session.Feature;
import com.dortaria.diffusion.client.topics.TopicSelector;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;

import java8.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Feature for notifications of topic addition and removal.
 *
 */
public interface TopicNotifications extends Feature {

    /**
     * Register a listener for notifications of changes in the topic tree that are selected
     * through the returned {@link NotificationRegistration}.
     *
     * @param listener
     *        the {@link TopicNotificationListener} to receive updates
     * @return A CompletableFuture, which will complete with the registration,
     *    or exceptionally if there was some error
     */
    CompletableFuture<NotificationRegistration> addListener(
            TopicNotificationListener listener);

    /**
     * Set of selectors applied to a registration for topic notifications.
     *
     */
    interface NotificationRegistration extends Registration {
        /**
         * Select topics via the given topic selector expression.
         * This selector is added to the existing selectors for this registration.
         * @param selector a topic selector expression
         * @return A CompletableFuture, which completes successfully if the operation succeeded,
         *    or exceptionally if there was some error
         *
         * @see #select(TopicSelector)
         */
        CompletableFuture<?> select(String selector);

        /**
         * Select topics via the given topic selector.
         * This selector is added to the existing selectors for this
         * registration.
         * @param selector a topic selector
         * @return A CompletableFuture, which completes successfully if the operation succeeded,
         *    or exceptionally if there was some error
         */
        CompletableFuture<?> select(TopicSelector selector);

        /**
         * Deselect topics via the given topic selector expression.
         * @param selector a topic selector expression
         * @return A CompletableFuture, which completes successfully if the operation succeeded,
         *    or exceptionally if there was some error
         *
         * @see #deselect(TopicSelector)
         */
        CompletableFuture<?> deselect(String selector);

        /**
         * Deselect topics via the given topic selector.
         * @param selector a topic selector
         * @return A CompletableFuture, which completes successfully if the operation succeeded,
         *    or exceptionally if there was some error
         */
        CompletableFuture<?> deselect(TopicSelector selector);
    }

    /**
     * A listener for topic notifications.
     *
     */
    interface TopicNotificationListener extends Stream {
        /**
         * Called for a notification about a selected topic.
         * @param topicPath the selected path for the topic being notified
         * @param specification the topic specification
         * @param type whether the topic has been added, selected, removed or deselected
         */
        void onTopicNotification(
                String topicPath,
                TopicSpecification specification,
                NotificationType type);

        /**
         * Called for a notification about a descendant of a selected topic.
         *
         * @param topicPath the path of the descendant topic
         * @param type the notification type
         */
        void onDescendantNotification(
                String topicPath,
                NotificationType type);

        /**
         * A type for topic notifications.
         */
        enum NotificationType {
            /** Topic added */
            ADDED,

            /** Topic select */
            SELECTED,

            /** Topic removed */
            REMOVED,

            /** Topic deselected */
            DESELECTED
        }

        /**
         * Default implementation of the {@link TopicNotificationListener} that
         * logs events.
         */
        class Default
            extends Stream.Default
            implements TopicNotificationListener {

            /**
             * Logger for the stream
             */
            private static final Logger LOG = LoggerFactory.getLogger(TopicNotificationListener.Default.class);

            /**
             * The default logs at debug level only. Override it to react to notifications.
             */
            @Override
            public void onTopicNotification(
                    String topicPath,
                    TopicSpecification specification,
                    TopicNotificationListener.NotificationType type) {
                // The specification is logged through its toString.
                LOG.debug("Topic notification: path={}, specification={}, type={}", topicPath, specification, type);
            }

            /**
             * Descendant notifications carry no specification, only the path and the type.
             */
            @Override
            public void onDescendantNotification(
                    String topicPath,
                    TopicNotificationListener.NotificationType type) {
                // Logged at debug level, like selected-topic notifications, so both are hidden
                // when debug logging is off.
                LOG.debug("Descendant notification: path={}, type={}", topicPath, type);
            }
        }
    }
}
