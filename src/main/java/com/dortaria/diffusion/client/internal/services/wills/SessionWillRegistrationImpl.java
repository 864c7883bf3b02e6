/*
 * Registers a "remove topics" will for a topic path with the server, in two styles. The
 * future-based registerRemoveTopics sends the registration command and turns a SUCCESS result into
 * a Registration whose close sends the deregistration command; any other result fails the returned
 * future. The handler-based overload opens a conversation around a Handler, sends the
 * registration, and routes the server's result back into that conversation as one of the static
 * RegistrationHandlerAction objects. Each action calls the TopicTreeHandler and returns the next
 * state, and the conversation ends once that state is CLOSED. The Handler's own Registration sends
 * deregistration and then closes or discards the same conversation.
 */
package com.dortaria.diffusion.client.internal.services.wills;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.callbacks.TopicTreeHandler;
import com.dortaria.diffusion.client.features.HandlerConflictException;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.command.ErrorReasonException;
import com.dortaria.diffusion.command.sender.ReferenceCallback;
import com.dortaria.diffusion.command.sender.ServiceLocator;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.control.registration.TopicWillParameters;
import com.dortaria.diffusion.control.registration.WillRegistrationResult;
import com.dortaria.diffusion.conversation.AbstractResponseHandler;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationSet;
import com.dortaria.diffusion.java7.Functions;
import com.dortaria.diffusion.util.concurrent.threads.WaitProtectedCompletableFuture;

import java8.util.concurrent.CompletableFuture;
import java8.util.function.Function;

/**
 * An implementation of {@link SessionWillRegistration}.
 *
 */
public class SessionWillRegistrationImpl implements SessionWillRegistration {
    /**
     * Applied on a SUCCESS result: hands the Handler's Registration to the handler and moves to
     * ACTIVE, which keeps the conversation open so a later CLOSE_ACTION can still reach it.
     */
    private static final RegistrationHandlerAction REGISTRATION_SUCCESS_ACTION =
        new RegistrationHandlerAction ()
        {
            @Override
            public State onResponse (State state, TopicWillParameters parameters, TopicTreeHandler registrationHandler,
                Registration registration)
            {
                registrationHandler.onRegistered (parameters.getTopicPath (),
                    registration);
                return State.ACTIVE;
            }
        };
    /**
     * Applied on any non-SUCCESS result: reports a registration conflict and returns CLOSED, so
     * Handler.onTypedResponse returns true and the conversation ends.
     */
    private static final RegistrationHandlerAction REGISTRATION_CONFLICT_ACTION =
        new RegistrationHandlerAction ()
        {
            @Override
            public State onResponse (State state, TopicWillParameters parameters, TopicTreeHandler registrationHandler,
                Registration registration)
            {
                registrationHandler.onError (parameters.getTopicPath (), ErrorReason.TOPIC_TREE_REGISTRATION_CONFLICT);
                return State.CLOSED;
            }
        };
    /**
     * Applied only after a deregistration succeeds: reports the close and returns CLOSED to end
     * the conversation.
     */
    private static final RegistrationHandlerAction CLOSE_ACTION =
        new RegistrationHandlerAction ()
        {
            @Override
            public State onResponse (State state, TopicWillParameters parameters, TopicTreeHandler registrationHandler,
                Registration registration)
            {
                registrationHandler.onClose (parameters.getTopicPath ());
                return State.CLOSED;

            }
        };
    private final InternalSession session;
    /**
     * Both service references are obtained once in the constructor and shared by the two
     * registration styles and by every Registration they create.
     */
    private final ServiceReference<TopicWillParameters, WillRegistrationResult > registrationService;
    
    private final ServiceReference<TopicWillParameters, Void> deregistrationService;
    
    /**
     * Constructor.
     *
     */
    public SessionWillRegistrationImpl (InternalSession session)
    {
        this.session = session;
        ServiceLocator serviceLocator = session.getServiceLocator ();
        registrationService = serviceLocator.obtainService (StandardServices.TOPIC_SCOPED_WILL_REGISTRATION);
        deregistrationService = serviceLocator.obtainService (StandardServices.TOPIC_SCOPED_WILL_DEREGISTRATION);
    }

    /**
     * Create a registration object.
     */
    private Registration createRegistration (final String topicPath, final TopicWillParameters parameters,
        WillRegistrationResult result)
    {
        // Because this runs inside thenApply, the exception completes the future returned by
        // registerRemoveTopics exceptionally instead of reaching the caller directly.
        if (result != WillRegistrationResult.SUCCESS)
        {
            throw new HandlerConflictException ("Failed to register removeTopicsWithSessionAction for topic path '" +
                topicPath + "' : " + result
                );
        }

        return new Registration ()
        {

            @Override
            public CompletableFuture<?> close ()
            {
                // Each call sends a new deregistration command with the same parameters; thenApply
                // with identity only re-types the result as CompletableFuture<?>.
                return deregistrationService.sendCommand (parameters).thenApply (Functions.identity ());
            }

        };
    }

