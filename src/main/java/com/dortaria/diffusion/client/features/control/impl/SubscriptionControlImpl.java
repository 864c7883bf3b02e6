/*
 * Lets a session change which topics other sessions are subscribed to, either for one session id
 * or for every session matched by a session filter, and registers routing subscription handlers.
 * Each operation comes in a future form, a plain callback form and a context callback form. String
 * patterns are parsed into a TopicSelector and handed to the matching selector overload, and plain
 * callbacks are handed to the context overload as its context, paired with a stateless adapter.
 * Subscription changes are sent through one of four service references obtained in the
 * constructor; each request carries the selector's expression string, and the reply becomes either
 * a future result or callback events.
 */
package com.dortaria.diffusion.client.features.control.impl;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.features.InvalidFilterException;
import com.dortaria.diffusion.client.features.control.topics.SubscriptionControl;
import com.dortaria.diffusion.client.features.impl.AbstractFeature;
import com.dortaria.diffusion.client.internal.services.RoutingSubscriptionHandlerRegistration;
import com.dortaria.diffusion.client.internal.services.RoutingSubscriptionHandlerRegistrationImpl;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.internal.session.SessionErrorImpl;
import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.client.session.SessionClosedException;
import com.dortaria.diffusion.client.session.SessionId;
import com.dortaria.diffusion.client.topics.TopicSelector;
import com.dortaria.diffusion.client.types.ErrorReport;
import com.dortaria.diffusion.command.ErrorReasonException;
import com.dortaria.diffusion.command.commands.control.client.CountOrParserErrors;
import com.dortaria.diffusion.command.commands.control.client.SessionFilterAndTopicSelector;
import com.dortaria.diffusion.command.commands.control.subscription.SubscriptionRequest;
import com.dortaria.diffusion.command.sender.ReferenceCallback;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.java7.Functions;
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.topics.selectors.TopicSelectorParser;

import java.util.Collection;

import java8.util.Objects;
import java8.util.concurrent.CompletableFuture;

/**
 * Feature to control subscriptions between clients and topics.
 *
 */
public final class SubscriptionControlImpl extends AbstractFeature implements SubscriptionControl {
    /**
     * Shared by every plain filter callback call: the caller's callback travels in the context
     * slot, so one stateless instance serves all calls and threads.
     */
    private static final SubscriptionByFilterContextCallback<SubscriptionByFilterCallback>
        FILTER_SUBSCRIPTION_CALLBACK_ADAPTER = new FilterContextCallbackAdapter();

    /** Parser for topic selectors */
    private final TopicSelectorParser topicSelectorParser;

    /** Registration object to facilitate subscription handling */
    private final RoutingSubscriptionHandlerRegistration handlerRegistration;

    /** The command to subscribe sessions to topics */
    private final ServiceReference<SubscriptionRequest, Void> subscriber;

    /** The command to unsubscribe sessions from topics */
    private final ServiceReference<SubscriptionRequest, Void> unsubscriber;

    /** The command to subscribe sessions to topics with filter */
    private final ServiceReference<SessionFilterAndTopicSelector, CountOrParserErrors> filterSubscriber;

    /** The command to unsubscribe sessions from topics with filter */
    private final ServiceReference<SessionFilterAndTopicSelector, CountOrParserErrors> filterUnsubscriber;

    /**
     * Create a new instance.
     *
     * @param client                   the client
     * @param session                  the internal session
     * @param topicSelectorParser      parser for topic selectors
     * @param registration             helper registration object
     */
    public SubscriptionControlImpl(
        Session client,
        InternalSession session,
        TopicSelectorParser topicSelectorParser,
        RoutingSubscriptionHandlerRegistration registration) {
        // Stores the sessions; internalSession() later reaches the error handler in the subscribe
        // and unsubscribe failure paths.
        super(client, session);

        this.topicSelectorParser = topicSelectorParser;
        this.handlerRegistration = registration;

        // Each service is looked up once and reused for every request. The plain references reply
        // with Void; the filter references reply with a count or parser errors.
        this.subscriber = session.getServiceLocator().obtainService(StandardServices.SUBSCRIBE_CONTROL);
        this.unsubscriber = session.getServiceLocator().obtainService(StandardServices.UNSUBSCRIBE_CONTROL);
        this.filterSubscriber = session.getServiceLocator().obtainService(StandardServices.FILTER_SUBSCRIBE);
        this.filterUnsubscriber = session.getServiceLocator().obtainService(StandardServices.FILTER_UNSUBSCRIBE);
    }

