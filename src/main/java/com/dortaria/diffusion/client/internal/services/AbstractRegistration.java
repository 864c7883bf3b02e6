/*
 * Base for client-side handler registrations with the server, where each registration is a
 * conversation in the session's conversation set and its handler turns conversation events into
 * HandlerAdapter calls. A register method opens the conversation and then sends a registration
 * request carrying its id. The reply feeds an ACTIVE marker back into the conversation, server
 * requests arrive as other responses, and closing the Registration sends the deregistration
 * command and then feeds in a CLOSED marker or discards the conversation. Subclasses choose an
 * adapter base: future-based, callback-based or legacy error-handler based.
 */
package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.internal.session.SessionErrorImpl;
import com.dortaria.diffusion.client.session.SessionClosedException;
import com.dortaria.diffusion.command.ErrorReasonException;
import com.dortaria.diffusion.command.sender.ReferenceCallback;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.control.registration.ControlRegistrationParameters;
import com.dortaria.diffusion.control.registration.ControlRegistrationRequestImpl;
import com.dortaria.diffusion.control.registration.TopicControlRegistrationParameters;
import com.dortaria.diffusion.control.registration.TopicControlRegistrationRequest;
import com.dortaria.diffusion.conversation.AbstractResponseHandler;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationSet;
import com.dortaria.diffusion.java7.Functions;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.util.concurrent.threads.WaitProtectedCompletableFuture;

import java8.util.concurrent.CompletableFuture;
import java8.util.function.Function;

import org.slf4j.Logger;

abstract class AbstractRegistration {
    private static final Logger LOG = I18nLogger.getLogger(AbstractRegistration.class);
    private final InternalSession internalSession;

    AbstractRegistration(InternalSession internalSession) {
        this.internalSession = internalSession;
    }

    /**
     * Lifecycle of one registration conversation; ACTIVE and CLOSED also serve as marker responses
     * fed into the conversation, which onTypedResponse tells apart from ordinary handler messages
     * by identity.
     */
    protected enum ResponseHandlerState {
        REGISTERING,
        ACTIVE,
        CLOSED
    }

    /**
     * Returns the id of a new conversation routed to a new ConversationHandler, and that id must
     * go into the registration request so replies reach this handler. onOpen is passed so the
     * handler can build its Registration from the id, and the deregister function is applied both
     * when that Registration is closed and when the adapter throws.
     */
    protected final <T> ConversationId createConversation(
        HandlerAdapter<T> handler, Function<ConversationId, CompletableFuture<Void>> deregister) {
        ConversationHandler<T> conversationHandler = new ConversationHandler<>(handler, deregister);
        return internalSession.getConversations().newConversation(conversationHandler::onOpen, conversationHandler);
    }

    protected final InternalSession getInternalSession() {
        return internalSession;
    }

    /**
     * The conversation exists before the request is sent, so the ACTIVE marker from
     * RegistrationReferenceCallback can find it. The deregister lambda ignores the id and resends
     * the same parameters to the deregistration service.
     */
    protected final <T> void registerServerControlHandler(ControlRegistrationParameters parameters,
        HandlerAdapter<T> handler) {
        ServiceReference registrationRef =
            internalSession.getServiceLocator().obtainService(StandardServices.SERVER_CONTROL_REGISTRATION);
        ServiceReference deregistrationRef =
            internalSession.getServiceLocator().obtainService(StandardServices.SERVER_CONTROL_DEREGISTRATION);
        ConversationId conversationId =
            createConversation(handler, cid -> deregistrationRef.sendCommand(parameters));
        registrationRef
            .sendCommand(new ControlRegistrationRequestImpl(parameters, conversationId),
                new RegistrationReferenceCallback(conversationId));
    }

    /**
     * Same sequence as registerServerControlHandler, against the topic control services.
     */
    protected final <T> void registerTopicControlHandler(TopicControlRegistrationParameters parameters,
        HandlerAdapter<T> handler) {
        ServiceReference registrationRef =
            internalSession.getServiceLocator().obtainService(StandardServices.TOPIC_CONTROL_REGISTRATION);
        ServiceReference deregistrationRef =
            internalSession.getServiceLocator().obtainService(StandardServices.TOPIC_CONTROL_DEREGISTRATION);
        ConversationId conversationId =
            createConversation(handler, cid -> deregistrationRef.sendCommand(parameters));
        registrationRef
            .sendCommand(new TopicControlRegistrationRequest(parameters, conversationId),
                new RegistrationReferenceCallback(conversationId));
    }

    private final class ConversationHandler<T> extends AbstractResponseHandler<Object> {
        /**
         * Set by onOpen and handed out on ACTIVE, so onOpen must have run before the registration
         * reply arrives.
         */
        private InternalRegistration registration;
        /**
         * Only onDiscard reads this, to decide whether a SessionClosedException counts as a close
         * or as a failed registration.
         */
        private volatile ResponseHandlerState state = ResponseHandlerState.REGISTERING;

        private final HandlerAdapter<T> adapter;
        private final Function<ConversationId, CompletableFuture<Void>> deregister;

        ConversationHandler(
            HandlerAdapter<T> adapter, Function<ConversationId, CompletableFuture<Void>> deregister) {
            super(Object.class);
            this.adapter = adapter;
            this.deregister = deregister;
        }

        /**
         * Returns null so it can be passed to exceptionally; a deregistration failure after a
         * handler fault is only logged.
         */
        private Void logDeregistrationFailure(Throwable t) {
            LOG.debug("Failed to deregister {} with the server", adapter, t);
            return null;
        }

