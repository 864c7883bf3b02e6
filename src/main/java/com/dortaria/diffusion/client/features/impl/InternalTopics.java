package com.dortaria.diffusion.client.features.impl;

import com.dortaria.diffusion.client.features.Topics;
import com.dortaria.diffusion.client.internal.services.TopicRemovalStateQueryHandler;
import com.dortaria.diffusion.client.topics.TopicSelector;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.command.sender.ReferenceCallback;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.topics.details.TopicDetails;

import java8.util.concurrent.CompletableFuture;

/**
 * Additional internal features
 */
public interface InternalTopics extends Topics {

    /**
     * The listener for the topic stream
     */
    interface TopicStream extends Topics.SubscriberStream {

        /**
         * A value has been received
         *
         * @param topicPath the topic
         * @param specification the details of the topic
         * @param value the value bytes
         */
        void onValue(String topicPath, TopicSpecification specification, IBytes value);

        /**
         * A delta has been received
         *
         * @param topicPath the topic
         * @param specification the details of the topic
         * @param delta the delta bytes
         */
        void onDelta(String topicPath, TopicSpecification specification, IBytes delta);

    }

    /**
     * Notify if registration for missing topics
     *
     * @return whether registration for missing topics is required
     */
    boolean supportsMissingTopicNotifications();

    /**
     * Add a topic stream into the registry
     *
     * @param selector the selector which is used to compare against the path
     *                 of the notification
     * @param stream the listener used to notify the client about the content of the topic
     */
    void addTopicStream(TopicSelector selector, TopicStream stream);

    /**
     * Request missing topic notifications for a particular selector
     *
     * @param sessionId the session id
     * @param selector the topic selector
     * @param callback callback for handling the response
     */
    void notifyMissingTopic(InternalSessionId sessionId, TopicSelector selector, ReferenceCallback<Boolean> callback);

    /**
     * Notify topic removal state.
     *
     * @param topicPath the topic path
     * @param removing true if topic is being removed.
     * @return future completion.
     */
    CompletableFuture<Void> notifyTopicRemovalState(String topicPath, boolean removing);

    /**
     * Set the topic details level
     *
     * @param level the topic detail level
     * @return future completion
     */
    CompletableFuture<Object> setTopicDetailsLevel(TopicDetails.Level level);

    /**
     * Update the topic subscription handler to disable value caching on the server
     */
    void disableValueCaching();

    /**
     * Notify the server to start querying topic removal state.
     * @param topicRemovalStateQueryHandler a handler that is warned to process any future queries
     *                                      sent by the server.
     */
    void setTopicRemovalStateQueryHandler(TopicRemovalStateQueryHandler topicRemovalStateQueryHandler);
}
