/*
 * Lets this session register to be notified when a session requests topics that are missing for a
 * selector, and answer whether that request should proceed. The constructor adds
 * MissingTopicsService under MISSING_TOPIC. Both register overloads pass
 * registerTopicControlHandler parameters naming that service and the selector, along with either a
 * future-based stream adapter or a legacy handler adapter. On each MissingTopicRequest, the
 * service parses the selector and wraps it, with the service callback, in a
 * MissingTopicNotificationImpl. It then routes the notification to the registering conversation,
 * and the adapter passes it to the user's code. The user's proceed or cancel answers the original
 * request with true or false.
 */
package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.features.control.topics.TopicControl;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.session.SessionClosedException;
import com.dortaria.diffusion.client.session.SessionId;
import com.dortaria.diffusion.client.topics.TopicSelector;
import com.dortaria.diffusion.command.ErrorReasonException;
import com.dortaria.diffusion.command.commands.control.topics.MissingTopicRequest;
import com.dortaria.diffusion.command.receiver.AbstractCommandService;
import com.dortaria.diffusion.command.receiver.CommandService;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.control.ControlGroup;
import com.dortaria.diffusion.control.registration.TopicControlRegistrationParameters;
import com.dortaria.diffusion.conversation.NoSuchConversationException;
import com.dortaria.diffusion.topics.selectors.TopicSelectorParser;
import com.dortaria.diffusion.util.concurrent.threads.WaitProtectedCompletableFuture;

import java8.util.concurrent.CompletableFuture;

/**
 * Implementation of {@link MissingTopicHandlerRegistration}.
 */
