/*
 * Creates and removes topics and registers per-path handlers on the server. It does this by
 * sending TOPIC_ADD and TOPIC_REMOVAL commands through service references obtained once in the
 * constructor, and by delegating handler and session-will registrations to the injected
 * registration objects. Each operation comes in a future-returning form and a callback form. The
 * plain callback forms reuse the context-callback forms by passing the caller's callback as the
 * context to a shared stateless adapter. For additions, server exceptions are mapped to a
 * TopicAddFailReason by exceptionToFailReason, and a non-CREATED reply is reported as EXISTS.
 */
package com.dortaria.diffusion.client.features.control.impl;

import static com.dortaria.diffusion.command.ErrorReasonException.localExceptionToErrorReason;
import static com.dortaria.diffusion.command.ErrorReasonException.toApiException;
import static com.dortaria.diffusion.java7.Functions.identity;
import static java8.util.Objects.requireNonNull;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.callbacks.TopicTreeHandler;
import com.dortaria.diffusion.client.features.ClusterRepartitionException;
import com.dortaria.diffusion.client.features.control.topics.TopicAddFailReason;
import com.dortaria.diffusion.client.features.control.topics.TopicControl;
import com.dortaria.diffusion.client.features.impl.AbstractFeature;
import com.dortaria.diffusion.client.internal.services.MissingTopicHandlerRegistration;
import com.dortaria.diffusion.client.internal.services.TopicEventListenerRegistration;
import com.dortaria.diffusion.client.internal.services.wills.SessionWillRegistration;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.client.session.SessionClosedException;
import com.dortaria.diffusion.client.session.SessionSecurityException;
import com.dortaria.diffusion.client.topics.TopicSelector;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.command.commands.control.topics.RemoveTopicsRequest;
import com.dortaria.diffusion.command.commands.control.topics.TopicAddRequest;
import com.dortaria.diffusion.command.sender.ReferenceCallback;
import com.dortaria.diffusion.command.sender.ServiceLocator;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.topics.details.TopicSpecificationImpl;
import com.dortaria.diffusion.topics.selectors.TopicSelectorParser;

import java8.util.concurrent.CompletableFuture;

/**
 * Implementation of {@link TopicControl}.
 *
 */
public final class TopicControlImpl extends AbstractFeature implements TopicControl {

    /**
     * Stateless, so a single instance is shared by every plain-callback addTopic call. The
     * AddCallback is the context and receives each event without it.
     */
    private static final AddContextCallback<AddCallback> ADD_TOPIC_CONTEXT_CALLBACK_ADAPTER =
        new AddTopicContextCallbackAdapter();

    /**
     * Shared the same way for plain RemovalCallback removals, with the callback travelling as the
     * context.
     */
    private static final RemovalContextCallback<RemovalCallback> TOPIC_REMOVAL_CONTEXT_CALLBACK_ADAPTER =
            new TopicRemovalContextCallbackAdapter();

    /**
     * Used to turn selector strings into selectors before removal, so an unparsable selector fails
     * on the caller's thread.
     */
    private final TopicSelectorParser theTopicSelectorParser;
    private final MissingTopicHandlerRegistration missingTopicHandlerRegistration;
    private final TopicEventListenerRegistration topicEventListenerRegistration;
    private final SessionWillRegistration sessionWillRegistration;

    private final ServiceReference<RemoveTopicsRequest, Void> theTopicRemovalService;
    private final ServiceReference<TopicAddRequest, AddTopicResult> topicAddService;

    public TopicControlImpl(
        Session session,
        InternalSession theSession,
        TopicSelectorParser topicSelectorParser,
        MissingTopicHandlerRegistration missingTopicHandlerRegistration,
        TopicEventListenerRegistration topicEventListenerRegistration,
        SessionWillRegistration sessionWillRegistration) {

        super(session, theSession);
        this.theTopicSelectorParser = topicSelectorParser;
        this.missingTopicHandlerRegistration = missingTopicHandlerRegistration;
        this.topicEventListenerRegistration = topicEventListenerRegistration;
        this.sessionWillRegistration = sessionWillRegistration;
        final ServiceLocator serviceLocator = theSession.getServiceLocator();
        theTopicRemovalService = serviceLocator.obtainService(StandardServices.TOPIC_REMOVAL);
        topicAddService = serviceLocator.obtainService(StandardServices.TOPIC_ADD);
    }

    /**
     * Forwards each of the three add outcomes to the AddCallback given as context.
     */
    private static class AddTopicContextCallbackAdapter implements AddContextCallback<AddCallback> {

        @Override
        public void onDiscard(AddCallback callback) {
            callback.onDiscard();
        }

        @Override
        public void onTopicAddFailed(AddCallback callback, String topicPath, TopicAddFailReason reason) {
            callback.onTopicAddFailed(topicPath, reason);
        }

        @Override
        public void onTopicAdded(AddCallback callback, String topicPath) {
            callback.onTopicAdded(topicPath);
        }
    }