    /**
     *  Send a {@link SubscriptionRequest} to change a client's subscriptions.
     *
     * @param sessionId the session whose subscriptions change.
     * @param selector the topics to (un)subscribe.
     * @param reference the reference that will send the command.
     * @param callback the response handler
     */
    private static void dispatchRequest(
        SessionId sessionId,
        TopicSelector selector,
        ServiceReference<SubscriptionRequest, Void> reference,
        ReferenceCallback<Void> callback) {
        // The null checks run while the request is built, so a null session id or selector throws
        // NullPointerException before anything is sent. The cast requires the id to be an
        // InternalSessionId, otherwise it throws ClassCastException. Only the selector's
        // expression string is sent.
        reference
            .sendCommand(
                new SubscriptionRequest(
                    (InternalSessionId) Objects.requireNonNull(sessionId, "sessionId is null"),
                    Objects.requireNonNull(selector, "selector is null").getExpression()),
                callback);
    }

    /**
     * Null checks run before registering. Mapping with the identity function leaves the value
     * unchanged and only widens the future's type parameter to Registration.
     */
    @Override
    public CompletableFuture<Registration> addRoutingSubscriptionHandler(
        String topicPath,
        RoutingSubscriptionRequest.RoutingHandler handler) {
        // Widen the result of the registration to Registration.
        return handlerRegistration
            .registerRoutingSubscriptionHandler(
                Objects.requireNonNull(topicPath, "topicPath is null"),
                Objects.requireNonNull(handler, "handler is null"))
            .thenApply(Functions.identity());
    }

    /**
     * Parsing happens here, synchronously, so a pattern the parser rejects fails in this call and
     * never reaches the returned future.
     */
    @Override
    public CompletableFuture<?> subscribe(
        SessionId sessionId,
        String topicPattern)
            throws IllegalArgumentException, SessionClosedException {

        return subscribe(
            sessionId,
            topicSelectorParser.parse(Objects.requireNonNull(topicPattern, "topics is null")));
    }

    /**
     * Parse-then-delegate, as for subscribe; the filter string is null-checked only in the
     * selector overload.
     */
    @Override
    public CompletableFuture<SubscriptionByFilterResult> subscribeByFilter(
        String sessionFilter,
        String topicPattern) throws IllegalArgumentException {

        return subscribeByFilter(
            sessionFilter,
            topicSelectorParser.parse(Objects.requireNonNull(topicPattern, "topics is null")));
    }
    /**
     * Same path as subscribe, ending in the unsubscribe selector overload.
     */
    @Override
    public CompletableFuture<?> unsubscribe(
        SessionId sessionId,
        String topicPattern)
            throws IllegalArgumentException, SessionClosedException {

        return unsubscribe(
            sessionId,
            topicSelectorParser.parse(Objects.requireNonNull(topicPattern, "topics is null")));
    }

    /**
     * Same path as subscribeByFilter, ending in the filter unsubscribe overload.
     */
    @Override
    public CompletableFuture<SubscriptionByFilterResult> unsubscribeByFilter(
        String sessionFilter,
        String topicPattern) throws IllegalArgumentException {

        return unsubscribeByFilter(
            sessionFilter,
            topicSelectorParser.parse(Objects.requireNonNull(topicPattern, "topics is null")));
    }

    /**
     * The selector is checked before the session id, so when both are null the message names
     * topics. The identity mapping only adapts the Void reply future to the wildcard return type;
     * on success its value is null.
     */
    @Override
    public CompletableFuture<?> subscribe(
        SessionId sessionId,
        TopicSelector topics)
            throws SessionClosedException {

        final TopicSelector selector = Objects.requireNonNull(topics, "topics is null");
        return subscriber
            .sendCommand(
                new SubscriptionRequest(
                    (InternalSessionId) Objects.requireNonNull(sessionId, "sessionId is null"),
                    selector.getExpression()))
            .thenApply(Functions.identity());
    }

