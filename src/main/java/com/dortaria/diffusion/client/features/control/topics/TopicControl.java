package com.dortaria.diffusion.client.features.control.topics;

import com.dortaria.diffusion.client.callbacks.Callback;
import com.dortaria.diffusion.client.callbacks.ContextCallback;
import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.callbacks.Stream;
import com.dortaria.diffusion.client.callbacks.TopicTreeHandler;
import com.dortaria.diffusion.client.session.Feature;
import com.dortaria.diffusion.client.session.SessionException;
import com.dortaria.diffusion.client.session.SessionId;
import com.dortaria.diffusion.client.topics.TopicSelector;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.client.topics.details.TopicType;

import java8.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A feature for controlling topics.
 *
 */
public interface TopicControl extends Feature {

    /**
     * All "add" operators return one of these results on the CompletableFuture
     */
    enum AddTopicResult {

        /**
         * The topic is new, and has been created by this add operation
         */
        CREATED,

        /**
         * The topic was already in existence, so no changes were
         * required
         */
        EXISTS
    }

    /**
     * Add a topic in the server topic tree.
     *
     * @param topicPath a topic path with which to create a topic
     * @param topicSpecification the topic specification
     * @return A CompletableFuture, which will complete with the result of whether or not the topic was created.
     *         If the result is CREATED, then this topic was added by the current session.
     *         If the result is EXISTS, then the topic is present in the server.
     */
    CompletableFuture<AddTopicResult> addTopic(String topicPath, TopicSpecification topicSpecification);

    /**
     * Add a topic via an asynchronous request.
     *
     * @param topicPath the topic path of the topic(s) to add
     * @param topicSpecification the specification for the topic(s) to add
     * @param callback the callback to provide the response
     */
    void addTopic(
         String topicPath,
         TopicSpecification topicSpecification,
         AddCallback callback);

    /**
     * Add a topic via an asynchronous request.
     * <p>
     * The behaviour mirrors that of {@link #addTopic(String, TopicSpecification, AddCallback)},
     * except that it offers the chance to include a context which can be used
     * to tag the callback with some initial state.
     * </p>
     *
     * @param topicPath the topic path of the topic(s) to add
     * @param topicSpecification the specification for the topic(s) to add
     * @param context the application context to receive
     * @param callback the callback to provide the response
     * @param <C> the application context type
     */
    <C> void addTopic(
        String topicPath,
        TopicSpecification topicSpecification,
        C context,
        AddContextCallback<C> callback);

    /**
     * Add a topic in the server topic tree.
     *
     * @param topicPath a topic path with which to create a topic
     * @param topicType the topic type
     * @return A CompletableFuture, which will complete with the result of whether or not the topic was created.
     *         If the result is CREATED, then this topic was added by the current session.
     *         If the result is EXISTS, then the topic is present in the server.
     */
    CompletableFuture<AddTopicResult> addTopic(String topicPath, TopicType topicType);

    /**
     * Remove topic(s) from the server topic tree specified by the
     * provided selector.
     *
     * @param selector a topic selector to specify topic(s)
     * @return A CompletableFuture, which completes successfully if the operation succeeded,
     *    or exceptionally if there was some error
     */
    CompletableFuture<?> removeTopics(TopicSelector selector);

    /**
     * Remove topic(s) from the server topic tree specified by the
     * provided selector expression.
     *
     * @param selector a topic selector expression to specify topic(s)
     * @return A CompletableFuture, which completes successfully if the operation succeeded,
     *    or exceptionally if there was some error
     * @throws IllegalArgumentException if the selector is not valid
     */
    CompletableFuture<?> removeTopics(String selector) throws IllegalArgumentException;

    /**
     * Remove one or more topics via an asynchronous request.
     *
     * @param selector the topic path of the topic(s) to remove
     * @param callback the callback to provide the response
     * @throws IllegalArgumentException if any of the parameters have invalid format
     */
    void remove(String selector, RemovalCallback callback) throws IllegalArgumentException;

    /**
     *  Remove one or more topics via an asynchronous request.
     * <p>
     * The behaviour mirrors that of {@link #remove(String, RemovalCallback)},
     * except that it offers the chance to include a context which can be used
     * to tag the callback with some initial state.
     * </p>
     *
     * @param selector the topic path of the topic(s) to remove
     * @param context the application context to receive
     * @param callback the callback to provide the response
     * @param <C> the application context type
     * @throws IllegalArgumentException if any of the parameters have invalid format
     */
    <C> void remove(String selector, C context, RemovalContextCallback<C> callback)
      throws IllegalArgumentException;

    /**
     * Add a {@link MissingTopicHandler} which will be notified of requests
     * for missing topics that match the selector.
     *
     * @param selector a topic selector expression to specify topic(s)
     * @param handler the callback handler for missing topic events
     */
    void addMissingTopicHandler(String selector, MissingTopicHandler handler);