    /**
     * Forwards the two removal outcomes to the RemovalCallback given as context.
     */
    private static class TopicRemovalContextCallbackAdapter implements RemovalContextCallback<RemovalCallback> {

        @Override
        public void onError(RemovalCallback callback, ErrorReason errorReason) {
            callback.onError(errorReason);
        }

        @Override
        public void onTopicsRemoved(RemovalCallback callback) {
            callback.onTopicsRemoved();
        }
    }

    /**
     * Translates an exception to the nearest {@link TopicAddFailReason}.
     *
     * @param throwable exception
     * @return fail reason, or {@code null} if the exception does not map to a fail reason
     */
    private static TopicAddFailReason exceptionToFailReason(Throwable throwable) {
        // The throwable is first converted by toApiException, and the tests below run against that
        // result. They are checked in order and the first instanceof match wins.
        final Throwable apiException = toApiException(throwable);
        if (apiException instanceof ExistingTopicException) {
            return TopicAddFailReason.EXISTS_MISMATCH;
        }
        if (apiException instanceof InvalidTopicPathException) {
            return TopicAddFailReason.INVALID_NAME;
        }
        if (apiException instanceof SessionSecurityException) {
            return TopicAddFailReason.PERMISSIONS_FAILURE;
        }
        if (apiException instanceof InvalidTopicSpecificationException) {
            return TopicAddFailReason.INVALID_DETAILS;
        }
        if (apiException instanceof ClusterRepartitionException) {
            return TopicAddFailReason.CLUSTER_REPARTITION;
        }
        if (apiException instanceof IncompatibleExistingTopicException) {
            return TopicAddFailReason.EXISTS_INCOMPATIBLE;
        }
        if (apiException instanceof IncompatibleParentTopicException) {
            return TopicAddFailReason.INCOMPATIBLE_PARENT;
        }
        if (apiException instanceof IncompatibleMasterTopicException) {
            return TopicAddFailReason.INCOMPATIBLE_MASTER;
        }
        if (apiException instanceof TopicLicenseLimitException) {
            return TopicAddFailReason.EXCEEDED_LICENSE_LIMIT;
        }
        // AddTopicException maps to UNEXPECTED_ERROR. Any exception matching none of these tests
        // yields null, which the callback form of addTopic reports as onDiscard instead of a
        // failure.
        if (apiException instanceof AddTopicException) {
            return TopicAddFailReason.UNEXPECTED_ERROR;
        }
        return null;
    }

    @Override
    public CompletableFuture<Registration> addMissingTopicHandler(
        String topicPath,
        MissingTopicNotificationStream stream) {

        // thenApply(identity()) gives the caller a new dependent future carrying the same
        // Registration. The null message names the stream "handler".
        return missingTopicHandlerRegistration
            .register(
                requireNonNull(topicPath, "topicPath is null"),
                requireNonNull(stream, "handler is null"))
            .thenApply(identity());
    }

    @Override
    public CompletableFuture<AddTopicResult> addTopic(String topicPath, TopicType topicType) {
        // Both arguments are checked before a default specification is built from the type and
        // sent.
        final String checkedTopicPath = requireNonNull(topicPath, "topicPath is null");
        final TopicType checkedTopicType = requireNonNull(topicType, "topicType is null");
        return topicAddService
            .sendCommand(
                new TopicAddRequest(checkedTopicPath, new TopicSpecificationImpl(checkedTopicType)))
            .thenApply(identity());
    }

    @Override
    public CompletableFuture<Registration> addTopicEventListener(
        String topicPath,
        TopicEventStream stream) {

        return topicEventListenerRegistration
            .register(
                requireNonNull(topicPath, "topicPath is null"),
                requireNonNull(stream, "listener is null"))
            .thenApply(identity());
    }

    @Override
    public TopicSpecification newSpecification(TopicType topicType) {
        return new TopicSpecificationImpl(requireNonNull(topicType, "topicType is null"));
    }

    @Override
    public void remove(String topicSelector, RemovalCallback callback) throws
        IllegalArgumentException,
        SessionClosedException {

        remove(
            topicSelector, requireNonNull(callback, "callback is null"), TOPIC_REMOVAL_CONTEXT_CALLBACK_ADAPTER);
    }

    @Override
    public CompletableFuture<?> removeTopics(TopicSelector topicSelector) {
        // The selector is not parsed again here; its expression string is sent as is. The returned
        // future completes with the service's Void reply.
        return theTopicRemovalService.sendCommand(
            new RemoveTopicsRequest(requireNonNull(topicSelector, "topicSelector is null").getExpression())).thenApply(
                identity());
    }

    @Override
    public CompletableFuture<Registration> removeTopicsWithSession(String topicPath) {
        // The topic removal is attached to this session's will, and the future yields the
        // Registration for it.
        return sessionWillRegistration
            .registerRemoveTopics(requireNonNull(topicPath, "topicPath is null"))
            .thenApply(identity());
    }