    @Override
    public CompletableFuture<SubscriptionByFilterResult> subscribeByFilter(
        String sessionFilter,
        TopicSelector topics) {

        // The filter is checked before the topics, and both are checked before anything is sent.
        final SessionFilterAndTopicSelector request =
            new SessionFilterAndTopicSelector(
                Objects.requireNonNull(sessionFilter, "filter is null"),
                Objects.requireNonNull(topics, "topics is null").getExpression());
        // Parser errors in the reply become an InvalidFilterException thrown inside thenApply, so
        // the returned future completes exceptionally and the caller here sees nothing thrown.
        return filterSubscriber.sendCommand(request).thenApply(result -> {
            if (result.hasErrors()) {
                throw new InvalidFilterException("subscribeByFilter failed", result.getErrors());
            }
            // The method reference serves as the SubscriptionByFilterResult, and its count is read
            // from the reply whenever it is asked for.
            return result::getCount;
        });
    }

    @Override
    public CompletableFuture<?> unsubscribe(
        SessionId sessionId,
        TopicSelector topics)
            throws SessionClosedException {

        final TopicSelector selector = Objects.requireNonNull(topics, "topics is null");
        // Same as subscribe but sent through the unsubscribe service, with the same check order
        // and cast requirement.
        return unsubscriber
            .sendCommand(
                new SubscriptionRequest(
                    (InternalSessionId) Objects.requireNonNull(sessionId, "sessionId is null"),
                    selector.getExpression()))
            .thenApply(Functions.identity());
    }

    @Override
    public CompletableFuture<SubscriptionByFilterResult> unsubscribeByFilter(
        String sessionFilter,
        TopicSelector topics) {

        final SessionFilterAndTopicSelector request =
            new SessionFilterAndTopicSelector(
                Objects.requireNonNull(sessionFilter, "filter is null"),
                Objects.requireNonNull(topics, "topics is null").getExpression());
        // Same reply handling as subscribeByFilter, with the message naming unsubscribeByFilter.
        return filterUnsubscriber.sendCommand(request).thenApply(result -> {
            if (result.hasErrors()) {
                throw new InvalidFilterException("unsubscribeByFilter failed", result.getErrors());
            }
            return result::getCount;
        });
    }

    /**
     * Handler form: the result of registering is not returned, so the caller gets no Registration
     * from this call.
     */
    @Override
    public void addRoutingSubscriptionHandler(
            String topicPath,
            RoutingSubscriptionRequest.Handler handler) throws SessionClosedException {
        handlerRegistration.registerRoutingSubscriptionHandler(
            Objects.requireNonNull(topicPath, "topicPath is null"),
            Objects.requireNonNull(handler, "handler is null"));
    }

    @Override
    public void subscribeByFilter(
        String sessionFilter,
        String topicPattern,
        SubscriptionByFilterCallback callback) throws IllegalArgumentException, SessionClosedException {

        // The pattern is parsed before the callback is null-checked. The user callback then
        // becomes the context, and the shared adapter becomes the context callback.
        subscribeByFilter(
            sessionFilter,
            topicSelectorParser.parse(Objects.requireNonNull(topicPattern, "topics is null")),
            Objects.requireNonNull(callback, "callback is null"),
            FILTER_SUBSCRIPTION_CALLBACK_ADAPTER);
    }

    @Override
    public void unsubscribeByFilter(
        String sessionFilter,
        String topics,
        SubscriptionByFilterCallback callback) throws IllegalArgumentException, SessionClosedException {

        // Mirrors the plain subscribeByFilter path but ends in the filter unsubscribe service.
        unsubscribeByFilter(
            sessionFilter,
            topicSelectorParser.parse(Objects.requireNonNull(topics, "topics is null")),
            Objects.requireNonNull(callback, "callback is null"),
            FILTER_SUBSCRIPTION_CALLBACK_ADAPTER);
    }

    @Override
    public void subscribe(
        SessionId sessionId,
        String topicPattern,
        SubscriptionCallback callback) throws IllegalArgumentException, SessionClosedException {

        // The callback is not checked here; the selector overload checks it after parsing, so the
        // pattern is parsed even when the callback is null.
        subscribe(
            sessionId,
            topicSelectorParser.parse(Objects.requireNonNull(topicPattern, "topics is null")),
            callback);
    }

    @Override
    public void unsubscribe(
        SessionId sessionId,
        String topicPattern,
        SubscriptionCallback callback) throws IllegalArgumentException, SessionClosedException {

        // As for subscribe, the callback is checked only after the pattern is parsed.
        unsubscribe(
            sessionId,
            topicSelectorParser.parse(Objects.requireNonNull(topicPattern, "topics is null")),
            callback);
    }

