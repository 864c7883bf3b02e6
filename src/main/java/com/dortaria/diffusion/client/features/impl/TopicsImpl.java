/*
 * Client-side topics feature that routes value, time series and topic streams through a shared
 * TopicRouting, and sends subscribe, unsubscribe, fetch, set, add-and-set, JSON patch and topic
 * view commands through service references. The constructor obtains all of those references once
 * from the session's ServiceLocator. Results come back either as CompletableFutures or through
 * callbacks. String-selector overloads parse the string and delegate to the TopicSelector
 * overloads, and plain-callback overloads delegate to context-based ones through stateless static
 * adapters. Fetch registers a conversation before sending its command so that streamed replies can
 * be matched. Update streams are built by an UpdateStreamFactory.
 */
package com.dortaria.diffusion.client.features.impl;

import com.dortaria.diffusion.client.callbacks.Stream;
import com.dortaria.diffusion.client.content.Content;
import com.dortaria.diffusion.client.features.ScriptException;
import com.dortaria.diffusion.client.features.TimeSeries;
import com.dortaria.diffusion.client.features.TopicCreationResult;
import com.dortaria.diffusion.client.features.TopicUpdate;
import com.dortaria.diffusion.client.features.Topics;
import com.dortaria.diffusion.client.features.UpdateConstraint;
import com.dortaria.diffusion.client.features.UpdateStream;
import com.dortaria.diffusion.client.features.control.topics.TopicControl;
import com.dortaria.diffusion.client.features.control.topics.views.TopicView;
import com.dortaria.diffusion.client.features.control.topics.views.TopicViews;
import com.dortaria.diffusion.client.features.impl.update.stream.UpdateStreamFactory;
import com.dortaria.diffusion.client.internal.routing.FanOutTopicRouting;
import com.dortaria.diffusion.client.internal.routing.TopicRouting;
import com.dortaria.diffusion.client.internal.services.TopicRemovalStateQueryHandler;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.internal.session.SessionErrorImpl;
import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.client.session.SessionClosedException;
import com.dortaria.diffusion.client.types.ErrorReport;
import com.dortaria.diffusion.client.topics.TopicSelector;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.client.topics.impl.FetchContext;
import com.dortaria.diffusion.client.topics.impl.FetchRequestImpl;
import com.dortaria.diffusion.command.commands.SetTopicDetailsLevelRequest;
import com.dortaria.diffusion.command.commands.control.topics.MissingTopicPropagationRequest;
import com.dortaria.diffusion.command.commands.removals.TopicRemovalStateChangeEvent;
import com.dortaria.diffusion.command.sender.ReferenceCallback;
import com.dortaria.diffusion.command.sender.ServiceLocator;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.comms.connection.ProtocolVersion;
import com.dortaria.diffusion.constraints.Unconstrained;
import com.dortaria.diffusion.conversation.AbstractResponseHandler;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationSet;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.DataTypes;
import com.dortaria.diffusion.datatype.impl.TopicTypeToDataType;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.java7.Functions;
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.topics.details.TopicDetails;
import com.dortaria.diffusion.topics.selectors.TopicSelectorParser;
import com.dortaria.diffusion.topics.update.conditional.AddAndSetTopicRequest;
import com.dortaria.diffusion.topics.update.conditional.ApplyJSONPatchRequest;
import com.dortaria.diffusion.topics.update.conditional.SetTopicRequest;
import com.dortaria.diffusion.topics.views.CreateTopicViewResult;
import com.dortaria.diffusion.topics.views.ListTopicViewsResult;
import com.dortaria.diffusion.topics.views.NamedTopicViewSpecification;
import com.dortaria.diffusion.utils.tuple.Pair;

import java.util.List;
import java.util.Locale;

import java8.util.Objects;
import java8.util.Optional;
import java8.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link Topics} implementation.
 *
 */