    /**
     * Add a {@link MissingTopicNotificationStream} which will be notified of
     * requests for missing topics that match the selector.
     *
     * @param selector a topic selector expression to specify topic(s)
     * @param stream The stream that will be notified of
     *        missing topic notifications
     * @return A CompletableFuture, which will complete with the registration,
     *    or exceptionally if there was some error
     */
    CompletableFuture<Registration> addMissingTopicHandler(
        String selector,
        MissingTopicNotificationStream stream);

    /**
     * Add a {@link TopicEventListener} for the topics matching the selector.
     *
     * @param selector a topic selector expression to receive
     *        events from the matched topics
     * @param listener which will receive events from topics matching the
     *        selector expression
     */
    @Deprecated
    void addTopicEventListener(
            String selector,
            TopicEventListener listener);

    /**
     * Asynchronous equivalent of {@link #addTopicEventListener(String, TopicEventListener)}
     *
     * @param selector a topic selector expression to receive
     *        events from the matched topics
     * @param events the stream for receiving topic events
     * @return A CompletableFuture, which will complete with the registration,
     *    or exceptionally if there was some error
     */
    @Deprecated
    CompletableFuture<Registration> addTopicEventListener(
            String selector,
            TopicEventStream events);

    /**
     * Register the topic tree at the given path for removal when this session closes.
     *
     * @param topicPath the path of the topic tree
     * @return A CompletableFuture, which will complete with the registration,
     *    or exceptionally if there was some error
     */
    @Deprecated
    CompletableFuture<Registration> removeTopicsWithSession(String topicPath);

    /**
     * Callback version of {@link #removeTopicsWithSession(String)}
     *
     * @param topicPath the path of the topic tree
     * @param events the handler for the registration
     */
    @Deprecated
    void removeTopicsWithSession(String topicPath, TopicTreeHandler events);

    /**
     * Create a new {@link TopicSpecification} for the given topic type.
     *
     * @param topicType the type of the topic specification to create.
     * @return an instance of the required {@link TopicSpecification}
     */
    TopicSpecification newSpecification(TopicType topicType);

    /**
     * A callback for receiving the response from a remove operation.
     *
     */
    interface RemovalCallback extends Callback {

        /** Called once the topics have been removed.
         */
        void onTopicsRemoved();

        /**
         * Default implementation that logs removals.
         */
        class Default extends Callback.Default implements RemovalCallback {
            /**
             * Logger for the callback
             */
            private static final Logger LOG = LoggerFactory.getLogger(RemovalCallback.Default.class);

            /**
             * The default only logs at debug level. Override it to act on removal.
             */
            @Override
            public void onTopicsRemoved() {
                // The callback is identified by its toString output, since no topic paths are
                // reported.
                LOG.debug("{} - Removed topic(s)", this);
            }
        }
    }

    /**
     * A context callback for receiving the response from a remove operation.
     *
     * @param <C> the application context type
     *
     */
    interface RemovalContextCallback<C> extends ContextCallback<C> {

        /** Called once the topics have been removed.
         * @param context the context
         */
        void onTopicsRemoved(C context);

        /**
         * Default implementation of the {@link RemovalContextCallback} that
         * logs removals.
         *
         * @param <C> the application context type
         */
        class Default<C> extends ContextCallback.Default<C> implements RemovalContextCallback<C> {
            /**
             * Logger for the callback
             */
            private static final Logger LOG = LoggerFactory.getLogger(RemovalContextCallback.Default.class);

            /**
             * Same as the non-context default, except the context is also logged.
             */
            @Override
            public void onTopicsRemoved(C context) {
                // The context is logged through its toString. Avoid contexts whose string form is
                // expensive or sensitive.
                LOG.debug("{} - Removed topic(s), context={}", this, context);
            }
        }
    }

    /**
     * A listener for receiving a response to an add topic request.
     *
     */
    interface AddCallback extends com.dortaria.diffusion.client.callbacks.Callback {

        /** Called on completion of the topic creation
         *
         * @param topicPath the topic path
         */
        void onTopicAdded(String topicPath);

        /** Called if the topic does not exist and could not be created
         *
         * @param topicPath the topic path
         * @param reason why the topic could not be created
         */
        void onTopicAddFailed(String topicPath, TopicAddFailReason reason);

        /**
         * Default implementation of the {@link AddCallback} that
         * just logs add and error results.
         */
        class Default extends com.dortaria.diffusion.client.callbacks.Callback.Default implements AddCallback {
            /**
             * Logger for the callback
             */
            private static final Logger LOG = LoggerFactory.getLogger(AddCallback.Default.class);

