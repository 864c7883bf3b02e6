/*
 * Registers topic notification listeners with the server and routes the events it sends back to
 * them. The constructor installs two inbound services, for topic events and descendant events,
 * that acknowledge each event and forward it to the conversation named by its cid.
 * registerListener opens a conversation whose handler completes the returned future with a
 * NotificationRegistrationImpl when activated, and passes later events, errors and closure to the
 * listener. That registration sends select and deselect commands tagged with the same conversation
 * id, which ties each selection to its listener.
 */
package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.features.control.topics.TopicNotifications;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.topics.TopicSelector;
import com.dortaria.diffusion.command.ErrorReasonException;
import com.dortaria.diffusion.command.commands.control.topics.InternalNotificationEvent;
import com.dortaria.diffusion.command.commands.control.topics.TopicNotificationSelection;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.java7.Functions;
import com.dortaria.diffusion.topics.selectors.TopicSelectorParser;
import com.dortaria.diffusion.util.concurrent.threads.WaitProtectedCompletableFuture;

import java8.util.Objects;
import java8.util.concurrent.CompletableFuture;

/**
 * Registration service for Topic Notification Listeners
 */
public class TopicNotificationListenerRegistrationImpl extends AbstractRegistration implements TopicNotificationListenerRegistration {

    /**
     * Shared with every NotificationRegistrationImpl so string selectors can be parsed before
     * their expressions are sent.
     */
    private final TopicSelectorParser parser;

    /**
     * Constructor.
     *  @param session Session
     * @param serviceRegistry Access to the server event services.
     * @param parser TopicSelectorParser
     */
    public TopicNotificationListenerRegistrationImpl(
        final InternalSession session,
        MutableServiceRegistry serviceRegistry,
        TopicSelectorParser parser) {

        super(session);
        this.parser = parser;

        serviceRegistry.add(
            StandardServices.TOPIC_NOTIFICATION_EVENTS,
            (senderSession, event, callback) -> {
                // The sender is acknowledged first, and the event is then handed to the handler of
                // the conversation whose id it carries, which is the one created in
                // registerListener.
                callback.respond(null);
                session.getConversations().respondIfPresent(event.getCid(), event);
            });

        serviceRegistry.add(
            StandardServices.TOPIC_DESCENDANT_EVENTS,
            (senderSession, event, callback) -> {
                // Descendant events take the same route; the handler tells the two kinds apart
                // with isDescendantEvent.
                callback.respond(null);
                session.getConversations().respondIfPresent(event.getCid(), event);
            });
    }

    @Override
    public CompletableFuture<TopicNotifications.NotificationRegistration> registerListener(
        final TopicNotifications.TopicNotificationListener topicNotificationListener) {
        final InternalSession internalSession = getInternalSession();

        // Completed normally by activateHandler or exceptionally by onError, whichever happens
        // first.
        final CompletableFuture<TopicNotifications.NotificationRegistration> future = new WaitProtectedCompletableFuture<>();

        // The deregistration service's sendCommand is handed to createConversation together with
        // the handler.
        final ConversationId id = createConversation(
            new HandlerAdapter<InternalNotificationEvent>() {

                @Override
                public void activateHandler(InternalRegistration registration) {
                    future.complete(
                        new NotificationRegistrationImpl(
                            internalSession,
                            registration,
                            parser));
                }

                @Override
                public void closeHandler() {
                    topicNotificationListener.onClose();
                }

                @Override
                public void onError(Throwable throwable) {
                    // While the future is pending, an error fails the registration for the caller;
                    // once the future is complete, completeExceptionally returns false and the
                    // error goes to the listener instead, so each error reaches one party.
                    if (!future.completeExceptionally(ErrorReasonException.toApiException(throwable))) {
                        topicNotificationListener.onError(ErrorReasonException.localExceptionToErrorReason(throwable));
                    }
                }

                @Override
                public void onSessionClosed(Throwable throwable) {
                    topicNotificationListener.onError(ErrorReasonException.localExceptionToErrorReason(throwable));
                }

                @Override
                public void respondToHandler(InternalNotificationEvent response) {
                    // Descendant events reach the listener with path and event type only; other
                    // events also carry the topic specification.
                    if (response.isDescendantEvent()) {
                        topicNotificationListener.onDescendantNotification(
                            response.getTopicPath(),
                            response.getEventType());
                    }
                    else {
                        topicNotificationListener.onTopicNotification(
                            response.getTopicPath(),
                            response.getTopicSpecification(),
                            response.getEventType());
                    }
                }
            },
            internalSession.getServiceLocator()
                .obtainService(StandardServices.TOPIC_NOTIFICATION_DEREGISTRATION)::sendCommand);

        // The new conversation is given the ACTIVE state straight after it is created, before the
        // future is returned.
        internalSession.getConversations().respondIfPresent(
            id,
            AbstractRegistration.ResponseHandlerState.ACTIVE);

        return future;
    }

    /**
     * The implementation object of the NotificationRegistration interface.
     */
    private static class NotificationRegistrationImpl implements TopicNotifications.NotificationRegistration {

        private final ConversationId cid;
        private final InternalRegistration registration;
        private final TopicSelectorParser parser;
        private final ServiceReference<TopicNotificationSelection, Void> selectionService;
        private final ServiceReference<TopicNotificationSelection, Void> deselectionService;

        /**
         * Constructor
         *
         * @param session Current session
         * @param registration Internal registration
         * @param parser TopicSelectorParser
         */
        NotificationRegistrationImpl(
            InternalSession session,
            InternalRegistration registration,
            TopicSelectorParser parser) {

            // Cached so that every select and deselect command carries the conversation id of the
            // registration.
            this.cid = registration.getConversationId();
            this.registration = registration;
            this.parser = parser;
            this.selectionService = session.getServiceLocator().obtainService(StandardServices.TOPIC_NOTIFICATION_SELECTION);
            this.deselectionService = session.getServiceLocator().obtainService(StandardServices.TOPIC_NOTIFICATION_DESELECTION);
        }

        @Override
        public CompletableFuture<?> close() {
            // thenApply with identity returns a new dependent future with the same outcome rather
            // than the registration's own future.
            return registration.close().thenApply(Functions.identity());
        }

        @Override
        public CompletableFuture<?> deselect(final TopicSelector selector) {
            // requireNonNull throws NullPointerException with the message "topic selector" before
            // any command is sent.
            return deselectionService.sendCommand(
                new TopicNotificationSelection(cid, Objects.requireNonNull(selector, "topic selector").getExpression()))
                .thenApply(Functions.identity());
        }

        @Override
        public CompletableFuture<?> select(final TopicSelector selector) {
            return selectionService.sendCommand(
                new TopicNotificationSelection(cid, Objects.requireNonNull(selector, "topic selector").getExpression()))
                .thenApply(Functions.identity());
        }

        @Override
        public CompletableFuture<?> deselect(final String selector) {
            // A string selector is parsed and then turned back into its expression, so the server
            // gets the same form as for a TopicSelector.
            return deselectionService.sendCommand(
                new TopicNotificationSelection(
                    cid,
                    parser.parse(Objects.requireNonNull(selector, "topic selector")).getExpression()))
                .thenApply(Functions.identity());
        }

        @Override
        public CompletableFuture<?> select(final String selector) {
            return selectionService.sendCommand(
                new TopicNotificationSelection(
                    cid,
                    parser.parse(Objects.requireNonNull(selector, "topic selector")).getExpression()))
                .thenApply(Functions.identity());
        }
    }
}
