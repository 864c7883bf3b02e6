/*
 * Lets a session register a handler that decides where subscriptions to topics matching a selector
 * are sent. The constructor registers an inbound command service for routing control requests, and
 * that service hands each request to the conversation named by the request's context. The adapter
 * supplied at registration receives the request in respondToHandler and passes the user's handler
 * a RoutingSubscriptionRequestImpl. That object answers through route or defer, and each answer is
 * sent as a response command through the ROUTING_SUBSCRIBE_CALLBACK reference obtained when the
 * handler was registered. One register method reports its result through a future, while the other
 * reports activation and closure through handler callbacks.
 */
package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.features.control.topics.RoutingSubscriptionException;
import com.dortaria.diffusion.client.features.control.topics.SubscriptionControl;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.session.SessionClosedException;
import com.dortaria.diffusion.client.session.SessionId;
import com.dortaria.diffusion.command.ErrorReasonException;
import com.dortaria.diffusion.command.commands.control.subscription.RoutingSubscriptionControlRequest;
import com.dortaria.diffusion.command.commands.control.subscription.RoutingSubscriptionResponse;
import com.dortaria.diffusion.command.receiver.AbstractCommandService;
import com.dortaria.diffusion.command.receiver.CommandService;
import com.dortaria.diffusion.command.sender.ReferenceCallback;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.control.ControlGroup;
import com.dortaria.diffusion.control.registration.TopicControlRegistrationParameters;
import com.dortaria.diffusion.conversation.NoSuchConversationException;
import com.dortaria.diffusion.util.concurrent.threads.WaitProtectedCompletableFuture;

import java8.util.Objects;
import java8.util.concurrent.CompletableFuture;

/**
 * Implementation of {@link RoutingSubscriptionHandlerRegistration}.
 *
 */
