/*
 * Registers update sources for topic paths and drives each one through the states the server
 * reports. registerUpdateSource opens a conversation with a StateResponseHandler and sends a
 * registration request; the reply, and later requests arriving through UpdateSourceStateService,
 * reach the handler as StateChange pairs of old and new state. The handler checks the old state
 * against its own, calls the source's onRegistered, onActive, onStandby or onClose, and while
 * active gives the source an UpdateSourceUpdaterImpl. That updater sends set and delta updates
 * through SourceDispatcher, which reports each outcome to the caller's callback.
 */
package com.dortaria.diffusion.client.internal.services.topics.sources;

import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.features.control.topics.TopicUpdateControl;
import com.dortaria.diffusion.client.internal.services.MutableServiceRegistry;
import com.dortaria.diffusion.client.internal.services.RegisteredHandlerException;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.command.ErrorReasonException;
import com.dortaria.diffusion.command.receiver.AbstractCommandService;
import com.dortaria.diffusion.command.receiver.CommandService;
import com.dortaria.diffusion.command.sender.ReferenceCallback;
import com.dortaria.diffusion.command.sender.ServiceLocator;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.conversation.AbstractResponseHandler;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationSet;
import com.dortaria.diffusion.conversation.NoSuchConversationException;
import com.dortaria.diffusion.datatype.DataTypes;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.java7.Functions;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.timeout.Cancellable;
import com.dortaria.diffusion.topics.selectors.TopicSelectorParser;
import com.dortaria.diffusion.topics.update.UpdateResult;
import com.dortaria.diffusion.topics.update.UpdateSourceDeltaRequest;
import com.dortaria.diffusion.topics.update.UpdateSourceSetRequest;
import com.dortaria.diffusion.topics.update.UpdateSourceState;
import com.dortaria.diffusion.topics.update.registration.UpdateSourceDeregistrationRequest;
import com.dortaria.diffusion.topics.update.registration.UpdateSourceRegistrationRequest;
import com.dortaria.diffusion.topics.update.registration.UpdateSourceStateRequest;
import com.dortaria.diffusion.util.concurrent.threads.WaitProtectedCompletableFuture;

import java8.util.concurrent.CompletableFuture;

import org.slf4j.Logger;

public final class UpdateSourceRegistrationImpl implements UpdateSourceRegistration {
    private static final Logger LOG = I18nLogger.getLogger(UpdateSourceRegistrationImpl.class);
    private final InternalSession session;
    private final DataTypes dataTypes;
    private final TopicSelectorParser topicSelectorParser;

    private final ServiceReference<UpdateSourceSetRequest, UpdateResult> setService;
    private final ServiceReference<UpdateSourceDeltaRequest, UpdateResult> deltaService;
    private final ServiceReference<UpdateSourceRegistrationRequest, UpdateSourceState> registrationService;
    private final ServiceReference<UpdateSourceDeregistrationRequest, Void> deregistrationService;

    /**
     * One dispatcher serves every updater created here and sends their updates through setService
     * and deltaService.
     */
    private final UpdateSourceUpdaterImpl.Dispatcher dispatcher;

    /**
     * constructor.
     *
     * @param session
     * @param mutableRegistry
     * @param dataTypes types of data used
     * @param topicSelectorParser topic parser
     */
    public UpdateSourceRegistrationImpl(
            final InternalSession session,
            final MutableServiceRegistry mutableRegistry,
            final DataTypes dataTypes,
            final TopicSelectorParser topicSelectorParser) {
        this.session = session;
        this.dataTypes = dataTypes;
        this.topicSelectorParser = topicSelectorParser;
        // Registered in the constructor so that state requests from the server can be routed to
        // the conversations that registerUpdateSource opens.
        mutableRegistry.add(
                StandardServices.UPDATE_SOURCE_STATE, new UpdateSourceStateService());
        final ServiceLocator serviceLocator = session.getServiceLocator();
        setService = serviceLocator.obtainService(StandardServices.UPDATE_SOURCE_SET);
        deltaService = serviceLocator.obtainService(StandardServices.UPDATE_SOURCE_DELTA);
        registrationService = serviceLocator.obtainService(StandardServices.UPDATE_SOURCE_REGISTRATION);
        deregistrationService = serviceLocator.obtainService(StandardServices.UPDATE_SOURCE_DEREGISTRATION);
        dispatcher = new SourceDispatcher();
    }