            /**
             * Success is logged at debug level and failure at warn level, so failed adds show at
             * default log settings.
             */
            @Override
            public void onTopicAdded(String topicPath) {
                LOG.debug("{} - Topic {} added", this, topicPath);
            }

            @Override
            public void onTopicAddFailed(String topicPath, TopicAddFailReason reason) {
                // The reason is logged by its enum name.
                LOG.warn("{} - Failed to add topic {} : {}", this, topicPath, reason);
            }
        }
    }

    /**
     * A listener for receiving a response to an add topic request.
     * @param <C> the type of the application context
     *
     */
    interface AddContextCallback<C> extends com.dortaria.diffusion.client.callbacks.ContextCallback<C> {

        /** Called on completion of the topic creation
         *
         * @param context the context
         * @param topicPath the topic path
         */
        void onTopicAdded(C context, String topicPath);

        /** Called if the topic does not exist and could not be created
         *
         * @param context the context
         * @param topicPath the topic path
         * @param reason why the topic could not be created
         */
        void onTopicAddFailed(C context, String topicPath, TopicAddFailReason reason);

        /**
         * Default implementation of the {@link AddContextCallback} that
         * just logs add and error results.
         *
         * @param <C> the application context type
         */
        class Default<C> extends com.dortaria.diffusion.client.callbacks.ContextCallback.Default<C>
            implements AddContextCallback<C> {
            /**
             * Logger for the callback
             */
            private static final Logger LOG = LoggerFactory.getLogger(AddContextCallback.Default.class);

            @Override
            public void onTopicAdded(C context, String topicPath) {
                // The context is logged through its toString after the path.
                LOG.debug("{} - Topic {} added, context={}", this, topicPath, context);
            }

            @Override
            public void onTopicAddFailed(C context, String topicPath, TopicAddFailReason reason) {
                // Logged at warn level, like the non-context default.
                LOG.warn("{} - Failed to add topic {} : {}, context={}", this, topicPath, reason, context);
            }
        }
    }

    /**
     * A listener for receiving notifications about whether selected topics have subscribers.
     */
    @Deprecated
    interface TopicEventListener extends TopicTreeHandler {

        /** Called when the topic has subscribers
         *
         * @param topicPath the topic path
         */
        void onHasSubscribers(String topicPath);

        /** Called when the topic has no subscribers
         *
         * @param topicPath the topic path
         */
        void onNoSubscribers(String topicPath);

        /**
         * Default implementation of the {@link TopicEventListener}.
         */
        abstract class Default extends TopicTreeHandler.Default implements TopicEventListener {
        }
    }

    /**
     * A stream for receiving notifications about whether selected topics have subscribers.
     *
     * @see #addTopicEventListener(String, TopicEventStream)
     */
    @Deprecated
    interface TopicEventStream extends Stream {

        /**
         * Called when the topic has subscribers
         *
         * @param topicPath the topic path
         */
        void onHasSubscribers(String topicPath);

        /**
         * Called when the topic has no subscribers
         *
         * @param topicPath the topic path
         */
        void onNoSubscribers(String topicPath);

        /**
         * Default implementation of the {@link TopicEventStream}.
         */
        abstract class Default extends Stream.Default implements TopicEventStream {
        }
    }

    /**
     * An exception that occurs when trying to add a topic.
     *
     */
    class AddTopicException extends SessionException {
        /**
         * A fixed serialVersionUID keeps serialized instances readable across builds. Changing it
         * breaks deserialization of existing forms. The same applies to each exception below.
         */
        private static final long serialVersionUID = -7842778740912571614L;

        /**
         * Constructor for {@link AddTopicException}.
         *
         * @param s the error string message
         */
        public AddTopicException(String s) {
            // The message is passed to SessionException unchanged.
            super(s);
        }
    }

    /**
     * An exception that occurs when trying to add a topic with an invalid topic path.
     *
     */
    final class InvalidTopicPathException extends AddTopicException {
        /**
         * A subclass of AddTopicException, so a catch of the base type also handles invalid paths.
         */
        private static final long serialVersionUID = -132560805100117118L;

        /**
         * Constructor for {@link InvalidTopicPathException}.
         *
         * @param s the error string message
         */
        public InvalidTopicPathException(String s) {
            super(s);
        }
    }

    /**
     * An exception that occurs when trying to add a topic that already exists with a different specification.
     *
     */
    final class ExistingTopicException extends AddTopicException {
        /**
         * Thrown for an existing topic with a different specification. It is separate from
         * IncompatibleTopicException, so catching that type does not cover this case.
         */
        private static final long serialVersionUID = 177584683079519534L;

        /**
         * Constructor for {@link ExistingTopicException}.
         *
         * @param s the error string message
         */
        public ExistingTopicException(String s) {
            super(s);
        }
    }