    @Override
    public void subscribeByFilter(
        String sessionFilter,
        TopicSelector topics,
        SubscriptionByFilterCallback callback) throws SessionClosedException {

        // Only the callback is checked here; the filter and topics are checked in the context
        // overload when the request is built.
        subscribeByFilter(
            sessionFilter,
            topics,
            Objects.requireNonNull(callback, "callback is null"),
            FILTER_SUBSCRIPTION_CALLBACK_ADAPTER);
    }

    @Override
    public void unsubscribeByFilter(
        String sessionFilter,
        TopicSelector topics,
        SubscriptionByFilterCallback callback) throws SessionClosedException {

        unsubscribeByFilter(
            sessionFilter,
            topics,
            Objects.requireNonNull(callback, "callback is null"),
            FILTER_SUBSCRIPTION_CALLBACK_ADAPTER);
    }

    @Override
    public void subscribe(
        SessionId sessionId,
        TopicSelector topics,
        SubscriptionCallback callback) throws SessionClosedException {

        // Plain subscription callbacks reuse the adapter defined in
        // RoutingSubscriptionHandlerRegistrationImpl, with the callback passed as the context.
        subscribe(
            sessionId,
            topics,
            Objects.requireNonNull(callback, "callback is null"),
            RoutingSubscriptionHandlerRegistrationImpl.SUBSCRIPTION_CONTEXT_CALLBACK_ADAPTER);
    }

    @Override
    public void unsubscribe(
            SessionId sessionId,
            TopicSelector topics,
            SubscriptionCallback callback) throws SessionClosedException {

        // Same adapter pairing as subscribe, ending in the unsubscribe service.
        unsubscribe(
            sessionId,
            topics,
            Objects.requireNonNull(callback, "callback is null"),
            RoutingSubscriptionHandlerRegistrationImpl.SUBSCRIPTION_CONTEXT_CALLBACK_ADAPTER);
    }

    @Override
    public <C> void subscribeByFilter(
        String sessionFilter,
        String topicPattern,
        C context,
        SubscriptionByFilterContextCallback<C> callback)
            throws IllegalArgumentException, SessionClosedException {

        // The context and callback pass through unchanged; the callback is null-checked only after
        // parsing, in the selector overload.
        subscribeByFilter(
            sessionFilter,
            topicSelectorParser.parse(Objects.requireNonNull(topicPattern, "topics is null")),
            context,
            callback);
    }
    @Override
    public <C> void unsubscribeByFilter(
        String sessionFilter,
        String topicPattern,
        C context,
        SubscriptionByFilterContextCallback<C> callback)
            throws IllegalArgumentException, SessionClosedException {

        unsubscribeByFilter(
            sessionFilter,
            topicSelectorParser.parse(Objects.requireNonNull(topicPattern, "topics is null")),
            context,
            callback);
    }
    @Override
    public <C> void subscribe(
        SessionId sessionId,
        String topicPattern,
        C context,
        SubscriptionContextCallback<C> callback)
            throws IllegalArgumentException, SessionClosedException {

        // Parse, then delegate; the session id and callback are checked later in the selector
        // overload.
        subscribe(
            sessionId,
            topicSelectorParser.parse(Objects.requireNonNull(topicPattern, "topics is null")),
            context,
            callback);
    }

    @Override
    public <C> void unsubscribe(
        SessionId sessionId,
        String topicPattern,
        C context,
        SubscriptionContextCallback<C> callback)
            throws IllegalArgumentException, SessionClosedException {

        unsubscribe(
            sessionId,
            topicSelectorParser.parse(Objects.requireNonNull(topicPattern, "topics is null")),
            context,
            callback);
    }