    @Override
    public <C> void remove(
        String topicSelector,
        final C context,
        final RemovalContextCallback<C> callback) throws
        IllegalArgumentException,
        SessionClosedException {

        requireNonNull(callback, "callback is null");

        // The selector string is parsed locally first, so a malformed selector throws
        // IllegalArgumentException before any command is sent.
        theTopicRemovalService.sendCommand(
            new RemoveTopicsRequest(theTopicSelectorParser.parse(
                requireNonNull(topicSelector, "topicSelector is null")).getExpression()),
            new ReferenceCallback<Void>() {
                @Override
                public void onFailure(Throwable e) {
                    callback.onError(context, localExceptionToErrorReason(e));
                }

                @Override
                public void onResponse(Void r) {
                    callback.onTopicsRemoved(context);
                }
            });
    }

    @Override
    public CompletableFuture<AddTopicResult> addTopic(
        String topicPath,
        TopicSpecification specification) {

        final String checkedTopicPath = requireNonNull(topicPath, "topicPath is null");

        return topicAddService
            .sendCommand(
                new TopicAddRequest(checkedTopicPath, requireNonNull(specification, "specification is null")))
            .thenApply(identity());
    }

    @Override
    public CompletableFuture<?> removeTopics(String topicSelector) throws IllegalArgumentException {
        // A malformed string throws IllegalArgumentException from the parser before anything is
        // sent. A valid one goes on to the TopicSelector overload, which sends the parsed
        // selector's expression.
        return removeTopics(theTopicSelectorParser.parse(requireNonNull(topicSelector, "topicSelector is null")));
    }

    @Override
    public void removeTopicsWithSession(
        String topicPath,
        TopicTreeHandler handler) throws SessionClosedException {

        // This form reports through the TopicTreeHandler rather than a future. A null handler is
        // reported as "registrationHandler is null".
        sessionWillRegistration.registerRemoveTopics(
            requireNonNull(topicPath, "topicPath is null"),
            requireNonNull(handler, "registrationHandler is null"));
    }

    @Override
    public void addMissingTopicHandler(
        String topicPath,
        MissingTopicHandler handler) throws SessionClosedException {

        missingTopicHandlerRegistration.register(
            requireNonNull(topicPath, "topicPath is null"), requireNonNull(handler, "handler is null"));
    }

    @Override
    public void addTopicEventListener(
        String topicPath,
        TopicEventListener listener) throws SessionClosedException {

        topicEventListenerRegistration.register(
            requireNonNull(topicPath, "topicPath is null"), requireNonNull(listener, "listener is null"));
    }

    @Override
    public void addTopic(
        String topicPath,
        TopicSpecification specification,
        AddCallback callback) throws SessionClosedException {

        // Only the callback is checked here. The specification and path are checked by the context
        // form, so their errors come from there.
        addTopic(topicPath,
            specification,
            requireNonNull(callback, "callback is null"),
            ADD_TOPIC_CONTEXT_CALLBACK_ADAPTER);
    }

    @Override
    public <C> void addTopic(
        final String topicPath,
        TopicSpecification specification,
        final C context,
        final AddContextCallback<C> callback) throws SessionClosedException {

        // The checks run in a fixed order: callback, then specification, then the slave rule, then
        // path. A null callback is therefore reported before any other problem.
        requireNonNull(callback, "callback is null");

        final TopicSpecification checkSpecification = requireNonNull(specification, "specification is null");
        // A SLAVE specification must name its master in the SLAVE_MASTER_TOPIC property. Without
        // it the call throws at once and no request is sent.
        if ((checkSpecification.getType() == TopicType.SLAVE)
            && (checkSpecification.getProperties().get("SLAVE_MASTER_TOPIC") == null)) {
            throw new IllegalArgumentException("No master topic specified for slave topic");
        }

        final TopicAddRequest request = new TopicAddRequest(
            requireNonNull(topicPath, "topicPath is null"), specification);
        topicAddService.sendCommand(request, new ReferenceCallback<AddTopicResult>() {
            @Override
            public void onFailure(Throwable e) {
                // A failure that maps to a reason is reported as onTopicAddFailed with that
                // reason. One that maps to none, as when exceptionToFailReason returns null, is
                // reported as onDiscard.
                final TopicAddFailReason failReason = exceptionToFailReason(e);
                if (failReason != null) {
                    callback.onTopicAddFailed(
                        context, topicPath, failReason);
                }
                else {
                    callback.onDiscard(context);
                }
            }

            @Override
            public void onResponse(AddTopicResult result) {
                // Only CREATED counts as success. Every other result, including null, is reported
                // as a failure with reason EXISTS.
                if (result == AddTopicResult.CREATED) {
                    callback.onTopicAdded(
                        context, topicPath);
                }
                else {
                    callback.onTopicAddFailed(
                        context, topicPath, TopicAddFailReason.EXISTS);
                }
            }
        });
    }
}
