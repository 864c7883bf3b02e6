/*
 * Registers legacy authentication handlers with the server and delivers the server's
 * authentication requests to them. The constructor installs a command service for AUTHENTICATION
 * requests, which forwards each request and its reply callback into the conversation named by the
 * request's context. That conversation's handler passes the pair to the adapter, which calls the
 * handler and turns its decision into a response. Activation, errors and closing are reported
 * through the handler's own callbacks and the session error handler rather than through a future.
 */
package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.details.SessionDetails;
import com.dortaria.diffusion.client.features.control.clients.AuthenticationControl;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.security.authentication.AuthenticationHandler;
import com.dortaria.diffusion.client.security.authentication.AuthenticationResult;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticationRequest;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticationResponse;
import com.dortaria.diffusion.command.receiver.AbstractCommandService;
import com.dortaria.diffusion.command.receiver.CommandService;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.control.ControlGroup;
import com.dortaria.diffusion.control.registration.AuthenticationControlRegistrationParameters;
import com.dortaria.diffusion.control.registration.AuthenticationControlRegistrationRequest;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.NoSuchConversationException;
import com.dortaria.diffusion.utils.tuple.Pair;

import java.util.Set;

/**
 * Implementation of {@link AuthenticationHandlerRegistration}.
 */
public final class AuthenticationHandlerRegistrationImpl extends AbstractRegistration
    implements AuthenticationHandlerRegistration {
    /**
     * One AUTHENTICATION service serves every handler this instance registers; each request's
     * context picks the conversation it is delivered to.
     */
    public AuthenticationHandlerRegistrationImpl(
        InternalSession internalSession, MutableServiceRegistry services) {
        super(internalSession);

        services.add(StandardServices.AUTHENTICATION, new AuthenticationService());
    }

    /**
     * Follows the base class pattern of opening the conversation first and then sending the
     * registration request carrying its id. The parameters name AUTHENTICATION as the service
     * requests come back on, the default control group, the handler name and the session detail
     * types, and deregistration resends these same parameters. Nothing is returned, so the outcome
     * is seen only through the handler's onActive and onClose and the session error handler.
     */
    @Override
    public void registerAuthenticationHandler(
        String handlerName,
        Set<SessionDetails.DetailType> types,
        AuthenticationControl.ControlAuthenticationHandler handler) {
        InternalSession session = getInternalSession();
        HandlerAdapter<Pair<AuthenticationRequest, CommandService.ServiceCallback<AuthenticationResponse>>> adapter =
            new RegistrationHandlerAdapter(handler);
        ServiceReference registrationRef =
            session.getServiceLocator().obtainService(StandardServices.AUTHENTICATION_CONTROL_REGISTRATION);
        ServiceReference deregistrationRef =
            session.getServiceLocator().obtainService(StandardServices.AUTHENTICATION_CONTROL_DEREGISTRATION);
        AuthenticationControlRegistrationParameters params =
            new AuthenticationControlRegistrationParameters(
                StandardServices.AUTHENTICATION,
                ControlGroup.DEFAULT,
                handlerName,
                types);
        ConversationId conversationId =
            createConversation(adapter, cid -> deregistrationRef.sendCommand(params));
        registrationRef
            .sendCommand(
                new AuthenticationControlRegistrationRequest(params, conversationId),
                new RegistrationReferenceCallback(conversationId));
    }

    /**
     * respond throws NoSuchConversationException when the context names no open conversation, such
     * as after the handler has closed, and the throws clause lets it leave this method.
     */
    private static final class AuthenticationService extends
        AbstractCommandService<AuthenticationRequest, AuthenticationResponse, InternalSession> {
        @Override
        public void safeOnRequest(
            InternalSession session,
            AuthenticationRequest details,
            CommandService.ServiceCallback<AuthenticationResponse> responseHandler)
            throws NoSuchConversationException {
            session.getConversations().respond(details.getContext(), Pair.of(details, responseHandler));
        }
    }

    /**
     * Legacy adapter, so an error reaches the session error handler before the handler's onClose
     * is called.
     */
    private final class RegistrationHandlerAdapter extends
        AbstractLegacyHandlerAdapter<Pair<AuthenticationRequest, CommandService.ServiceCallback<AuthenticationResponse>>> {
        private final AuthenticationControl.ControlAuthenticationHandler newHandler;

        private RegistrationHandlerAdapter(AuthenticationControl.ControlAuthenticationHandler newHandler) {
            this.newHandler = newHandler;
        }

        @Override
        public void activateHandler(InternalRegistration registration) {
            newHandler.onActive(registration);
        }

        /**
         * Unpacks the request and reply callback paired by AuthenticationService. Each decision
         * the handler reports is sent back as the matching AuthenticationResponse, and
         * allow(result) carries the result along.
         */
        @Override
        public void respondToHandler(
            Pair<AuthenticationRequest, CommandService.ServiceCallback<AuthenticationResponse>> message) {
            AuthenticationRequest authenticationRequest = message.getFirst();
            CommandService.ServiceCallback<AuthenticationResponse> callback = message.getSecond();

            newHandler.authenticate(
                authenticationRequest.getPrincipal(),
                authenticationRequest.getCredentials(),
                authenticationRequest.getSessionDetails(),
                new AuthenticationHandler.Callback() {
                    @Override
                    public void abstain() {
                        callback.respond(AuthenticationResponse.ABSTAIN);
                    }

                    @Override
                    public void allow() {
                        callback.respond(AuthenticationResponse.ALLOW);
                    }

                    @Override
                    public void deny() {
                        callback.respond(AuthenticationResponse.DENY);
                    }

                    @Override
                    public void allow(AuthenticationResult result) {
                        callback.respond(AuthenticationResponse.allow(result));
                    }
                });
        }

        @Override
        public void closeHandler() {
            newHandler.onClose();
        }

        /**
         * Delegates so the base class's error log lines name the user's handler.
         */
        @Override
        public String toString() {
            return newHandler.toString();
        }
    }
}