        /**
         * While still REGISTERING every discard, even a closed session, goes to onError, so a
         * pending registration fails instead of looking closed. Adapter exceptions are logged, and
         * the state still becomes CLOSED.
         */
        @Override
        public void onDiscard(ConversationId conversationId, Throwable cause) {
            try {
                if (state != ResponseHandlerState.REGISTERING && cause instanceof SessionClosedException) {
                    adapter.onSessionClosed(cause);
                }
                else {
                    adapter.onError(cause);
                }
            }
            catch (Exception e) {
                LOG.error("REGISTERED_HANDLER_EXCEPTION", adapter, e);
            }
            state = ResponseHandlerState.CLOSED;
        }

        /**
         * On successful deregistration, close feeds the CLOSED marker back so onTypedResponse
         * closes the handler; on failure it discards the conversation with the error.
         * respondIfPresent ignores a conversation already gone. The returned future completes
         * after this follow-up has run.
         */
        void onOpen(final ConversationId conversationId) {
            this.registration = new InternalRegistration() {
                @Override
                @SuppressWarnings("unchecked")
                public CompletableFuture<?> close() {
                    return deregister.apply(conversationId)
                        .whenComplete(
                            (Void v, Throwable throwable) -> {
                                ConversationSet conversations = internalSession.getConversations();
                                if (throwable == null) {
                                    conversations.respondIfPresent(conversationId, ResponseHandlerState.CLOSED);
                                }
                                else {
                                    conversations.discard(conversationId, throwable);
                                }
                            }
                        )
                        .thenApply(Functions.identity());
                }

                @Override
                public ConversationId getConversationId() {
                    return conversationId;
                }
            };
        }

        /**
         * The CLOSED marker closes the handler and is the only case that returns true, and the
         * ACTIVE marker hands over the Registration. Anything else is cast unchecked to T as a
         * server request. If the adapter throws, the conversation is discarded with
         * RegisteredHandlerException and deregistration is sent.
         */
        @Override
        public boolean onTypedResponse(ConversationId conversationId, Object response) {
            if (response == ResponseHandlerState.CLOSED) {
                try {
                    adapter.closeHandler();
                }
                catch (Exception e) {
                    LOG.error("REGISTERED_HANDLER_EXCEPTION", adapter, e);
                }

                state = ResponseHandlerState.CLOSED;
                return true;
            }

            try {
                if (response == ResponseHandlerState.ACTIVE) {
                    adapter.activateHandler(registration);
                    state = ResponseHandlerState.ACTIVE;
                }
                else {
                    adapter.respondToHandler((T) response);
                }
            }
            catch (Exception e) {
                LOG.error("REGISTERED_HANDLER_EXCEPTION", adapter, e);
                internalSession.getConversations()
                    .discard(conversationId, new RegisteredHandlerException(e));
                deregister.apply(conversationId)
                    .exceptionally(this::logDeregistrationFailure);
            }
            return false;
        }
    }

    protected interface HandlerAdapter<T> {
        void activateHandler(InternalRegistration registration);

        void respondToHandler(T response);

        void onError(Throwable e);

        void onSessionClosed(Throwable e);

        void closeHandler();
    }

    protected abstract static class AbstractCallbackHandlerAdapter<T> implements HandlerAdapter<T> {
        @Override
        public final void onSessionClosed(Throwable e) {
            onError(e);
        }
    }

    /**
     * Adapter base for registrations returned as a future: activation completes it, and an error
     * completes it exceptionally unless already completed, in which case
     * reportPostRegistrationError gets it. A session close always takes that path, since onDiscard
     * sends it only after REGISTERING.
     */
    protected abstract static class AbstractHandlerAdapter<T> implements HandlerAdapter<T> {
        private final CompletableFuture<Registration> registrationFuture;

        protected AbstractHandlerAdapter(
            WaitProtectedCompletableFuture<Registration> registrationFuture) {
            this.registrationFuture = registrationFuture;
        }

        @Override
        public final void activateHandler(InternalRegistration registration) {
            registrationFuture.complete(registration);
        }

        @Override
        public final void onError(Throwable t) {
            if (!registrationFuture.completeExceptionally(ErrorReasonException.toApiException(t))) {
                reportPostRegistrationError(t);
            }
        }

        @Override
        public final void onSessionClosed(Throwable e) {
            reportPostRegistrationError(e);
        }

        protected abstract void reportPostRegistrationError(Throwable t);
    }

    /**
     * Reply to the registration request: success feeds the ACTIVE marker into the conversation,
     * and failure discards it so the adapter's onError fails the registration.
     */
    protected class RegistrationReferenceCallback implements ReferenceCallback<Void> {
        private final ConversationId cid;

        RegistrationReferenceCallback(ConversationId cid) {
            this.cid = cid;
        }

        @Override
        public final void onFailure(Throwable e) {
            internalSession.getConversations().discard(cid, e);
        }

        @Override
        public final void onResponse(Void response) {
            internalSession.getConversations().respondIfPresent(cid, ResponseHandlerState.ACTIVE);
        }
    }

    /**
     * Adapter base without a future: errors go to the session error handler and then close the
     * handler, while a session close just closes it.
     */
    protected abstract class AbstractLegacyHandlerAdapter<T> implements HandlerAdapter<T> {
        @Override
        public final void onError(Throwable e) {
            getInternalSession().getErrorHandler().notifyError(new SessionErrorImpl(e.toString(), e));
            closeHandler();
        }

        @Override
        public final void onSessionClosed(Throwable e) {
            closeHandler();
        }
    }
}