    @Override
    public CompletableFuture<Registration> registerRemoveTopics (final String topicPath)
    {
        // The same parameters object is captured by the Registration, so close deregisters exactly
        // the path and will that were registered.
        final TopicWillParameters parameters =
            new TopicWillParameters (topicPath, TopicWillParameters.Will.REMOVE_TOPICS);

        // Anything other than success fails the returned future.
        Function<WillRegistrationResult, Registration> createRegistrationWithResult = (WillRegistrationResult result)->
        {
            return createRegistration (topicPath, parameters, result);
        };

        // If the send itself fails, thenApply skips the function and the returned future fails
        // with that error.
        return registrationService.sendCommand (parameters).thenApply (createRegistrationWithResult);
    }

    @Override
    public void registerRemoveTopics(String topicPath, TopicTreeHandler registrationHandler)
    {
        final TopicWillParameters parameters =
            new TopicWillParameters (topicPath, TopicWillParameters.Will.REMOVE_TOPICS);
        final ConversationSet conversations = session.getConversations();
        Handler handler = new Handler(parameters, registrationHandler);
        // onOpen receives the new conversation id, so the Registration it builds can later respond
        // to or discard this same conversation.
        final ConversationId cid = conversations.newConversation(handler::onOpen, handler);
        registrationService.sendCommand(parameters, new ReferenceCallback<WillRegistrationResult>()
        {
            @Override
            public void onFailure(Throwable t)
            {
                // Discarding calls Handler.onDiscard, which reports the error to the handler and
                // marks the state CLOSED.
                conversations.discard (cid, t);
            }

            @Override
            public void onResponse(WillRegistrationResult result)
            {
                // The result is delivered through the conversation rather than acted on here, so
                // the action runs against the Handler's current state and Registration.
                switch (result)
                {
                case SUCCESS:
                    conversations.respondIfPresent (cid, REGISTRATION_SUCCESS_ACTION);
                    break;
                default:
                    conversations.respondIfPresent (cid, REGISTRATION_CONFLICT_ACTION);
                }
            }

        });
    }

    /**
     * Actions travel as conversation responses; each one notifies the handler and returns the
     * state that follows.
     */
    private interface RegistrationHandlerAction
    {
        enum State { REGISTERING, ACTIVE, CLOSED };

        State onResponse(State state, TopicWillParameters parameters, TopicTreeHandler registrationHandler,
            Registration registration);
    }

    /**
     * Per-registration conversation handler: keeps the user's handler, the parameters, the
     * Registration built in onOpen and the current state.
     */
    private final class Handler extends AbstractResponseHandler<RegistrationHandlerAction>
    {
        private final TopicWillParameters parameters;
        private final TopicTreeHandler registrationHandler;
        private Registration registration;
        /**
         * Starts as REGISTERING; volatile because responses, discards and deregistration callbacks
         * can write it from different threads.
         */
        private volatile RegistrationHandlerAction.State state = RegistrationHandlerAction.State.REGISTERING;

        private Handler (TopicWillParameters parameters, TopicTreeHandler registrationHandler)
        {
            super(RegistrationHandlerAction.class);
            this.parameters = parameters;
            this.registrationHandler = registrationHandler;
        }

        @Override
        public boolean onTypedResponse (ConversationId cid, RegistrationHandlerAction action)
        {
            // Returning true tells the conversation set the conversation is finished, which
            // happens only once an action returns CLOSED.
            state = action.onResponse(state, parameters, registrationHandler, registration);
            return state == RegistrationHandlerAction.State.CLOSED;
        }

        @Override
        public void onDiscard (ConversationId cid, Throwable t)
        {
            // The throwable is turned into an ErrorReason before the handler sees it.
            registrationHandler.onError (parameters.getTopicPath(), ErrorReasonException.localExceptionToErrorReason (t));
            state = RegistrationHandlerAction.State.CLOSED;
        }

        void onOpen (ConversationId cid)
        {
            // One future per Registration, shared by every call to close, records whether
            // deregistration has finished and how.
            final CompletableFuture<?> unregistration = new WaitProtectedCompletableFuture<> ();
            this.registration = ()  -> closeRegistration (unregistration, cid);
        }

        // Close the registration from the client side; the deregistration
        // request is only sent if the unregistration has not completed yet.
        private CompletableFuture closeRegistration(CompletableFuture unregistration, ConversationId cid)
        {
            // Once the deregistration has completed, further close calls send nothing and just
            // return the recorded outcome.
            if (!unregistration.isDone())
            {
                deregistrationService.sendCommand (parameters) //
                .whenComplete ((response, t)->onDeregistrationComplete (cid, unregistration, response, t));
            }
            // Callers get a dependent future, so completing or cancelling it does not change the
            // shared unregistration future.
            return unregistration.thenApply (Functions.identity ());
        }

        // Once we get a response from the server for unregistration
        // - close the conversation if no errors occurred.
        // - otherwise discard the conversation.
        private void onDeregistrationComplete (ConversationId cid, CompletableFuture unregistration,
            Void response, Throwable t)
        {
            ConversationSet conversations = session.getConversations ();
            // On success CLOSE_ACTION makes the handler see onClose and ends the conversation
            // before the future completes; on failure the discard reports onError and the future
            // fails with the same throwable.
            if (t == null)
            {
                conversations.respondIfPresent(cid, CLOSE_ACTION);
                unregistration.complete (null);
            }
            else
            {
                conversations.discard (cid, t);
                unregistration.completeExceptionally (t);
            }
        }
    }
}