public final class MissingTopicHandlerRegistrationImpl extends AbstractRegistration
    implements MissingTopicHandlerRegistration {

    /**
     * Constructor.
     *
     * @param session the session
     * @param serviceRegistry the service registry
     * @param topicSelectorParser the topic selector parser
     */
    public MissingTopicHandlerRegistrationImpl(InternalSession session,
        MutableServiceRegistry serviceRegistry,
        TopicSelectorParser topicSelectorParser) {

        super(session);

        serviceRegistry.add(
            StandardServices.MISSING_TOPIC,
            new MissingTopicsService(topicSelectorParser)
        );
    }

    @Override
    public CompletableFuture<Registration> register(
        String topicSelectorExpression,
        TopicControl.MissingTopicNotificationStream stream) {

        // Handed to the adapter and returned as is; this method does not complete it.
        WaitProtectedCompletableFuture<Registration> registration = new WaitProtectedCompletableFuture<>();

        registerTopicControlHandler(
            new TopicControlRegistrationParameters(
                StandardServices.MISSING_TOPIC,
                ControlGroup.DEFAULT,
                topicSelectorExpression
            ),
            new MissingTopicNotificationStreamAdapter(registration, stream)
        );

        return registration;
    }

    @Override
    public void register(String topicSelectorExpression, TopicControl.MissingTopicHandler handler) {
        // The legacy form reports its outcome only through the handler's onRegistered and onClose,
        // using the expression given here.
        registerTopicControlHandler(
            new TopicControlRegistrationParameters(
                StandardServices.MISSING_TOPIC,
                ControlGroup.DEFAULT,
                topicSelectorExpression
            ),
            new MissingTopicHandlerAdapter(topicSelectorExpression, handler)
        );
    }

    /**
     * Implementation of {@link TopicControl.MissingTopicNotification}
     */
    private static final class MissingTopicNotificationImpl implements TopicControl.MissingTopicNotification {
        private final SessionId sessionId;
        private final TopicSelector topicSelector;
        /**
         * The reply channel for the original MissingTopicRequest; proceed and cancel both answer
         * through it.
         */
        private final CommandService.ServiceCallback<Boolean> serviceCallback;

        MissingTopicNotificationImpl(
            SessionId sessionId,
            TopicSelector topicSelector,
            CommandService.ServiceCallback<Boolean> serviceCallback) {

            this.sessionId = sessionId;
            this.topicSelector = topicSelector;
            this.serviceCallback = serviceCallback;
        }

        @Override
        public void cancel() throws SessionClosedException {
            // Answers the pending request with false.
            serviceCallback.respond(false);
        }

        @Override
        public SessionId getSessionId() {
            return sessionId;
        }

        @Override
        public String getTopicPath() {
            // Returns only the selector's path prefix, not the full selector expression.
            return topicSelector.getPathPrefix();
        }

        @Override
        public TopicSelector getTopicSelector() {
            return topicSelector;
        }

        @Override
        public void proceed() throws SessionClosedException {
            // Answers the pending request with true.
            serviceCallback.respond(true);
        }

    }

    /**
     * Turns each MissingTopicRequest into a notification for the registering conversation.
     */
    private static final class MissingTopicsService
        extends AbstractCommandService<MissingTopicRequest, Boolean, InternalSession> {

        private final TopicSelectorParser topicSelectorParser;

        MissingTopicsService(TopicSelectorParser topicSelectorParser) {
            this.topicSelectorParser = topicSelectorParser;
        }

        @Override
        public void safeOnRequest(
            InternalSession session,
            MissingTopicRequest request,
            CommandService.ServiceCallback<Boolean> callback) throws NoSuchConversationException {

            // Parsing happens here, so the notification carries a TopicSelector rather than the
            // raw expression.
            TopicSelector theSelector = topicSelectorParser.parse(request.getSelectorExpression());

            // The service callback is not answered here; the reply is deferred until the user
            // calls proceed or cancel on the notification.
            session.getConversations().respond(
                request.getContext(),
                new MissingTopicNotificationImpl(
                    request.getSessionId(),
                    theSelector,
                    callback
                )
            );
        }
    }

    /**
     * Keeps the selector expression so onRegistered and onClose receive the one used to register.
     */
    private final class MissingTopicHandlerAdapter
        extends AbstractLegacyHandlerAdapter<TopicControl.MissingTopicNotification> {

        private final String topicSelectorExpression;
        private final TopicControl.MissingTopicHandler handler;

        MissingTopicHandlerAdapter(String topicSelectorExpression, TopicControl.MissingTopicHandler handler) {
            this.topicSelectorExpression = topicSelectorExpression;
            this.handler = handler;
        }

        @Override
        public void activateHandler(InternalRegistration registration) {
            handler.onRegistered(topicSelectorExpression, registration);
        }

        @Override
        public void closeHandler() {
            handler.onClose(topicSelectorExpression);
        }

        @Override
        public String toString() {
            return handler.toString();
        }

        @Override
        public void respondToHandler(TopicControl.MissingTopicNotification response) {
            // Passes the notification through unchanged, leaving the decision to the handler.
            handler.onMissingTopic(response);
        }
    }

    /**
     * Stream-style adapter whose registration outcome is reported through the future given to its
     * superclass.
     */
    private static final class MissingTopicNotificationStreamAdapter
        extends AbstractHandlerAdapter<TopicControl.MissingTopicNotification> {

        private final TopicControl.MissingTopicNotificationStream stream;

        MissingTopicNotificationStreamAdapter(
            WaitProtectedCompletableFuture<Registration> registrationResult,
            TopicControl.MissingTopicNotificationStream stream) {

            super(registrationResult);
            this.stream = stream;
        }

        @Override
        public void closeHandler() {
            stream.onClose();
        }

        @Override
        protected void reportPostRegistrationError(Throwable exception) {
            // Post-registration errors reach the stream as an ErrorReason through onError.
            stream.onError(ErrorReasonException.localExceptionToErrorReason(exception));
        }

        @Override
        public String toString() {
            return stream.toString();
        }

        @Override
        public void respondToHandler(TopicControl.MissingTopicNotification response) {
            stream.onMissingTopic(response);
        }
    }
}
