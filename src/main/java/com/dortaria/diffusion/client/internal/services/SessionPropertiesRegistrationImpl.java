/*
 * Lets a session receive events about other sessions' properties. The constructor registers an
 * inbound service that passes each event batch to the conversation named by its context. Each
 * register call first creates a conversation around an adapter, with a deregistration action that
 * sends a deregistration request for the conversation ID. It then sends a registration request
 * that carries the property names and that ID, and RegistrationReferenceCallback handles the reply
 * for the same ID. Incoming batches are split into single events and dispatched by type to either
 * the stream or the listener form. Only the stream form translates the update type.
 */
package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.features.control.clients.ClientControl;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.command.ErrorReasonException;
import com.dortaria.diffusion.command.commands.control.ContextInjectable;
import com.dortaria.diffusion.command.commands.control.client.SessionPropertiesEvent;
import com.dortaria.diffusion.command.commands.control.client.SessionPropertiesEventBatch;
import com.dortaria.diffusion.command.commands.control.client.SessionPropertiesListenerRegistrationRequest;
import com.dortaria.diffusion.command.receiver.AbstractCommandService;
import com.dortaria.diffusion.command.receiver.CommandService;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.NoSuchConversationException;
import com.dortaria.diffusion.util.concurrent.threads.WaitProtectedCompletableFuture;

import java.util.Set;

import java8.util.concurrent.CompletableFuture;

/**
 * Implementation of {@link SessionPropertiesRegistration}.
 *
 */