@SuppressWarnings("PMD.TooManyMethods")
public final class TopicsImpl
    extends AbstractFeature
    implements InternalTopics, TopicUpdate, TopicViews {

    /**
     * Used only to trace the empty success response of the fetch command.
     */
    private static final Logger LOG = LoggerFactory.getLogger(TopicsImpl.class);

    /**
     * Stateless and shared by every call, so it can be static. Plain CompletionCallback overloads
     * pass the callback itself as the context, and this adapter forwards onComplete and onDiscard
     * back to it.
     */
    private static final CompletionContextCallback<CompletionCallback> COMPLETION_CONTEXT_CALLBACK_ADAPTER =
        new CompletionContextCallbackAdapter();

    /**
     * Same pattern for fetch. The caller's FetchStream becomes the context, and this adapter
     * forwards close, discard and each reply to it.
     */
    private static final FetchContextStream<FetchStream> FETCH_CONTEXT_STREAM_ADAPTER =
        new FetchContextStreamAdapter();

    /**
     * Builds every update stream from seven stream-related service references plus the topic-type
     * and data type mappings given in the constructor.
     */
    private final UpdateStreamFactory updateStreamFactory;
    /**
     * Shared by every FetchRequestImpl returned from fetchRequest(). It holds the fetch-query
     * service, the selector parser, the type mapping and the session's maximum message size.
     */
    private final FetchContext fetchContext;
    /**
     * Target of all stream registration calls. notifyTopicRemovalState and
     * setTopicRemovalStateQueryHandler cast it to FanOutTopicRouting to reach topic ids and the
     * removal handler.
     */
    private final TopicRouting topicRouting;

    private final DataTypes dataTypes;
    private final TopicSelectorParser topicSelectorParser;

    private final TopicTypeToDataType topicTypeToDataType;

    /**
     * All service references are resolved in the constructor and never reassigned. subscribe and
     * unsubscribe send only the selector's expression string, not the selector object.
     */
    private final ServiceReference<String, Void> subscribeService;
    private final ServiceReference<String, Void> unsubscribeService;
    private final ServiceReference<com.dortaria.diffusion.command.commands.fetch.FetchRequest, Void> fetchService;
    private final ServiceReference<SetTopicDetailsLevelRequest, Void> setTopicDetailsLevelService;
    private final ServiceReference<MissingTopicPropagationRequest, Boolean> missingTopicPropagationService;
    private final ServiceReference<SetTopicRequest, Void> setTopicService;
    private final ServiceReference<AddAndSetTopicRequest, TopicControl.AddTopicResult> addAndSetTopicService;
    private final ServiceReference<NamedTopicViewSpecification, CreateTopicViewResult> createTopicViewService;
    private final ServiceReference<String, Void> removeTopicViewService;
    private final ServiceReference<Void, ListTopicViewsResult> listTopicViewsService;
    private final ServiceReference<ApplyJSONPatchRequest, Integer> applyJsonPatchService;
    private final ServiceReference<TopicRemovalStateChangeEvent, Void> notifyTopicRemovalStateService;

    /**
     * Constructor.
     */
    public TopicsImpl(
        Session session,
        InternalSession internalSession,
        DataTypes dataTypes,
        TopicTypeToDataType topicTypeToDataType,
        TopicSelectorParser topicSelectorParser,
        TopicRouting topicRouting) {

        // The superclass keeps both sessions. internalSession() and getProtocolVersion() used
        // later come from it.
        super(session, internalSession);

        this.dataTypes = dataTypes;
        this.topicSelectorParser = topicSelectorParser;
        this.topicTypeToDataType = topicTypeToDataType;

        // Every service reference below, including those handed to the update stream factory and
        // the fetch context, comes from this one locator. They are all obtained before any method
        // of this object can run.
        final ServiceLocator serviceLocator = internalSession.getServiceLocator();

        subscribeService = serviceLocator.obtainService(StandardServices.SUBSCRIBE);
        unsubscribeService = serviceLocator.obtainService(StandardServices.UNSUBSCRIBE);
        fetchService = serviceLocator.obtainService(StandardServices.FETCH);
        setTopicDetailsLevelService = serviceLocator.obtainService(StandardServices.SET_TOPIC_DETAILS_LEVEL);
        missingTopicPropagationService = serviceLocator.obtainService(StandardServices.MISSING_TOPIC_PROPAGATION);
        setTopicService = serviceLocator.obtainService(StandardServices.SET_TOPIC);
        addAndSetTopicService = serviceLocator.obtainService(StandardServices.ADD_AND_SET_TOPIC);
        createTopicViewService = serviceLocator.obtainService(StandardServices.CREATE_TOPIC_VIEW);
        removeTopicViewService = serviceLocator.obtainService(StandardServices.REMOVE_TOPIC_VIEW);
        listTopicViewsService = serviceLocator.obtainService(StandardServices.LIST_TOPIC_VIEWS);
        applyJsonPatchService = serviceLocator.obtainService(StandardServices.APPLY_JSON_PATCH);
        notifyTopicRemovalStateService =
            serviceLocator.obtainService(StandardServices.NOTIFY_TOPIC_REMOVAL_STATE_CHANGE);

        this.updateStreamFactory = new UpdateStreamFactory(
            serviceLocator.obtainService(StandardServices.CREATE_UPDATE_STREAM),
            serviceLocator.obtainService(StandardServices.CREATE_UPDATE_STREAM_AND_SET),
            serviceLocator.obtainService(StandardServices.STREAM_ADD_TOPIC),
            serviceLocator.obtainService(StandardServices.STREAM_ADD_AND_SET_TOPIC),
            serviceLocator.obtainService(StandardServices.CHECK_UPDATE_STREAM),
            serviceLocator.obtainService(StandardServices.STREAM_SET_TOPIC),
            serviceLocator.obtainService(StandardServices.STREAM_APPLY_DELTA),
            topicTypeToDataType,
            dataTypes);

        // The maximum message size is read from the session attributes once, here. The fetch
        // context keeps the value in effect at construction.
        this.fetchContext = new FetchContext(
            serviceLocator.obtainService(StandardServices.FETCH_QUERY),
            topicSelectorParser,
            topicTypeToDataType,
            session.getAttributes().getMaximumMessageSize());

        this.topicRouting = topicRouting;
    }

    @Override
    public <T> CompletableFuture<TopicCreationResult> addAndSet(
        String topicPath,
        TopicSpecification specification,
        Class<T> valueClass,
        T value) {

         // Overloads without a constraint delegate to the constrained version with
         // Unconstrained.get(). Validation and encoding therefore happen in one place.
         return addAndSet(topicPath, specification, valueClass, value, Unconstrained.get());
    }

    @Override
    public <V> void addFallbackStream(Class<? extends V> valueClass, ValueStream<V> stream)
            throws SessionClosedException {

        // The null checks run before routing is touched, so a null argument throws
        // NullPointerException and registers nothing.
        topicRouting.addFallbackStream(
                Objects.requireNonNull(valueClass, "valueClass is null"),
                Objects.requireNonNull(stream, "stream is null"));
    }

    @Override
    public <V> void addStream(TopicSelector selector, Class<? extends V> valueClass, ValueStream<V> stream)
            throws SessionClosedException {

        // The selector's null message reads "topics is null". This message is shared by every
        // selector check in this class except the one in the context-based fetch.
        topicRouting.addStream(
                Objects.requireNonNull(selector, "topics is null"),
                Objects.requireNonNull(valueClass, "valueClass is null"),
                Objects.requireNonNull(stream, "stream is null"));
    }

    @Override
    public <V> void addTimeSeriesStream(
            TopicSelector selector,
            Class<? extends V> eventValueClass,
            ValueStream<TimeSeries.Event<V>> stream) throws IllegalArgumentException, SessionClosedException {

        topicRouting.addTimeSeriesStream(
                Objects.requireNonNull(selector, "topics is null"),
                Objects.requireNonNull(eventValueClass, "eventValueClass is null"),
                Objects.requireNonNull(stream, "stream is null"));
    }

    @Override
    public void addTopicStream(TopicSelector selector, InternalTopics.TopicStream stream)
            throws SessionClosedException {

        // Topic streams take no value class, so this uses the two-argument routing overload.
        topicRouting.addStream(
                Objects.requireNonNull(selector, "topics is null"),
                Objects.requireNonNull(stream, "stream is null"));
    }

    @Override
    public CompletableFuture<TopicUpdate.JsonPatchResult> applyJsonPatch(String path, String patch) {
        // Delegates with no constraint. The constrained overload null-checks all three arguments.
        return applyJsonPatch(path, patch, Unconstrained.get());
    }

    @Override
    public CompletableFuture<TopicView> createTopicView(final String name, final String topicSelector) {
        // The server reports failure inside the result object rather than by failing the command.
        // thenCompose turns an unsuccessful result into an exceptionally completed future holding
        // a ScriptException with the view name and the server's error reports, so callers see both
        // outcomes through the returned future.
        return createTopicViewService.sendCommand(new NamedTopicViewSpecification(name, topicSelector))
            .thenCompose(
                result -> {

                        if (result.isSuccess()) {
                            return CompletableFuture.<TopicView>completedFuture(result.getView());
                        }
                        else {
                            final List<ErrorReport> error = result.getErrors();
                            final CompletableFuture<TopicView> future = new CompletableFuture<TopicView>();
                            future.completeExceptionally(
                                    new ScriptException(
                                        "Failed to create topic view '" + name + "'",
                                        error));
                            return future;
                        }
                 });
    }

    @Override
    public <T> UpdateStream<T> createUpdateStream(String topicPath, Class<T> valueClass) {
        // Delegates to the factory overload without a specification, using Unconstrained.get().
        return createUpdateStream(topicPath, valueClass, Unconstrained.get());
    }

    @Override
    public void disableValueCaching() {

        // Delegates entirely to routing. This class keeps no value cache of its own.
        topicRouting.disableValueCaching();
    }

    @Override
    public void fetch(String topicSelector, FetchStream stream)
        throws IllegalArgumentException, SessionClosedException {

        // The selector is parsed before any conversation or command exists. A string the parser
        // rejects therefore stops the fetch here, with nothing registered.
        fetch(
            topicSelectorParser.parse(
                    Objects.requireNonNull(topicSelector, "topics is null")),
            stream);
    }

    @Override
    public Topics.FetchRequest<Void> fetchRequest() {

        // Each call returns a new request object. All of them share the single fetchContext built
        // in the constructor.
        return new FetchRequestImpl<Void>(fetchContext);
    }

    @Override
    public CompletableFuture<List<TopicView>> listTopicViews() {

        // The list service's request type is Void, so null is sent. The reply is mapped to its
        // list of views.
        return listTopicViewsService.sendCommand(null)
            .thenApply(ListTopicViewsResult::getViews);
    }

    @Override
    public void notifyMissingTopic(
        final InternalSessionId sessionId,
        final TopicSelector selector,
        final ReferenceCallback<Boolean> callback) {

        // Only the selector's expression and the session id are sent. The service's Boolean reply
        // or failure goes straight to the caller's callback.
        missingTopicPropagationService.sendCommand(
            new MissingTopicPropagationRequest(sessionId, selector.getExpression()),
            callback);
    }

    @Override
    public CompletableFuture<Void> notifyTopicRemovalState(final String topicPath, final boolean removed) {
        final CompletableFuture<Void> completableFuture;
        // Removal state is only sent to servers speaking protocol 17 or later. Older protocols get
        // an already-completed future and no command.
        if (getProtocolVersion().isAtLeast(ProtocolVersion.PROTOCOL_17_VERSION)) {
            final FanOutTopicRouting topicRouting = (FanOutTopicRouting) this.topicRouting;
            // A negative id is taken to mean routing has no id for this path. The future then
            // completes with null and no event is sent, so callers cannot tell this apart from a
            // sent notification.
            final int topicId = topicRouting.getTopicId(topicPath);
            if (topicId < 0) {
                completableFuture = CompletableFuture.completedFuture(null);
            }
            else {
                completableFuture = notifyTopicRemovalStateService.sendCommand(
                    new TopicRemovalStateChangeEvent(topicId, removed));
            }
        }
        else {
            completableFuture = CompletableFuture.completedFuture(null);
        }
        return completableFuture;
    }

    @Override
    public void removeStream(Stream stream) throws SessionClosedException {

        // Removal goes through routing regardless of which add method registered the stream.
        topicRouting.removeStream(
            Objects.requireNonNull(stream, "stream is null"));
    }

    @Override
    public CompletableFuture<?> removeTopicView(String name) {
        // thenApply with identity yields a new dependent future. The caller receives that stage
        // rather than the service's own future.
        return removeTopicViewService.sendCommand(name)
            .thenApply(Functions.<Void>identity());
    }

    @Override
    public <T> CompletableFuture<?> set(String topicPath, Class<T> valueClass, T value) {
        return set(topicPath, valueClass, value, Unconstrained.get());
    }

    @Override
    public CompletableFuture<Object> setTopicDetailsLevel(TopicDetails.Level level) {
        // The level is null-checked before the request is built. The identity thenApply only
        // widens the Void future to CompletableFuture<Object>.
        return setTopicDetailsLevelService.sendCommand(
            new SetTopicDetailsLevelRequest(Objects.requireNonNull(level, "level is null")))
            .<Object>thenApply(Functions.<Void>identity());
    }

    /**
     * The handler is installed on the routing object, which must be a FanOutTopicRouting for the
     * cast to succeed.
     */
    @Override
    public void setTopicRemovalStateQueryHandler(TopicRemovalStateQueryHandler handler) {
        ((FanOutTopicRouting) topicRouting).setTopicRemovalStateQueryHandler(handler);
    }

    @Override
    public CompletableFuture<?> subscribe(TopicSelector topics) {
        // The selector's expression string is what the subscribe service receives.
        return subscribeService.sendCommand(
                Objects.requireNonNull(topics, "topics is null").getExpression())
            .thenApply(Functions.<Void>identity());
    }

    @Override
    public boolean supportsMissingTopicNotifications() {
        // Missing-topic notifications need protocol 11 or later, whereas removal state
        // notifications need 17.
        return getProtocolVersion().isAtLeast(ProtocolVersion.PROTOCOL_11_VERSION);
    }

    @Override
    public CompletableFuture<?> unsubscribe(TopicSelector topics) {
        // Mirrors subscribe, sending the expression to the unsubscribe service.
        return unsubscribeService.sendCommand(
                Objects.requireNonNull(topics, "topics is null").getExpression())
            .thenApply(Functions.<Void>identity());
    }

    @Override
    public <T> CompletableFuture<TopicCreationResult> addAndSet(
        final String topicPath,
        final TopicSpecification specification,
        final Class<T> valueClass,
        final T value,
        final UpdateConstraint constraint) {

        // The DataType from the specification's topic type and the DataType for valueClass are
        // compared by identity with !=. Both mappings must yield the same instance, otherwise
        // IllegalArgumentException is thrown before anything is encoded or sent.
        final DataType topicDataType = topicTypeToDataType.get(specification.getType());
        final DataType valueDataType = dataTypes.getByClass(valueClass);
        if (topicDataType != valueDataType) {
            throw new IllegalArgumentException("The specification and value have different data types");
        }

        // Null is accepted only when valueClass is assignable to Long, Double or String. For
        // example, a null value with Integer.class throws NullPointerException here, but only
        // after the data type check above has passed.
        if (value == null &&
            !Long.class.isAssignableFrom(valueClass) &&
            !Double.class.isAssignableFrom(valueClass) &&
            !String.class.isAssignableFrom(valueClass)) {
            throw new NullPointerException("null can only be passed for int64, double or string topics");
        }

        // Encoding uses the value's data type, which the check above made identical to the
        // topic's. The result is cast to IBytes for the request.
        final IBytes bytes = (IBytes) valueDataType.toBytes(value);

        // Only a CREATED reply maps to TopicCreationResult.CREATED. Every other AddTopicResult
        // value is reported as EXISTS.
        return addAndSetTopicService
            .sendCommand(
                new AddAndSetTopicRequest(topicPath, specification, bytes, constraint))
            .thenApply(
                result -> result == TopicControl.AddTopicResult.CREATED
                    ? TopicCreationResult.CREATED
                    : TopicCreationResult.EXISTS);
    }

    @Override
    public CompletableFuture<TopicUpdate.JsonPatchResult> applyJsonPatch(
        String path,
        String patch,
        UpdateConstraint constraint) {
        // Path, patch and constraint are all null-checked before the request is built. The Integer
        // reply is wrapped in JsonPatchResultImpl, where a negative value means no operation
        // failed.
        return applyJsonPatchService.sendCommand(new ApplyJSONPatchRequest(
            Objects.requireNonNull(path, "path is null"),
            Objects.requireNonNull(patch, "patch is null"),
            Objects.requireNonNull(constraint, "constraint is null")))
                .thenApply(integer -> new JsonPatchResultImpl(integer));
    }

    @Override
    public <T> UpdateStream<T> createUpdateStream(
        String topicPath,
        Class<T> valueClass,
        UpdateConstraint constraint) {

        // The factory does all validation and construction. This overload has no topic
        // specification.
        return updateStreamFactory.createUpdateStream(topicPath, valueClass, constraint);
    }

    @Override
    public <T> CompletableFuture<?> set(
        String topicPath,
        Class<T> valueClass,
        T value,
        UpdateConstraint constraint) {

        // Unlike addAndSet, set has no specification, so the value class alone decides the data
        // type and, below, the topic type.
        final DataType dataType = dataTypes.getByClass(valueClass);

        if (value == null &&
            !Long.class.isAssignableFrom(valueClass) &&
            !Double.class.isAssignableFrom(valueClass) &&
            !String.class.isAssignableFrom(valueClass)) {
            throw new NullPointerException("null can only be passed for int64, double or string topics");
        }

        // Encoding happens before the request is built, so encoding errors surface as exceptions
        // from set itself and not through the future.
        final IBytes bytes = (IBytes) dataType.toBytes(value);

        // The topic type comes from upper-casing the data type name with Locale.ROOT, so the
        // default locale cannot change letters (the Turkish dotted i, for example).
        // TopicType.valueOf then throws IllegalArgumentException if no constant has that name.
        return setTopicService.sendCommand(
                new SetTopicRequest(
                    topicPath,
                    TopicType.valueOf(dataType.getTypeName().toUpperCase(Locale.ROOT)),
                    bytes,
                    constraint))
            .thenApply(Functions.<Void>identity());
    }

    @Override
    public <T> UpdateStream<T> createUpdateStream(
        String topicPath,
        TopicSpecification specification,
        Class<T> valueClass) {

        // Delegates with Unconstrained.get(), like the other constraint-free overloads.
        return createUpdateStream(topicPath, specification, valueClass, Unconstrained.get());
    }

    @Override
    public <T> UpdateStream<T> createUpdateStream(
        final String topicPath,
        final TopicSpecification specification,
        final Class<T> valueClass,
        final UpdateConstraint constraint) {

        // The factory receives the specification as well, so it can build streams that add the
        // topic.
        return updateStreamFactory.createUpdateStream(topicPath, specification, valueClass, constraint);
    }

    @Override
    public void fetch(TopicSelector topicSelector, FetchStream stream)
        throws SessionClosedException {

        // The caller's FetchStream becomes the context, and the shared adapter relays events to
        // it.
        fetch(
            topicSelector,
            Objects.requireNonNull(stream, "stream is null"),
            FETCH_CONTEXT_STREAM_ADAPTER);
    }

    @Override
    public CompletableFuture<?> subscribe(String topicSelector) {
        // Parses, then delegates to the TopicSelector overload, which null-checks the parsed
        // selector.
        return subscribe(topicSelectorParser.parse(topicSelector));
    }

    @Override
    public CompletableFuture<?> unsubscribe(String topicSelector) {
        // Same shape as subscribe(String), using the unsubscribe overload.
        return unsubscribe(topicSelectorParser.parse(topicSelector));
    }

    @Override
    public <V> void addStream(String topicSelector, Class<? extends V> valueClass, ValueStream<V> stream)
        throws IllegalArgumentException, SessionClosedException {

        // Parsing happens here, and the TopicSelector overload then checks valueClass and stream.
        addStream(
            topicSelectorParser.parse(Objects.requireNonNull(topicSelector, "topics is null")),
            valueClass,
            stream);
    }

    @Override
    public <V> void addTimeSeriesStream(
        String topicSelector,
        Class<? extends V> eventValueClass,
        ValueStream<TimeSeries.Event<V>> stream) throws IllegalArgumentException, SessionClosedException {

        // Parses and delegates. The event value class and stream are checked in the TopicSelector
        // overload.
        addTimeSeriesStream(
            topicSelectorParser.parse(Objects.requireNonNull(topicSelector, "topics is null")),
            eventValueClass,
            stream);
    }

    @Override
    public <C> void fetch(
        String topicSelector,
        C context,
        FetchContextStream<C> stream) throws IllegalArgumentException, SessionClosedException {

        // The context is passed through unchecked and may be null. Only the selector and stream
        // are checked.
        fetch(
            topicSelectorParser.parse(Objects.requireNonNull(topicSelector, "topics is null")),
            context,
            stream);
    }

    @Override
    public void subscribe(String topicSelector, CompletionCallback callback)
        throws IllegalArgumentException {

        // Parses, then the TopicSelector overload null-checks the callback and adapts it.
        subscribe(
            topicSelectorParser.parse(Objects.requireNonNull(topicSelector, "topics is null")),
            callback);
    }

    @Override
    public void unsubscribe(String topicSelector, CompletionCallback callback)
        throws IllegalArgumentException {

        // Same as the subscribe variant, for unsubscribe.
        unsubscribe(
            topicSelectorParser.parse(Objects.requireNonNull(topicSelector, "topics is null")),
            callback);
    }

    @Override
    public <C> void fetch(
        final TopicSelector topicSelector,
        final C context,
        final FetchContextStream<C> stream) throws SessionClosedException {

        // Both checks run before a conversation is created. A null argument therefore leaves no
        // conversation registered.
        Objects.requireNonNull(stream, "stream is null");
        Objects.requireNonNull(topicSelector, "selector is null");

        final ConversationSet conversations = internalSession().getConversations();

        // The conversation is registered before the fetch command is sent, so replies carrying its
        // id have a handler waiting. The first lambda given here does nothing.
        final ConversationId conversationId =
            conversations.newConversation(
                id -> {
                },
                new AbstractResponseHandler<Pair<String, Content>>(Pair.class) {

                    @Override
                    public void onDiscard(ConversationId id, Throwable cause) {
                        // A discarded conversation, for example after the send failure below, is
                        // reported to the stream as a discard with the caller's context.
                        stream.onDiscard(context);
                    }

                    @Override
                    public boolean onTypedResponse(ConversationId id, Pair<String, Content> responsePair) {

                        // Each reply pairs a topic path with that topic's content.
                        final String fetchTopic = responsePair.getFirst();
                        final Content fetchContent = responsePair.getSecond();
                        // An empty topic path marks the end of the fetch; a single byte of 1 means success
                        if (fetchTopic.isEmpty()) {
                            // For example, content bytes {1} call onClose. Bytes {0}, {1, 1} or an
                            // empty array all call onDiscard.
                            byte[] bytes = fetchContent.toBytes();
                            if (bytes.length == 1 && bytes[0] == 1) {
                                stream.onClose(context);
                            }
                            else {
                                stream.onDiscard(context);
                            }

                            // Only the end marker returns true. Each per-topic reply returns
                            // false.
                            return true;
                        }
                        else {
                            // Per-topic replies go to the stream in arrival order with the
                            // caller's context.
                            stream.onFetchReply(context, fetchTopic, fetchContent);
                            return false;
                        }
                    }
                });

        // The conversation id created above travels with the selector expression in the request.
        fetchService.sendCommand(
            new com.dortaria.diffusion.command.commands.fetch.FetchRequest(
                topicSelector.getExpression(), conversationId),
            new ReferenceCallback<Void>() {

                @Override
                public void onFailure(Throwable cause) {
                    // On send failure the conversation is discarded with the cause. The session's
                    // error handler also receives a SessionErrorImpl naming the service and the
                    // cause.
                    conversations.discard(conversationId, cause);
                    internalSession().getErrorHandler().notifyError(
                        new SessionErrorImpl("Failed to invoke " + fetchService + " - " + cause, cause));
                }

                @Override
                public void onResponse(Void response) {
                    // The command's own response carries nothing. Fetch results arrive only
                    // through the conversation handler.
                    LOG.trace("{} received response {}", fetchService, response);
                }
            });
    }

    @Override
    public void subscribe(TopicSelector topicSelector, CompletionCallback callback) {
        // The callback is checked here because it becomes the context, which the context-based
        // overload does not check.
        subscribe(
            topicSelector,
            Objects.requireNonNull(callback, "callback is null"),
            COMPLETION_CONTEXT_CALLBACK_ADAPTER);
    }

    @Override
    public void unsubscribe(TopicSelector topicSelector, CompletionCallback callback) {
        // Same adaptation as subscribe, reusing the same stateless adapter.
        unsubscribe(
            topicSelector,
            Objects.requireNonNull(callback, "callback is null"),
            COMPLETION_CONTEXT_CALLBACK_ADAPTER);
    }

    @Override
    public <C> void subscribe(String topicSelector, C context, CompletionContextCallback<C> callback)
        throws IllegalArgumentException {

        // Parses the string first. The overload below checks the selector and the callback.
        subscribe(
            topicSelectorParser.parse(Objects.requireNonNull(topicSelector, "topics is null")),
            context,
            callback);
    }

    @Override
    public <C> void unsubscribe(String topicSelector, C context, CompletionContextCallback<C> callback)
        throws IllegalArgumentException {

        unsubscribe(
            topicSelectorParser.parse(Objects.requireNonNull(topicSelector, "topics is null")),
            context,
            callback);
    }

    @Override
    public <C> void subscribe(
            TopicSelector topicSelector,
            C context,
            CompletionContextCallback<C> callback) {

        // The reply goes to a new CallbackResponseHandler. It calls onComplete on any response and
        // onDiscard on any failure, each time with the caller's context.
        subscribeService.sendCommand(
            Objects.requireNonNull(topicSelector, "topics is null").getExpression(),
            new CallbackResponseHandler<C>(
                context,
                Objects.requireNonNull(callback, "callback is null")));
    }

    @Override
    public <C> void unsubscribe(
            TopicSelector topicSelector,
            C context,
            CompletionContextCallback<C> callback) {

        // Mirrors subscribe, with a separate handler per call.
        unsubscribeService.sendCommand(
            Objects.requireNonNull(topicSelector, "topics is null").getExpression(),
            new CallbackResponseHandler<C>(
                context,
                Objects.requireNonNull(callback, "callback is null")));
    }

    /**
     * Bridges a ReferenceCallback to a CompletionContextCallback by holding the caller's context.
     * One instance is created per subscribe or unsubscribe call.
     */
    private static final class CallbackResponseHandler<C> implements ReferenceCallback<Void> {

        private final CompletionContextCallback<C> theCallback;
        private final C theContext;

        /* package */ CallbackResponseHandler(C context, CompletionContextCallback<C> callback) {
            theCallback = callback;
            theContext = context;
        }

        @Override
        public void onFailure(Throwable cause) {

            // Every failure is reported as a discard. The cause is not passed on to the callback.
            theCallback.onDiscard(theContext);
        }

        @Override
        public void onResponse(Void response) {

            // The Void response carries no data, so only the context is forwarded.
            theCallback.onComplete(theContext);
        }
    }

    /**
     * The context here is the callback itself, so each event is forwarded to it without arguments.
     */
    private static class CompletionContextCallbackAdapter implements CompletionContextCallback<CompletionCallback> {

        @Override
        public void onComplete(CompletionCallback context) {
            context.onComplete();
        }

        @Override
        public void onDiscard(CompletionCallback context) {
            context.onDiscard();
        }
    }

    /**
     * The context is the caller's FetchStream. Each method forwards to it, dropping the context
     * argument.
     */
    private static class FetchContextStreamAdapter implements FetchContextStream<FetchStream> {

        @Override
        public void onClose(FetchStream context) {
            context.onClose();
        }

        @Override
        public void onDiscard(FetchStream context) {
            context.onDiscard();
        }

        @Override
        public void onFetchReply(FetchStream context, String topicPath, Content content) {
            context.onFetchReply(topicPath, content);
        }
    }

    /**
     * Wraps the Integer returned by the JSON patch service.
     */
    private static final class JsonPatchResultImpl implements TopicUpdate.JsonPatchResult {
        /**
         * The index of the operation that failed, or a negative value if none failed.
         */
        private final int failedOperation;

        @Override
        public Optional<Integer> failedOperation() {
            // For example, -1 gives Optional.empty(), while 2 gives Optional.of(2).
            return failedOperation < 0 ? Optional.<Integer>empty() : Optional.of(failedOperation);
        }

        @Override
        public String toString() {
            // For example, 3 produces the text "Patch failed on operation <3>.".
            return failedOperation < 0 ? "Patch applied succesfully." : "Patch failed on operation <" + failedOperation + ">.";
        }

        /**
         * Private, so instances come only from applyJsonPatch's reply mapping.
         */
        private JsonPatchResultImpl(final int failedOperation) {
            this.failedOperation = failedOperation;
        }
    }
}
