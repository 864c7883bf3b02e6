/*
 * Registers authenticators with the server and routes the server's authentication requests to
 * them, giving the caller a future for the registration. The constructor installs an AUTHENTICATOR
 * command service that pushes each request and its reply callback into the conversation named by
 * the request's context. register opens the conversation and sends the registration request. It
 * returns a future that completes with the Registration once the server accepts it, or
 * exceptionally if registration fails first. The adapter then calls the authenticator for each
 * request and maps its decision to a response.
 */
package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.features.control.clients.AuthenticationControl;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.security.authentication.Authenticator;
import com.dortaria.diffusion.command.ErrorReasonException;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticatorRequest;
import com.dortaria.diffusion.command.commands.control.authentication.AuthenticatorResponse;
import com.dortaria.diffusion.command.receiver.AbstractCommandService;
import com.dortaria.diffusion.command.receiver.CommandService;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.control.ControlGroup;
import com.dortaria.diffusion.control.registration.AuthenticatorRegistrationParameters;
import com.dortaria.diffusion.control.registration.AuthenticatorRegistrationRequest;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.NoSuchConversationException;
import com.dortaria.diffusion.java7.Functions;
import com.dortaria.diffusion.java7.Streams;
import com.dortaria.diffusion.util.concurrent.threads.WaitProtectedCompletableFuture;
import com.dortaria.diffusion.utils.PropertyUtils;
import com.dortaria.diffusion.utils.tuple.Pair;

import java.util.Collections;
import java.util.Map;

import java8.util.concurrent.CompletableFuture;
import java8.util.stream.Collectors;

public final class AuthenticatorRegistrationImpl extends AbstractRegistration implements AuthenticatorRegistration {
    public AuthenticatorRegistrationImpl(InternalSession internalSession, MutableServiceRegistry services) {
        super(internalSession);
        services.add(StandardServices.AUTHENTICATOR, new AuthenticatorService());
    }

    /**
     * AuthenticatorAdapter completes registrationFuture through AbstractHandlerAdapter: with the
     * Registration on ACTIVE, or exceptionally on a discard before then. The returned future is
     * derived from it with thenApply, so it completes when registrationFuture does. Deregistration
     * resends the same parameters.
     */
    @Override
    public CompletableFuture<Registration> register(String name, AuthenticationControl.ControlAuthenticator handler) {
        InternalSession session = getInternalSession();
        ServiceReference registrationRef =
            session.getServiceLocator().obtainService(StandardServices.AUTHENTICATOR_REGISTRATION);
        ServiceReference deregistrationRef =
            session.getServiceLocator().obtainService(StandardServices.AUTHENTICATOR_DEREGISTRATION);
        AuthenticatorRegistrationParameters params =
            new AuthenticatorRegistrationParameters(
                StandardServices.AUTHENTICATOR,
                ControlGroup.DEFAULT,
                name);
        WaitProtectedCompletableFuture<Registration> registrationFuture = new WaitProtectedCompletableFuture<>();
        HandlerAdapter<Pair<AuthenticatorRequest, CommandService.ServiceCallback<AuthenticatorResponse>>> adapter =
            new AuthenticatorAdapter(handler, registrationFuture);
        ConversationId conversationId =
            createConversation(adapter, cid -> deregistrationRef.sendCommand(params));
        registrationRef
            .sendCommand(
                new AuthenticatorRegistrationRequest(params, conversationId),
                new RegistrationReferenceCallback(conversationId));
        return registrationFuture.thenApply(Functions.identity());
    }

    /**
     * Because it is future-based, errors after the future has completed reach the authenticator's
     * onError as an error reason rather than a failed future.
     */
    private final class AuthenticatorAdapter extends
        AbstractHandlerAdapter<Pair<AuthenticatorRequest, CommandService.ServiceCallback<AuthenticatorResponse>>> {
        private final AuthenticationControl.ControlAuthenticator authenticator;

        private AuthenticatorAdapter(
            AuthenticationControl.ControlAuthenticator authenticator,
            WaitProtectedCompletableFuture<Registration> registrationFuture) {
            super(registrationFuture);
            this.authenticator = authenticator;
        }

        /**
         * The session's current properties are kept as sessionAttributes so that allow(properties)
         * can compare proposed fixed properties against them. The proposed properties from the
         * request are passed to the authenticator separately.
         */
        @Override
        public void respondToHandler(
            Pair<AuthenticatorRequest, CommandService.ServiceCallback<AuthenticatorResponse>> message) {
            AuthenticatorRequest request = message.getFirst();
            CommandService.ServiceCallback<AuthenticatorResponse> callback = message.getSecond();
            String name = request.getPrincipal();
            Map<String, String> sessionAttributes = request.getSessionProperties();
            authenticator.authenticate(
                name,
                request.getCredentials(),
                sessionAttributes,
                request.getProposedProperties(),
                new Authenticator.Callback() {
                    @Override
                    public void abstain() {
                        callback.respond(AuthenticatorResponse.ABSTAIN);
                    }

                    // Example: with key K fixed and the session holding K=a, a proposed K=a is
                    // dropped and K=b is kept, while a non-fixed property is kept whatever its
                    // value. The filtered map becomes the allow response.
                    @Override
                    public void allow(Map<String, String> properties) {
                        // Fixed session properties are only sent when they differ from the session's values
                        callback
                            .respond(AuthenticatorResponse.allow(
                                Streams.stream(properties.entrySet())
                                    .filter(
                                        property ->
                                            !PropertyUtils.isFixedSessionProperty(property.getKey())
                                                || !property.getValue().equals(sessionAttributes.get(property.getKey())))
                                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue))));
                    }

                    @Override
                    public void deny() {
                        callback.respond(AuthenticatorResponse.DENY);
                    }

                    // Sends an allow response with an empty map, skipping the filtering done by
                    // allow(properties).
                    @Override
                    public void allow() {
                        callback.respond(AuthenticatorResponse.allow(Collections.emptyMap()));
                    }
                });
        }

        @Override
        public void closeHandler() {
            authenticator.onClose();
        }

        /**
         * Receives errors that arrive after the future has completed, such as a session close
         * after activation or a failed deregistration, converted from the local exception to an
         * error reason.
         */
        @Override
        protected void reportPostRegistrationError(Throwable error) {
            authenticator.onError(ErrorReasonException.localExceptionToErrorReason(error));
        }

        @Override
        public String toString() {
            return authenticator.toString();
        }
    }

    /**
     * Same routing as the authentication service: the request's context names the registration
     * conversation, and NoSuchConversationException is thrown if that conversation is gone.
     */
    private static final class AuthenticatorService
        extends AbstractCommandService<AuthenticatorRequest, AuthenticatorResponse, InternalSession> {
        @Override
        public void safeOnRequest(
            InternalSession session,
            AuthenticatorRequest details,
            CommandService.ServiceCallback<AuthenticatorResponse> responseHandler)
            throws NoSuchConversationException {
            session.getConversations().respond(details.getContext(), Pair.of(details, responseHandler));
        }
    }
}