public final class SessionPropertiesRegistrationImpl
    extends AbstractRegistration
    implements SessionPropertiesRegistration {

    /**
     * Constructor.
     */
    public SessionPropertiesRegistrationImpl(
            InternalSession internalSession,
            MutableServiceRegistry serviceRegistry) {

        super(internalSession);
        serviceRegistry.add(
                StandardServices.SESSION_PROPERTIES_EVENT_2,
                new SessionPropertiesEventService<>());
    }

    /**
     * Dispatch for the legacy listener. OPEN passes only the new properties, CLOSE passes the old
     * properties and the close reason, and UPDATE passes both sets together with the untranslated
     * update type. Any other type is ignored.
     */
    private static void notifyEvent(
            ClientControl.SessionPropertiesListener listener,
            SessionPropertiesEvent event) {

        switch (event.getType()) {
        case OPEN:
            listener.onSessionOpen(event.getSessionId(), event.getNewProperties());
            break;
        case CLOSE:
            listener.onSessionClose(event.getSessionId(), event.getOldProperties(), event.getCloseReason());
            break;
        case UPDATE:
            listener.onSessionEvent(
                    event.getSessionId(),
                    event.getUpdateType(),
                    event.getNewProperties(),
                    event.getOldProperties());
            break;
        default:
            break;
        }
    }

    /**
     * Maps the listener's event type to the stream's event type. DISCONNECTED, FAILED_OVER and
     * RECONNECTED map to the values of the same name, and any other value becomes UPDATED.
     */
    private static ClientControl.SessionPropertiesStream.EventType translateType(
            ClientControl.SessionPropertiesListener.EventType eventType) {

        switch (eventType) {
        case DISCONNECTED:
            return ClientControl.SessionPropertiesStream.EventType.DISCONNECTED;
        case FAILED_OVER:
            return ClientControl.SessionPropertiesStream.EventType.FAILED_OVER;
        case RECONNECTED:
            return ClientControl.SessionPropertiesStream.EventType.RECONNECTED;
        default:
            return ClientControl.SessionPropertiesStream.EventType.UPDATED;
        }
    }

    @Override
    public CompletableFuture<Registration> register(
            Set<String> propertyNames,
            final ClientControl.SessionPropertiesStream listener) {

        final WaitProtectedCompletableFuture<Registration> result =
            new WaitProtectedCompletableFuture<Registration>();
        // Stream-style adapter. It completes the returned future through its superclass and sends
        // later errors to listener.onError as error reasons.
        final AbstractHandlerAdapter<SessionPropertiesEventBatch> adapter =
            new AbstractHandlerAdapter<SessionPropertiesEventBatch>(result) {

            @Override
            public void closeHandler() {
                listener.onClose();
            }

            @Override
            protected void reportPostRegistrationError(
                    Throwable exception) {
                listener.onError(ErrorReasonException.localExceptionToErrorReason(exception));
            }

            @Override
            public String toString() {
                return listener.toString();
            }

            @Override
            public void respondToHandler(SessionPropertiesEventBatch batch) {
                // Events in a batch are delivered one at a time in the batch's order, all on the
                // same call.
                for (SessionPropertiesEvent event : batch.getEvents()) {
                    notifyEvent(listener, event);
                }
            }
        };
        ServiceReference reference =
            getInternalSession().getServiceLocator().obtainService(
                    StandardServices.SESSION_PROPERTIES_REGISTRATION_2);
        // The conversation must exist before the registration request is built, because the
        // request carries its ID. The lambda defines deregistration, which sends a deregistration
        // request for that same ID.
        ConversationId id =
            createConversation(
                    adapter,
                    conversationId ->
                        reference.sendCommand(
                                SessionPropertiesListenerRegistrationRequest.createDeregistrationRequest(
                                        conversationId)));

        // The registration request is sent after the conversation has been set up. The callback is
        // bound to the conversation ID, which links the server's reply back to this adapter.
        reference
            .sendCommand(SessionPropertiesListenerRegistrationRequest.createRegistrationRequest(propertyNames, id),
                    new RegistrationReferenceCallback(id));
        return result;
    }

    /**
     * Legacy listener variant. It follows the same conversation-then-registration order but
     * returns no future, and the listener learns of activation through onRegistered.
     */
    @Override
    public void register(Set<String> propertyNames, ClientControl.SessionPropertiesListener listener) {
        final AbstractCallbackHandlerAdapter<SessionPropertiesEventBatch> adapter =
            new AbstractCallbackHandlerAdapter<SessionPropertiesEventBatch>() {

                @Override
                public void activateHandler(InternalRegistration registration) {
                    listener.onRegistered(registration);
                }

                @Override
                public void closeHandler() {
                    listener.onClose();
                }

                @Override
                public void onError(Throwable exception) {
                    listener.onError(ErrorReasonException.localExceptionToErrorReason(exception));
                }

                @Override
                public String toString() {
                    return listener.toString();
                }

                @Override
                public void respondToHandler(SessionPropertiesEventBatch batch) {
                    for (SessionPropertiesEvent event : batch.getEvents()) {
                        notifyEvent(listener, event);
                    }
                }
            };
        ServiceReference reference =
            getInternalSession().getServiceLocator().obtainService(
                    StandardServices.SESSION_PROPERTIES_REGISTRATION_2);
        ConversationId id =
            createConversation(
                    adapter,
                    conversationId ->
                        reference.sendCommand(
                                SessionPropertiesListenerRegistrationRequest.createDeregistrationRequest(
                                        conversationId)));
        reference
            .sendCommand(
                    SessionPropertiesListenerRegistrationRequest.createRegistrationRequest(propertyNames, id),
                    new RegistrationReferenceCallback(id));
    }

    /**
     * Dispatch for the stream form. It matches the legacy version except that the update type
     * passes through translateType before reaching the stream.
     */
    private static void notifyEvent(
            ClientControl.SessionPropertiesStream listener,
            SessionPropertiesEvent event) {

        switch (event.getType()) {
        case OPEN:
            listener.onSessionOpen(event.getSessionId(), event.getNewProperties());
            break;
        case CLOSE:
            listener.onSessionClose(event.getSessionId(), event.getOldProperties(), event.getCloseReason());
            break;
        case UPDATE:
            listener.onSessionEvent(
                    event.getSessionId(),
                    translateType(event.getUpdateType()),
                    event.getNewProperties(),
                    event.getOldProperties());
            break;
        default:
            break;
        }
    }

    /**
     * Generic over ContextInjectable because it only needs the request's context to find the
     * conversation.
     */
    private static final class SessionPropertiesEventService<T extends ContextInjectable>
            extends AbstractCommandService<T, Void, InternalSession> {

        @Override
        public void safeOnRequest(
                InternalSession session,
                T request,
                CommandService.ServiceCallback<Void> callback)
                throws NoSuchConversationException {

            // A missing conversation throws NoSuchConversationException, in which case the Void
            // acknowledgement is not sent.
            session.getConversations().respond(request.getContext(), request);
            callback.respond(null);
        }
    }
}