    @Override
    public void registerUpdateSource(final String topicPath, final TopicUpdateControl.UpdateSource updateSource) {
        final ConversationSet conversations = session.getConversations();
        final StateResponseHandler stateResponseHandler = new StateResponseHandler(topicPath, updateSource);
        // onOpen records the conversation id and builds the Registration that the source later
        // receives in onRegistered.
        final ConversationId cid = conversations.newConversation(stateResponseHandler::onOpen, stateResponseHandler);
        registrationService.sendCommand(
                new UpdateSourceRegistrationRequest(cid, topicPath),
                new ReferenceCallback<UpdateSourceState>() {

                    @Override
                    public void onFailure(Throwable throwable) {
                        // A failed registration request ends the conversation, carrying the cause
                        // of the failure.
                        conversations.discard(cid, throwable);
                    }

                    @Override
                    public void onResponse(UpdateSourceState newValue) {
                        // The server's first reply is framed as a change from INIT, which matches
                        // the handler's starting state; for example, a reply of ACTIVE becomes
                        // StateChange(INIT, ACTIVE), so the handler calls onRegistered and then
                        // onActive.
                        conversations.respondIfPresent(cid, new StateChange(UpdateSourceState.INIT, newValue));
                    }
                });
    }

    /**
     * Immutable pair of states; oldState is the state the sender assumes the source is in, and the
     * handler checks it against its own currentState.
     */
    private static final class StateChange {

        private final UpdateSourceState oldState;

        private final UpdateSourceState newState;

        StateChange(UpdateSourceState oldState, UpdateSourceState newState) {
            this.oldState = oldState;
            this.newState = newState;
        }

        /**
         * @return the newState
         */
        public UpdateSourceState getNewState() {
            return newState;
        }

        /**
         * @return the oldState
         */
        public UpdateSourceState getOldState() {
            return oldState;
        }
    }

    private class StateResponseHandler extends AbstractResponseHandler<StateChange> {

        /**
         * Set in onOpen and given to each updater so that its updates are tagged with this
         * source's conversation.
         */
        private ConversationId conversationid;
        private Registration registration;
        /**
         * Cancellable.NONE except while the source is active; it is cancelled on every state
         * change and on discard.
         */
        private Cancellable currentUpdater;
        private UpdateSourceState currentState;
        private final String topicPath;
        private final TopicUpdateControl.UpdateSource source;

        StateResponseHandler(String topicPath, TopicUpdateControl.UpdateSource source) {
            super(StateChange.class);
            this.topicPath = topicPath;
            this.source = source;
            this.currentUpdater = Cancellable.NONE;
            this.currentState = UpdateSourceState.INIT;
        }

        /**
         * On success a change from the current state to CLOSED is fed into the conversation, so
         * the source gets onClose through onTypedResponse; on failure the conversation is
         * discarded and the shared future fails.
         */
        private void onDeregistrationComplete(
                ConversationId id,
                final CompletableFuture<Void> future,
                Void result,
                Throwable throwable) {
            ConversationSet conversations = session.getConversations();
            if (throwable == null) {
                conversations.respondIfPresent(id, new StateChange(currentState, UpdateSourceState.CLOSED));
                future.complete(null);
            } else {
                conversations.discard(id, throwable);
                future.completeExceptionally(throwable);
            }
        }

        /**
         * A request is sent only while the shared future is pending; after it completes, further
         * calls send nothing and return a dependent view of the same outcome.
         */
        private CompletableFuture<Void> deregisterConversation(final CompletableFuture<Void> future, final ConversationId id) {
            if (!future.isDone()) {
                deregistrationService
                        .sendCommand(new UpdateSourceDeregistrationRequest(id))
                        .whenComplete((result, throwable) -> onDeregistrationComplete(id, future, result, throwable));
            }
            return future.thenApply(Functions.<Void>identity());
        }


        /**
         * Logs at debug level and returns null, so the exceptionally stage completes normally.
         */
        private Void handleDeregistrationFailure(Throwable throwable) {
            LOG.debug("Failed to deregister {} with the server", source, throwable);
            return null;
        }

        @Override
        public void onDiscard(ConversationId id, Throwable throwable) {
            // Cancelling marks the updater closed, so later updates from the source fail with
            // INVALID_UPDATER instead of being sent.
            currentUpdater.cancel();

            // Inform the source
            try {
                source.onError(topicPath, ErrorReasonException.localExceptionToErrorReason(throwable));
            } catch (Exception e) {
                // A throwing source is logged and not allowed to escape onDiscard.
                LOG.error("REGISTERED_HANDLER_EXCEPTION", source, e);
            }
        }

        void onOpen(ConversationId cid) {
            conversationid = cid;
            final CompletableFuture<Void> future = new WaitProtectedCompletableFuture<>();

            // Every close through this Registration shares one future, so they all see the same
            // deregistration outcome.
            registration = () -> deregisterConversation(future, cid);
        }