public class RoutingSubscriptionHandlerRegistrationImpl
        extends AbstractRegistration
        implements RoutingSubscriptionHandlerRegistration {
    /**
     * Shared stateless adapter that lets the SubscriptionCallback form of route reuse the generic
     * context form. The callback itself is passed as the context, so onComplete and onDiscard are
     * simply forwarded to it.
     */
    public static final SubscriptionControl.SubscriptionContextCallback<SubscriptionControl.SubscriptionCallback> SUBSCRIPTION_CONTEXT_CALLBACK_ADAPTER =
            new SubscriptionContextCallbackAdapter();

    /**
     * Constructor.
     */
    public RoutingSubscriptionHandlerRegistrationImpl(
            InternalSession internalSession,
            MutableServiceRegistry serviceRegistry) {

        super(internalSession);
        // The inbound service is added once per instance. With ServiceRegistryImpl, a second
        // instance built against the same registry would throw IllegalStateException, because the
        // service ID is already taken.
        serviceRegistry.add(StandardServices.ROUTING_SUBSCRIBE_CONTROL, new RoutingSubscriptionControlService());
    }

    @Override
    public CompletableFuture<Registration> registerRoutingSubscriptionHandler(
            String topicSelector, SubscriptionControl.RoutingSubscriptionRequest.RoutingHandler handler) {
        // This future is handed to the adapter, which is how the registration outcome reaches the
        // caller. It is returned before registration has necessarily finished.
        final WaitProtectedCompletableFuture<Registration> result =
                new WaitProtectedCompletableFuture<>();
        // Obtained once per registration, so every request object created for this handler sends
        // its answers through the same reference.
        final ServiceReference<RoutingSubscriptionResponse, Boolean> caller =
                getInternalSession().getServiceLocator().obtainService(StandardServices.ROUTING_SUBSCRIBE_CALLBACK);
        // The parameters bind the routing control service and the DEFAULT control group to the
        // caller's selector.
        registerTopicControlHandler(
                new TopicControlRegistrationParameters(
                        StandardServices.ROUTING_SUBSCRIBE_CONTROL,
                        ControlGroup.DEFAULT,
                        topicSelector),
                new AbstractHandlerAdapter<RoutingSubscriptionControlRequest>(result) {

                    @Override
                    public void closeHandler() {
                        handler.onClose();
                    }

                    @Override
                    protected void reportPostRegistrationError(Throwable exception) {
                        // Errors after registration cannot fail the future any more, so they are
                        // converted to an error reason and reported to the handler.
                        handler.onError(ErrorReasonException.localExceptionToErrorReason(exception));
                    }

                    @Override
                    public String toString() {
                        return handler.toString();
                    }

                    @Override
                    public void respondToHandler(RoutingSubscriptionControlRequest request) {
                        // Each inbound request gets a fresh wrapper that carries the shared
                        // callback reference. The handler answers it with route or defer.
                        handler.onSubscriptionRequest(
                                new RoutingSubscriptionRequestImpl(request, caller));
                    }
                });
        return result;
    }

    /**
     * Callback-style variant that returns no future. The handler learns of activation through
     * onActive(topicSelector, registration) and of closure through onClose(topicSelector).
     */
    @Override
    public void registerRoutingSubscriptionHandler(String topicSelector,
            SubscriptionControl.RoutingSubscriptionRequest.Handler handler) {
        final ServiceReference<RoutingSubscriptionResponse, Boolean> caller =
                getInternalSession().getServiceLocator().obtainService(StandardServices.ROUTING_SUBSCRIBE_CALLBACK);
        registerTopicControlHandler(
                new TopicControlRegistrationParameters(
                        StandardServices.ROUTING_SUBSCRIBE_CONTROL,
                        ControlGroup.DEFAULT,
                        topicSelector),
                new AbstractLegacyHandlerAdapter<RoutingSubscriptionControlRequest>() {

                    @Override
                    public void activateHandler(InternalRegistration registration) {
                        handler.onActive(topicSelector, registration);
                    }

                    @Override
                    public void closeHandler() {
                        handler.onClose(topicSelector);
                    }

                    @Override
                    public String toString() {
                        return handler.toString();
                    }

                    @Override
                    public void respondToHandler(RoutingSubscriptionControlRequest request) {
                        handler.onSubscriptionRequest(
                                new RoutingSubscriptionRequestImpl(request, caller));
                    }
                });
    }

    private static class SubscriptionContextCallbackAdapter
        implements SubscriptionControl.SubscriptionContextCallback<SubscriptionControl.SubscriptionCallback> {
        @Override
        public void onComplete(SubscriptionControl.SubscriptionCallback context) {
            context.onComplete();
        }

        @Override
        public void onDiscard(SubscriptionControl.SubscriptionCallback context) {
            context.onDiscard();
        }
    }

    /**
     * Inbound endpoint for routing control requests, each of which is routed by its context to the
     * conversation created at registration.
     */
    private static final class RoutingSubscriptionControlService
         extends AbstractCommandService<
             RoutingSubscriptionControlRequest, Void, InternalSession>{

        @Override
        public void safeOnRequest(
                InternalSession session,
                RoutingSubscriptionControlRequest request,
                CommandService.ServiceCallback<Void> callback)
                throws NoSuchConversationException {

            // If no conversation matches the context, NoSuchConversationException propagates and
            // the acknowledgement below is not sent.
            session.getConversations().respond(request.getContext(), request);
            // The acknowledgement carries null because the response type is Void. It is sent only
            // after the request has been passed to the conversation.
            callback.respond(null);
        }
    }

    /**
     * Pairs one inbound request with the reference used to answer it. Every answer is built by the
     * request itself through createDeferredResponse or createRoutingResponse.
     */
    static final class RoutingSubscriptionRequestImpl implements SubscriptionControl.RoutingSubscriptionRequest {

        private final RoutingSubscriptionControlRequest request;
        private final ServiceReference<RoutingSubscriptionResponse, Boolean> caller;

        RoutingSubscriptionRequestImpl(
                RoutingSubscriptionControlRequest request,
                ServiceReference<RoutingSubscriptionResponse, Boolean> caller) {

            this.request = request;
            this.caller = caller;
        }

        @Override
        public CompletableFuture<?> defer() {
             // thenApply discards the Boolean reply, so a successful deferral yields a future
             // completed with null.
             return caller
                 .sendCommand(request.createDeferredResponse())
                 .thenApply(o -> null);
        }

        @Override
        public SessionId getSessionId() {
            return request.getSessionId();
        }

        @Override
        public String getTopicPath() {
            return request.getTopicPath();
        }

        @Override
        public CompletableFuture<?> route(String topicPath) {
            // Fails before any response is built, so a null path never reaches the request or the
            // reference.
            Objects.requireNonNull(topicPath, "topicPath is null");

            RoutingSubscriptionResponse response = request.createRoutingResponse(topicPath);
            // A false reply makes the lambda throw, so the returned future completes exceptionally
            // instead of with null. For example, if route("a/b") is rejected, the future fails
            // with a RoutingSubscriptionException whose message contains a/b.
            return caller.sendCommand(response).thenApply(
                    accepted -> {
                        if (!accepted) {
                            throw new RoutingSubscriptionException("Routng request to " + topicPath + " rejected");
                        }
                        return null;
                    }
            );
        }

        @Override
        public void route(String topicPath, SubscriptionControl.SubscriptionCallback callback)
            throws SessionClosedException {
            // The callback is passed both as the context and, through the shared adapter, as the
            // receiver of its own onComplete or onDiscard.
            route(topicPath, callback, SUBSCRIPTION_CONTEXT_CALLBACK_ADAPTER);
        }

        @Override
        public <C> void route(String topicPath, C context, SubscriptionControl.SubscriptionContextCallback<C> callback)
            throws SessionClosedException {

            Objects.requireNonNull(topicPath, "topicPath is null");
            Objects.requireNonNull(callback, "callback is null");

            // Callback form of route. A failed send and a false reply both lead to onDiscard, and
            // only a true reply leads to onComplete. Each outcome receives the caller's context
            // object unchanged.
            caller.sendCommand(request.createRoutingResponse(topicPath), new ReferenceCallback<Boolean>() {
                @Override
                public void onFailure(Throwable exception) {
                    callback.onDiscard(context);
                }

                @Override
                public void onResponse(Boolean accepted) {
                    if (accepted) {
                        callback.onComplete(context);
                    } else {
                        callback.onDiscard(context);
                    }
                }
            });
        }
    }
}
