/*
 * Lets a session be told when topics matching a selector gain or lose subscribers. The constructor
 * obtains the registration and deregistration service references once, and every registration on
 * this instance shares them. It also registers an inbound service that passes each topic event to
 * the conversation named by its context. Both public register methods wrap their handler in an
 * adapter and call the private register method. That method creates the conversation first, with a
 * deregistration action that sends the conversation ID, and then sends a registration request
 * carrying the ID and the selector. The adapters forward HAS_SUBSCRIBERS and NO_SUBSCRIBERS events
 * with the topic path and ignore any other type.
 */
package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.features.control.topics.TopicControl;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.command.ErrorReasonException;
import com.dortaria.diffusion.command.commands.control.topics.TopicEventRegistrationRequest;
import com.dortaria.diffusion.command.commands.control.topics.TopicEventRequest;
import com.dortaria.diffusion.command.receiver.AbstractCommandService;
import com.dortaria.diffusion.command.receiver.CommandService;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.NoSuchConversationException;
import com.dortaria.diffusion.util.concurrent.threads.WaitProtectedCompletableFuture;

import java8.util.concurrent.CompletableFuture;

/**
 * Implementation of {@link TopicEventListenerRegistration}.
 *
 */
public final class TopicEventListenerRegistrationImpl
    extends AbstractRegistration
    implements TopicEventListenerRegistration {

    private final ServiceReference<TopicEventRegistrationRequest, Void> registration;
    /**
     * Deregistration takes the bare conversation ID as its command, so no request object is built
     * when a registration is closed.
     */
    private final ServiceReference<ConversationId, Void> deregistration;

    /**
     * Constructor.
     */
    public TopicEventListenerRegistrationImpl(
            InternalSession internalSession,
            MutableServiceRegistry serviceRegistry) {

        super(internalSession);
        registration = internalSession
            .getServiceLocator()
            .obtainService(StandardServices.TOPIC_EVENT_REGISTRATION);
        deregistration = internalSession
            .getServiceLocator()
            .obtainService(StandardServices.TOPIC_EVENT_DEREGISTRATION);
        serviceRegistry.add(StandardServices.TOPIC_EVENTS, new TopicEventService());
    }

    @Override
    public CompletableFuture<Registration> register(
            String topicSelector,
            TopicControl.TopicEventStream handler) {

        final WaitProtectedCompletableFuture<Registration> result =
            new WaitProtectedCompletableFuture<Registration>();
        // The adapter completes this future through its superclass, and the future is returned
        // before the server has replied.
        register(topicSelector, new TopicEventStreamAdapter(result, handler));
        return result;
    }

    @Override
    public void register(String topicSelector, TopicControl.TopicEventListener handler) {
        // The selector is stored in the adapter because every legacy callback receives it as its
        // first argument.
        register(topicSelector, new TopicEventListenerAdapter(handler, topicSelector));
    }

    private void register(
            String topicSelector,
            final HandlerAdapter<TopicEventRequest> adapter) {

        // The method reference makes deregistration send this stream's ID. The conversation is
        // created before the request is sent because the request must carry its ID.
        final ConversationId streamId = createConversation(adapter, deregistration::sendCommand);
        // RegistrationReferenceCallback is bound to the same ID, which links the registration
        // reply to the adapter.
        registration.sendCommand(
                new TopicEventRegistrationRequest(streamId, topicSelector),
                new RegistrationReferenceCallback(streamId));
    }

    /**
     * If no conversation matches the event's context, NoSuchConversationException propagates and
     * the acknowledgement is skipped.
     */
    private static final class TopicEventService
        extends AbstractCommandService<TopicEventRequest, Void, InternalSession> {

        @Override
        public void safeOnRequest(
                InternalSession session,
                TopicEventRequest request,
                CommandService.ServiceCallback<Void> callback)
                throws NoSuchConversationException {

            session.getConversations().respond(request.getContext(), request);
            callback.respond(null);
        }
    }

    /**
     * Legacy adapter that reports registration, closure and errors through the listener, each time
     * passing the selector it was registered with.
     */
    private static final class TopicEventListenerAdapter
            extends AbstractCallbackHandlerAdapter<TopicEventRequest> {

        private final TopicControl.TopicEventListener handler;
        private final String topicSelector;

        TopicEventListenerAdapter(
                TopicControl.TopicEventListener handler,
                String topicSelector) {

            this.handler = handler;
            this.topicSelector = topicSelector;
        }

        @Override
        public void activateHandler(InternalRegistration registration) {
            handler.onRegistered(topicSelector, registration);
        }

        @Override
        public void closeHandler() {
            handler.onClose(topicSelector);
        }

        @Override
        public void onError(Throwable exception) {
            handler.onError(
                    topicSelector,
                    ErrorReasonException.localExceptionToErrorReason(exception));
        }

        @Override
        public String toString() {
            return handler.toString();
        }

        @Override
        public void respondToHandler(TopicEventRequest request) {
            // Only the two subscriber-count events are forwarded, each with the topic path from
            // the request. Any other type is ignored.
            switch (request.getEventType()) {
            case HAS_SUBSCRIBERS:
                handler.onHasSubscribers(request.getTopicPath());
                break;
            case NO_SUBSCRIBERS:
                handler.onNoSubscribers(request.getTopicPath());
                break;
            default:
                break;
            }
        }
    }

    /**
     * Stream adapter that takes the registration future. Its superclass delivers the registration
     * outcome, and errors after registration go to stream.onError.
     */
    private static final class TopicEventStreamAdapter
        extends AbstractHandlerAdapter<TopicEventRequest> {

        private final TopicControl.TopicEventStream stream;

        TopicEventStreamAdapter(
                WaitProtectedCompletableFuture<Registration> result,
                TopicControl.TopicEventStream stream) {

            super(result);
            this.stream = stream;
        }

        @Override
        public void closeHandler() {
            stream.onClose();
        }

        @Override
        public void reportPostRegistrationError(Throwable exception) {
            stream.onError(ErrorReasonException.localExceptionToErrorReason(exception));
        }

        @Override
        public String toString() {
            return stream.toString();
        }

        @Override
        public void respondToHandler(TopicEventRequest request) {
            switch (request.getEventType()) {
            case HAS_SUBSCRIBERS:
                stream.onHasSubscribers(request.getTopicPath());
                break;
            case NO_SUBSCRIBERS:
                stream.onNoSubscribers(request.getTopicPath());
                break;
            default:
                break;
            }
        }
    }
}