        @Override
        public boolean onTypedResponse(final ConversationId id, final StateChange response) {
            final UpdateSourceState oldState = response.getOldState();

            // For example, a handler at STANDBY that receives StateChange(INIT, ACTIVE) discards
            // the conversation with an IllegalStateException and applies nothing; onTypedResponse
            // returns true only on the CLOSED path.
            if (currentState != oldState) {
                // This happens when we are confused about the source's state on the server
                session.getConversations().discard(
                        id,
                        new IllegalStateException(
                                "Inconsistent server/client view of Update Source state. "
                                        + "Current state: "
                                        + currentState
                                        + ", expected: "
                                        + oldState));
                return false;
            }

            // The first change out of INIT calls onRegistered before the new state is applied, so
            // the source sees onRegistered before onActive, onStandby or onClose.
            if (currentState == UpdateSourceState.INIT) {
                // Registered
                try {
                    source.onRegistered(topicPath, registration);
                } catch (Exception e) {
                    LOG.error("REGISTERED_HANDLER_EXCEPTION", source, e);
                    // We have registered with the server but are unable to handle this in the source impl.
                    session.getConversations().discard(id, new RegisteredHandlerException(e));
                    // The server still holds the registration, so it is removed explicitly; if
                    // that request fails, the failure is only logged.
                    deregistrationService
                            .sendCommand(new UpdateSourceDeregistrationRequest(id))
                            .exceptionally(this::handleDeregistrationFailure);
                    return false;
                }
            }

            // Update the state
            final UpdateSourceState newState = response.getNewState();
            // The new state is recorded before any source callback, so the next StateChange is
            // checked against it even if a callback throws.
            currentState = newState;

            // Stop the current state's updater.
            currentUpdater.cancel();
            currentUpdater = Cancellable.NONE;

            if (newState == UpdateSourceState.CLOSED) {
                // Close
                try {
                    source.onClose(topicPath);
                } catch (Exception e) {
                    LOG.error("REGISTERED_HANDLER_EXCEPTION", source, e);
                }
                return true;
            } else {
                try {
                    if (newState.isActive()) {
                        // Start an updater
                        final UpdateSourceUpdaterImpl updater = new UpdateSourceUpdaterImpl(
                                conversationid, dispatcher, dataTypes, topicSelectorParser);
                        // Stored before onActive is called, so the updater is still cancelled
                        // later even if onActive throws.
                        currentUpdater = updater;
                        source.onActive(topicPath, updater);
                    } else {
                        source.onStandby(topicPath);
                    }
                } catch (Exception e) {
                    LOG.error("REGISTERED_HANDLER_EXCEPTION", source, e);
                    // We have registered with the server but are unable to handle this in the source impl.
                    session.getConversations().discard(id, new RegisteredHandlerException(e));
                    deregistrationService
                            .sendCommand(new UpdateSourceDeregistrationRequest(id))
                            .exceptionally(this::handleDeregistrationFailure);
                }
                return false;
            }


        }
    }

    /**
     * Inbound service for state changes that the server starts; each request names its
     * conversation id and both states.
     */
    private class UpdateSourceStateService extends AbstractCommandService<UpdateSourceStateRequest, Void, InternalSession> {

        public UpdateSourceStateService() {
            super();
        }

        @Override
        public void safeOnRequest(
                InternalSession session,
                UpdateSourceStateRequest request,
                CommandService.ServiceCallback<Void> callback) throws NoSuchConversationException {
            // The server is acknowledged first, and the change is then passed to the handler of
            // the named conversation.
            callback.respond(null);
            final StateChange response = new StateChange(request.getOldState(), request.getNewState());
            UpdateSourceRegistrationImpl.this.session.getConversations().respondIfPresent(request.getConversationId(), response);
        }
    }

    /**
     * Turns each update outcome into a callback: a failed send becomes an error reason, an
     * UpdateResult holding an error passes that error on, and anything else is reported as success
     * with the caller's context.
     */
    private class SourceDispatcher implements UpdateSourceUpdaterImpl.Dispatcher {

        @Override
        public <C> void deltaUpdate(final ConversationId cid,
                final String topic, final IBytes delta,
                final C context, final TopicUpdateControl.Updater.UpdateContextCallback<C> callback) {
            deltaService.sendCommand(
                    new UpdateSourceDeltaRequest(cid, topic, delta),
                    new ReferenceCallback<UpdateResult>() {

                        @Override
                        public void onFailure(Throwable throwable) {
                            callback.onError(context,
                                    ErrorReasonException.localExceptionToErrorReason(throwable));
                        }

                        @Override
                        public void onResponse(UpdateResult response) {
                            if (response.isError()) {
                                callback.onError(context, response.getError());
                            } else {
                                callback.onSuccess(context);
                            }
                        }
                    });
        }

        @Override
        public <C> void set(final ConversationId cid,
                final String topic, final IBytes delta,
                final C context, final TopicUpdateControl.Updater.UpdateContextCallback<C> callback) {
            // Same as deltaUpdate, but the bytes are a full value and go through setService.
            setService.sendCommand(
                    new UpdateSourceSetRequest(cid, topic, delta),
                    new ReferenceCallback<UpdateResult>() {

                        @Override
                        public void onFailure(Throwable throwable) {
                            callback.onError(context,
                                    ErrorReasonException.localExceptionToErrorReason(throwable));
                        }

                        @Override
                        public void onResponse(UpdateResult response) {
                            if (response.isError()) {
                                callback.onError(context, response.getError());
                            } else {
                                callback.onSuccess(context);
                            }
                        }
                    });
        }
    }

}
