/*
 * Lets a client register handlers for server message queue threshold events, and routes each
 * incoming queue event request to the right handler. The constructor adds a reverse service for
 * the queue event handler service to the registry. When the server sends a request, that service
 * passes it to the conversation named by the request's context and then acknowledges it. Both
 * registration methods send parameters for that same service and the default control group through
 * registerServerControlHandler. Each wraps the caller's handler in an adapter whose
 * respondToHandler chooses the lower or upper threshold callback. The stream form also returns a
 * future, while the legacy form learns of activation through onActive.
 */
package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.features.control.clients.ClientControl;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.command.ErrorReasonException;
import com.dortaria.diffusion.command.commands.control.client.QueueEventRequest;
import com.dortaria.diffusion.command.receiver.AbstractCommandService;
import com.dortaria.diffusion.command.receiver.CommandService;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.control.ControlGroup;
import com.dortaria.diffusion.control.registration.ControlRegistrationParameters;
import com.dortaria.diffusion.conversation.NoSuchConversationException;
import com.dortaria.diffusion.util.concurrent.threads.WaitProtectedCompletableFuture;

import java8.util.concurrent.CompletableFuture;

/**
 * An implementation of {@link QueueEventHandlerRegistration}.
 */
public final class QueueEventHandlerRegistrationImpl extends AbstractRegistration implements
    QueueEventHandlerRegistration {

    /**
     * @param session the session making the registration.
     * @param registry the registry to add the reverse service to.
     */
    public QueueEventHandlerRegistrationImpl(InternalSession session,
        MutableServiceRegistry registry) {
        super(session);
        // Register a reverse service to handle queue event requests
        registry.add(
            StandardServices.QUEUE_EVENT_HANDLER,
            new QueueEventHandlerService()
        );
    }

    /**
     * The same future is given to the adapter and returned to the caller, so the caller sees
     * whatever outcome the adapter records for this registration.
     */
    @Override
    public CompletableFuture<Registration> registerQueueEventHandler(final ClientControl.QueueEventStream handler) {
        final WaitProtectedCompletableFuture<Registration> registration = new WaitProtectedCompletableFuture<>();
        final ControlRegistrationParameters parameters = new ControlRegistrationParameters(
            StandardServices.QUEUE_EVENT_HANDLER,
            ControlGroup.DEFAULT);

        registerServerControlHandler(parameters, new AbstractHandlerAdapter<QueueEventRequest>(registration) {

            @Override
            public void closeHandler() {
                handler.onClose();
            }

            // Failures that arrive after registration are not thrown to the caller; they are
            // mapped to an ErrorReason by localExceptionToErrorReason and delivered to the
            // handler's onError.
            @Override
            protected void reportPostRegistrationError(Throwable exception) {
                handler.onError(ErrorReasonException.localExceptionToErrorReason(exception));
            }

            @Override
            public String toString() {
                return handler.toString();
            }

            @Override
            public void respondToHandler(QueueEventRequest request) {
                // Only LOWER_THRESHOLD_CROSSED selects the lower callback; for example, that event
                // calls onLowerThresholdCrossed with the request's session id and queue policy.
                switch(request.getQueueEvent()) {
                    case LOWER_THRESHOLD_CROSSED:
                        handler.onLowerThresholdCrossed(request.getSessionId(), request.getMessageQueuePolicy());
                        break;
                    // Any other event value, not just an upper threshold event, is reported
                    // through onUpperThresholdCrossed.
                    default:
                        handler.onUpperThresholdCrossed(request.getSessionId(), request.getMessageQueuePolicy());
                        break;
                }
            }

        });

        return registration;
    }

    /**
     * The legacy form returns nothing; the handler instead receives the registration object
     * through onActive once activateHandler is called.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void registerQueueEventHandler(final ClientControl.QueueEventHandler newHandler) {
        final ControlRegistrationParameters parameters = new ControlRegistrationParameters(
            StandardServices.QUEUE_EVENT_HANDLER, ControlGroup.DEFAULT);

        registerServerControlHandler(parameters, new AbstractLegacyHandlerAdapter<QueueEventRequest>() {

            @Override
            public void activateHandler(InternalRegistration registration) {
                newHandler.onActive(registration);
            }

            @Override
            public void closeHandler() {
                newHandler.onClose();
            }

            @Override
            public String toString() {
                return newHandler.toString();
            }

            @Override
            public void respondToHandler(QueueEventRequest request) {
                // Uses the same dispatch as the stream form: LOWER_THRESHOLD_CROSSED goes to the
                // lower callback and every other value goes to the upper one.
                switch(request.getQueueEvent()) {
                    case LOWER_THRESHOLD_CROSSED:
                        newHandler.onLowerThresholdCrossed(request.getSessionId(), request.getMessageQueuePolicy());
                        break;
                    default:
                        newHandler.onUpperThresholdCrossed(request.getSessionId(), request.getMessageQueuePolicy());
                        break;
                }
            }

        });
    }

    /**
     * Reverse service that receives queue event requests from the server and hands them to the
     * client conversation that made the matching registration.
     */
    private static final class QueueEventHandlerService
        extends AbstractCommandService<QueueEventRequest, Void, InternalSession> {

        QueueEventHandlerService() {
            super();
        }

        @Override
        public void safeOnRequest(
            InternalSession session,
            QueueEventRequest request, CommandService.ServiceCallback<Void> callback)
            throws NoSuchConversationException {

            // This message is sent on to the causative conversation.
            // The causative conversation then goes on to make the desired call to
            // the QueueEventHandler.
            session.getConversations().respond(request.getContext(), request);

            // The server is acknowledged with a null Void response only after the hand-off. If
            // respond throws NoSuchConversationException, this line is skipped and the exception
            // leaves safeOnRequest.
            callback.respond(null);
        }
    }
}
