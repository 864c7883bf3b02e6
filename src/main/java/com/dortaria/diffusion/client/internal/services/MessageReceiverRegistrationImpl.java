/*
 * Registers handlers that receive messages forwarded to this session for a path prefix, in a
 * stream style returning a future and a legacy style notified through onActive. The constructor
 * adds MessageReceiverService under SEND_RECEIVER_CLIENT. registerHandler builds parameters naming
 * that same service, opens a conversation bound to an adapter, and sends a registration request
 * carrying the conversation id. Each ClientForwardSendRequest is routed by the service to the
 * conversation named in its context, and the adapter then calls the user's handler.
 */
package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.features.control.topics.MessagingControl;
import com.dortaria.diffusion.client.internal.routing.ReceiveContextImpl;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.types.SendOptions;
import com.dortaria.diffusion.command.ErrorReasonException;
import com.dortaria.diffusion.command.commands.control.client.ClientForwardSendRequest;
import com.dortaria.diffusion.command.receiver.AbstractCommandService;
import com.dortaria.diffusion.command.receiver.CommandService;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.control.ControlGroup;
import com.dortaria.diffusion.control.registration.MessageReceiverControlRegistrationParameters;
import com.dortaria.diffusion.control.registration.MessageReceiverControlRegistrationRequest;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.NoSuchConversationException;
import com.dortaria.diffusion.util.concurrent.threads.WaitProtectedCompletableFuture;

import java.util.List;

import java8.util.concurrent.CompletableFuture;

/**
 * Implementation of message receiver registration.
 */
public class MessageReceiverRegistrationImpl extends AbstractRegistration implements MessageReceiverRegistration {

    /**
     * Constructor.
     *
     * @param session the session
     * @param serviceRegistry the service registry
     */
    public MessageReceiverRegistrationImpl(InternalSession session, MutableServiceRegistry serviceRegistry) {

        super(session);

        serviceRegistry.add(
            StandardServices.SEND_RECEIVER_CLIENT,
            new MessageReceiverService());
    }

    /**
     * Shared by both registerMessageHandler overloads; only the adapter differs between them.
     */
    private void registerHandler(
        String pathPrefix,
        List<String> selectorList,
        AbstractRegistration.HandlerAdapter<ClientForwardSendRequest> adapter) {

        // The same parameters object is sent for registration and later for deregistration, so
        // both requests name the same service, group, prefix and selectors.
        MessageReceiverControlRegistrationParameters thing =
            new MessageReceiverControlRegistrationParameters(
                StandardServices.SEND_RECEIVER_CLIENT,
                ControlGroup.DEFAULT,
                pathPrefix,
                selectorList);

        InternalSession session = getInternalSession();
        ServiceReference regSender = session.getServiceLocator()
            .obtainService(StandardServices.MESSAGE_RECEIVER_CONTROL_REGISTRATION);

        ServiceReference<MessageReceiverControlRegistrationParameters, Void> deregSender = session.getServiceLocator()
            .obtainService(StandardServices.MESSAGE_RECEIVER_CONTROL_DEREGISTRATION);

        // The close action ignores its context argument and sends the deregistration command with
        // the registration's parameters.
        final ConversationId context = createConversation(
            adapter,
            notUsedContext -> deregSender.sendCommand(thing));

        // The registration result is reported to a RegistrationReferenceCallback tied to this
        // conversation id.
        regSender.sendCommand(
            new MessageReceiverControlRegistrationRequest(thing, context),
            new RegistrationReferenceCallback(context));
    }

    @Override
    public CompletableFuture<Registration> registerMessageHandler(
        String pathPrefix,
        final MessagingControl.MessageHandlerStream handler,
        List<String> selectorList) {

        // The future is handed to the adapter and returned unchanged; this method never completes
        // it itself.
        final WaitProtectedCompletableFuture<Registration> result = new WaitProtectedCompletableFuture<>();

        registerHandler(pathPrefix, selectorList, new AbstractHandlerAdapter<ClientForwardSendRequest>(result) {
            @Override
            public void closeHandler() {
                handler.onClose();
            }

            @Override
            protected void reportPostRegistrationError(Throwable exception) {
                // Local errors that occur after registration reach the handler as an ErrorReason
                // through onError.
                handler.onError(ErrorReasonException.localExceptionToErrorReason(exception));
            }

            @Override
            public String toString() {
                return handler.toString();
            }

            @Override
            public void respondToHandler(ClientForwardSendRequest response) {
                // The receive context combines the sender's header list with the sending session's
                // properties.
                SendOptions sendOptions = response.getSendOptions();
                handler.onMessage(
                    response.getSession(),
                    response.getTopicPath(),
                    response.getContent(),
                    new ReceiveContextImpl(sendOptions.getHeaderList(), response.getSessionProperties()));
            }
        });

        return result;
    }

    @Override
    public void registerMessageHandler(String pathPrefix, final MessagingControl.MessageHandler handler,
        List<String> selectorList) {

        // The legacy form returns nothing; the registration is announced through onActive, and
        // pathPrefix is passed to both onActive and onClose.
        registerHandler(pathPrefix, selectorList, new AbstractLegacyHandlerAdapter<ClientForwardSendRequest>() {
            @Override
            public void activateHandler(InternalRegistration registration) {
                handler.onActive(pathPrefix, registration);
            }

            @Override
            public void closeHandler() {
                handler.onClose(pathPrefix);
            }

            @Override
            public String toString() {
                return handler.toString();
            }

            @Override
            public void respondToHandler(ClientForwardSendRequest request) {
                SendOptions sendOptions = request.getSendOptions();
                handler.onMessage(
                    request.getSession(),
                    request.getTopicPath(),
                    request.getContent(),
                    new ReceiveContextImpl(sendOptions.getHeaderList(), request.getSessionProperties()));
            }
        });

    }

    /**
     * Forwards each ClientForwardSendRequest to the conversation named by its context, then
     * acknowledges it with a null reply.
     */
    private static final class MessageReceiverService extends
        AbstractCommandService<ClientForwardSendRequest, Void, InternalSession> {

        @Override
        public void safeOnRequest(
            InternalSession session,
            ClientForwardSendRequest request,
            CommandService.ServiceCallback<Void> callback) throws NoSuchConversationException {

            // If the conversation is gone, respond throws before the acknowledgement line is
            // reached, so no acknowledgement is sent from here.
            session.getConversations().respond(request.getContext(), request);
            callback.respond(null);
        }
    }
}