    @Override
    public <C> void subscribeByFilter(
        String sessionFilter,
        TopicSelector topics,
        C context,
        SubscriptionByFilterContextCallback<C> callback) throws SessionClosedException {

        // The callback is checked first, so a null callback throws before the request is built or
        // sent.
        Objects.requireNonNull(callback, "callback is null");
        final SessionFilterAndTopicSelector request =
            new SessionFilterAndTopicSelector(
                Objects.requireNonNull(sessionFilter, "filter is null"),
                Objects.requireNonNull(topics, "topics is null").getExpression());
        // Each outcome hands the caller's context back unchanged. A local or transport failure
        // becomes onError, with a reason derived by localExceptionToErrorReason. A reply with
        // parser errors becomes onRejected, and any other reply becomes onComplete with the
        // reply's count.
        filterSubscriber.sendCommand(
            request,
            new ReferenceCallback<CountOrParserErrors>() {
                @Override
                public void onFailure(Throwable t) {
                    callback.onError(context, ErrorReasonException.localExceptionToErrorReason(t));
                }

                @Override
                public void onResponse(CountOrParserErrors result) {
                    if (result.hasErrors()) {
                        callback.onRejected(context, result.getErrors());
                    } else {
                        callback.onComplete(context, result.getCount());
                    }
                }
            });
    }

    @Override
    public <C> void unsubscribeByFilter(
        String sessionFilter,
        TopicSelector topics,
        C context,
        SubscriptionByFilterContextCallback<C> callback) throws SessionClosedException {

        Objects.requireNonNull(callback, "callback is null");
        final SessionFilterAndTopicSelector request =
            new SessionFilterAndTopicSelector(
                Objects.requireNonNull(sessionFilter, "filter is null"),
                Objects.requireNonNull(topics, "topics is null").getExpression());
        // Same three-way handling as subscribeByFilter, but sent through the filter unsubscribe
        // service.
        filterUnsubscriber.sendCommand(
            request,
            new ReferenceCallback<CountOrParserErrors>() {
                @Override
                public void onFailure(Throwable t) {
                    callback.onError(context, ErrorReasonException.localExceptionToErrorReason(t));
                }

                @Override
                public void onResponse(CountOrParserErrors result) {
                    if (result.hasErrors()) {
                        callback.onRejected(context, result.getErrors());
                    } else {
                        callback.onComplete(context, result.getCount());
                    }
                }
            });
    }

    @Override
    public <C> void subscribe(
        SessionId sessionId,
        TopicSelector topics,
        C context,
        SubscriptionContextCallback<C> callback) throws SessionClosedException {

        // The callback is checked before dispatchRequest, which then checks the session id and
        // then the selector.
        Objects.requireNonNull(callback, "callback is null");
        dispatchRequest(
            sessionId,
            topics,
            subscriber,
            new ReferenceCallback<Void>() {

                // Unlike the filter forms, a failure is not passed to the callback as an error
                // reason. It goes to the session's error handler wrapped in a SessionErrorImpl,
                // and the callback gets only onDiscard.
                @Override
                public void onFailure(Throwable t) {
                    internalSession().getErrorHandler().notifyError(new SessionErrorImpl(t.toString(), t));
                    callback.onDiscard(context);
                }

                @Override
                public void onResponse(Void response) {
                    // A Void reply carries no data, so any response counts as completion.
                    callback.onComplete(context);
                }

            });
    }

    @Override
    public <C> void unsubscribe(
        SessionId sessionId,
        TopicSelector topics,
        C context,
        SubscriptionContextCallback<C> callback) throws SessionClosedException {

        Objects.requireNonNull(callback, "callback is null");
        // Same ordering and outcomes as subscribe, but sent through the unsubscribe service.
        dispatchRequest(
            sessionId,
            topics,
            unsubscriber,
            new ReferenceCallback<Void>() {

                @Override
                public void onFailure(Throwable t) {
                    // As in subscribe: the error handler receives the failure, and the callback is
                    // only told the request was discarded.
                    internalSession().getErrorHandler().notifyError(new SessionErrorImpl(t.toString(), t));
                    callback.onDiscard(context);
                }

                @Override
                public void onResponse(Void response) {
                    callback.onComplete(context);
                }

            });
    }

    /**
     * Forwards each context event to the plain callback held in the context slot and drops the
     * context parameter. It keeps no state, which is why the single shared instance is enough.
     */
    private static class FilterContextCallbackAdapter
        implements SubscriptionByFilterContextCallback<SubscriptionByFilterCallback> {

        @Override
        public void onComplete(SubscriptionByFilterCallback callback, int count) {
            callback.onComplete(count);
        }

        @Override
        public void onError(SubscriptionByFilterCallback callback, ErrorReason errorReason) {
            callback.onError(errorReason);
        }

        @Override
        public void onRejected(SubscriptionByFilterCallback callback, Collection<ErrorReport> errors) {
            callback.onRejected(errors);
        }

    }
}