    /**
     * An exception that occurs when trying to add a topic that is incompatible with the topic at that path.
     *
     */
    abstract class IncompatibleTopicException extends AddTopicException {
        /**
         * Abstract, so only its concrete subclasses are thrown. Catching this type handles the
         * existing-topic, parent and master cases together.
         */
        private static final long serialVersionUID = 8083381286283811102L;

        /**
         * Constructor for {@link IncompatibleTopicException}.
         *
         * @param s the error string message
         */
        public IncompatibleTopicException(String s) {
            super(s);
        }
    }

    /**
     * An exception that occurs when trying to add a topic and the license limit for topics has been exceeded.
     *
     */
    final class TopicLicenseLimitException extends AddTopicException {
        /**
         * Reported when adding would exceed the license topic limit.
         */
        private static final long serialVersionUID = 3459583462376598320L;

        /**
         * Constructor for {@link TopicLicenseLimitException}.
         *
         * @param s the error string message
         */
        public TopicLicenseLimitException(String s) {
            super(s);
        }
    }

    /**
     * An exception that occurs when trying to add a topic and the topic specification is invalid.
     *
     */
    final class InvalidTopicSpecificationException extends AddTopicException {
        /**
         * Reported for an invalid specification, not an invalid path.
         */
        private static final long serialVersionUID = -4737003936657468838L;

        /**
         * Constructor for {@link InvalidTopicSpecificationException}.
         *
         * @param s the error string message
         */
        public InvalidTopicSpecificationException(String s) {
            super(s);
        }
    }

    /**
     * An exception that occurs when trying to add a topic and the existing topic at the path differs.
     *
     */
    final class IncompatibleExistingTopicException extends IncompatibleTopicException {
        /**
         * Covers an incompatible topic already at the path. This is distinct from
         * ExistingTopicException.
         */
        private static final long serialVersionUID = 5075815951750161358L;

        /**
         * Constructor for {@link IncompatibleExistingTopicException}.
         *
         * @param s the error string message
         */
        public IncompatibleExistingTopicException(String s) {
            super(s);
        }
    }

    /**
     * An exception that occurs when trying to add a topic and the existing parent at the path differs.
     *
     */
    final class IncompatibleParentTopicException extends IncompatibleTopicException {
        /**
         * Covers a parent topic that is incompatible with the one being added.
         */
        private static final long serialVersionUID = 1988899455119482084L;

        /**
         * Constructor for {@link IncompatibleParentTopicException}.
         *
         * @param s the error string message
         */
        public IncompatibleParentTopicException(String s) {
            super(s);
        }
    }

    /**
     * An exception that occurs when trying to add a topic and the existing master topic differs.
     *
     */
    @Deprecated
    final class IncompatibleMasterTopicException extends IncompatibleTopicException {
        /**
         * Kept only for compatibility, like the INCOMPATIBLE_MASTER reason.
         */
        private static final long serialVersionUID = -8628668056466730280L;

        /**
         * Constructor for {@link IncompatibleMasterTopicException}.
         *
         * @param s the error string message
         */
        public IncompatibleMasterTopicException(String s) {
            super(s);
        }
    }

    /**
     * A notification of a request for a topic that does not exist.
     *
     */
    interface MissingTopicNotification {
        /**
         * Obtain the selector expression registered to this handler
         *
         * @return the topic selector
         */
        TopicSelector getTopicSelector();

        /**
         * @return the topic path of the request
         *
         * @see MissingTopicNotification#getTopicSelector()
         */
        String getTopicPath();

        /**
         * Allows the request for the missing topic to proceed.
         */
        void proceed();

        /**
         * Cancels the request for the missing topic.
         */
        @Deprecated
        void cancel();

        /**
         * @return the id of the session that made the request
         */
        SessionId getSessionId();
    }

    /**
     * A handler for receiving notifications of requests for missing topics.
     *
     */
    interface MissingTopicHandler extends com.dortaria.diffusion.client.callbacks.TopicTreeHandler {

        /** Called when a missing topic is requested
         *
         * @param notification the notification of the missing topic request
         */
        void onMissingTopic(MissingTopicNotification notification);

        /**
         * Default implementation of the {@link MissingTopicHandler}.
         */
        abstract class Default
            extends com.dortaria.diffusion.client.callbacks.TopicTreeHandler.Default
            implements MissingTopicHandler {
        }
    }

    /**
     * A stream for receiving notifications of requests for missing topics.
     *
     */
    interface MissingTopicNotificationStream extends Stream {

        /** Called when a missing topic is requested
         *
         * @param notification the notification of the missing topic request
         */
        void onMissingTopic(MissingTopicNotification notification);

        /**
         * Default implementation of the {@link MissingTopicNotificationStream}.
         */
        abstract class Default
            extends Stream.Default
            implements MissingTopicNotificationStream {
        }
    }
}
