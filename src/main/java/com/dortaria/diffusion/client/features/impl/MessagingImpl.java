/*
 * Sends one-way messages and typed requests to paths over the session's SEND and MESSAGING_SEND
 * services, and holds the registries of message and request streams. Every send overload narrows
 * to one of two paths: the future form, which builds a SendRequest and returns the service's
 * future, or the context-callback form, which builds the same request and reports through a
 * SendContextCallback. Plain SendCallback users are folded into the context form by passing their
 * callback as the context to a shared stateless adapter. Both service references are obtained once
 * at construction, and both registries are emptied when the session closes.
 */
package com.dortaria.diffusion.client.features.impl;

import com.dortaria.diffusion.client.features.Messaging;
import com.dortaria.diffusion.client.internal.session.ClosedSessionListener;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.internal.session.SessionErrorImpl;
import com.dortaria.diffusion.client.internal.streams.MessageStreamRegistry;
import com.dortaria.diffusion.client.internal.streams.RequestStreamRegistry;
import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.client.topics.TopicSelector;
import com.dortaria.diffusion.client.types.SendOptions;
import com.dortaria.diffusion.command.commands.control.client.MessagingResponse;
import com.dortaria.diffusion.command.commands.send.MessagingSendRequest;
import com.dortaria.diffusion.command.commands.send.SendRequest;
import com.dortaria.diffusion.command.sender.ReferenceCallback;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.content.ContentImpl;
import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.DataTypes;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.java7.Functions;
import com.dortaria.diffusion.topics.selectors.TopicSelectorParser;
import com.dortaria.diffusion.types.SendOptionsImpl;

import java8.util.Objects;
import java8.util.concurrent.CompletableFuture;

public class MessagingImpl extends AbstractFeature implements Messaging {

    /**
     * Stateless, so one instance serves every call; it treats the context as the SendCallback and
     * forwards each event to it.
     */
    private static final SendContextCallback<SendCallback> CONTEXT_CALLBACK_ADAPTER =
        new SendContextCallbackAdapter();
    /**
     * Built from an empty builder and applied by every overload that takes no SendOptions.
     */
    private static final SendOptions DEFAULT_SEND_OPTIONS = new SendOptionsImpl.Builder().build();

    private final TopicSelectorParser topicSelectorParser;
    private final RequestStreamRegistry requestStreams;
    private final MessageStreamRegistry messageStreams;
    private final DataTypes dataTypes;
    private final ServiceReference<SendRequest, Void> sendService;
    private final ServiceReference<MessagingSendRequest, MessagingResponse> messagingSendService;

    /**
     * Constructor.
     *
     * @param session
     * @param internalSession
     * @param topicSelectorParser the topic selector parser
     * @param dataTypes the data types
     * @param requestStreams the registry to use for request streams
     * @param messageStreams the registry to use for message streams
     */
    public MessagingImpl(
        Session session, InternalSession internalSession,
        TopicSelectorParser topicSelectorParser, DataTypes dataTypes, RequestStreamRegistry requestStreams,
        MessageStreamRegistry messageStreams) {

        super(session, internalSession);

        this.topicSelectorParser = topicSelectorParser;
        this.requestStreams = requestStreams;
        this.messageStreams = messageStreams;
        this.dataTypes = dataTypes;

        // Both references are obtained once and reused. SEND serves every send overload, and
        // MESSAGING_SEND serves sendRequest, whose replies arrive as MessagingResponse.
        sendService = internalSession.getServiceLocator().obtainService(StandardServices.SEND);
        messagingSendService = internalSession.getServiceLocator().obtainService(StandardServices.MESSAGING_SEND);

        // When the session closes, both registries drop all their streams, so none outlives the
        // session.
        internalSession.addListener(new ClosedSessionListener() {
            @Override
            public void onClosed() {
                messageStreams.discardAll();
                requestStreams.discardAll();
            }
        });
    }

    @Override
    public void addFallbackMessageStream(MessageStream stream) {
        messageStreams.addFallback(Objects.requireNonNull(stream, "stream is null"));
    }

    @Override
    public void addMessageStream(TopicSelector selector, MessageStream stream) {
        messageStreams.add(Objects.requireNonNull(selector, "topics is null"),
                Objects.requireNonNull(stream, "stream is null"));
    }

    @Override
    public void addMessageStream(String topics, MessageStream stream) throws IllegalArgumentException {
        // The string is parsed into a TopicSelector and handed to the selector overload, so both
        // forms share the same null checks and registry.
        addMessageStream(topicSelectorParser.parse(Objects.requireNonNull(topics, "topics is null")), stream);
    }

    @Override
    public void removeMessageStream(MessageStream stream) {
        messageStreams.remove(Objects.requireNonNull(stream, "stream is null"));
    }

    @Override
    public RequestStream<?, ?> removeRequestStream(String path) {
        return requestStreams.remove(Objects.requireNonNull(path, "path is null"));
    }

    @Override
    public CompletableFuture<?> send(String path, CharSequence message) {
        // The text is wrapped as a ContentImpl and passed on as the Bytes message with the default
        // options.
        return send(path, new ContentImpl(Objects.requireNonNull(message, "message is null")), DEFAULT_SEND_OPTIONS);
    }

    @Override
    public CompletableFuture<?> send(String path, Bytes message) {
        return send(path, message, DEFAULT_SEND_OPTIONS);
    }

    @Override
    public CompletableFuture<?> send(String path, Bytes message, SendOptions options) {
        // newRequest runs before anything is sent, so a null path, message or options throws at
        // once rather than failing the returned future. The identity thenApply returns a dependent
        // stage completed with the same value.
        return sendService.sendCommand(newRequest(path, message, options)).thenApply(Functions.identity());
    }

    @Override
    public void send(String path, CharSequence message, SendCallback callback) {
        send(path, new ContentImpl(Objects.requireNonNull(message, "message is null")), DEFAULT_SEND_OPTIONS, callback);
    }

    @Override
    public void send(String path, Bytes message, SendCallback callback) {
        send(path, message, DEFAULT_SEND_OPTIONS, callback);
    }

    @Override
    public void send(String path, Bytes message, SendOptions options, SendCallback callback) {
        // The caller's SendCallback becomes the context and the shared adapter becomes the
        // callback, so completion or discard reaches it through the context-callback path.
        send(
            path,
            message,
            options,
            Objects.requireNonNull(callback, "callback is null"),
            CONTEXT_CALLBACK_ADAPTER);
    }

    @Override
    public <C> void send(String path, CharSequence message, C context, SendContextCallback<C> callback) {
        send(
            path,
            new ContentImpl(Objects.requireNonNull(message, "message is null")),
            DEFAULT_SEND_OPTIONS,
            context,
            callback);
    }

    @Override
    public <C> void send(String path, Bytes message, C context, SendContextCallback<C> callback) {
        send(path, message, DEFAULT_SEND_OPTIONS, context, callback);
    }

    @Override
    public <C> void send(
        String path,
        Bytes message,
        SendOptions options,
        final C context,
        final SendContextCallback<C> callback) {

        // A null message or callback throws here before a request is built. newRequest then checks
        // the path and options.
        Objects.requireNonNull(message, "message is null");
        Objects.requireNonNull(callback, "callback is null");

        sendService.sendCommand(
            newRequest(path, message, options),
            new ReferenceCallback<Void>() {
                @Override
                public void onFailure(Throwable thrown) {
                    // A failed send is first reported to the session's error handler as a
                    // SessionErrorImpl built from the throwable's text. Only after that does the
                    // caller get onDiscard with its context.
                    internalSession().getErrorHandler()
                            .notifyError(new SessionErrorImpl(thrown.toString(), thrown));
                    callback.onDiscard(context);
                }

                @Override
                public void onResponse(Void response) {
                    // A successful send carries no payload, so the callback receives only its
                    // context back.
                    callback.onComplete(context);
                }
            });
    }

    @Override
    public <T, R> CompletableFuture<R> sendRequest(
        String path,
        T request,
        Class<T> requestType,
        Class<R> responseType) {

        // The data type is looked up from the request's class. It both encodes the value and is
        // carried in the MessagingSendRequest.
        DataType<T> dataType = dataTypes.getByClass(Objects.requireNonNull(requestType, "request type is null"));

        // responseType is checked before sending, even though it is only used when the reply
        // arrives, so a null type fails before any round trip.
        Objects.requireNonNull(responseType, "response type is null");

        MessagingSendRequest sendRequest =
            new MessagingSendRequest(
                Objects.requireNonNull(path, "path is null"),
                dataType,
                ArrayIBytes.toIBytes(dataType.toBytes(request)));

        // The reply carries its own data type, and that type, not the request's, reads the
        // response bytes as responseType.
        return messagingSendService.sendCommand(sendRequest)
                .thenApply(c -> c.getDataType().readAs(responseType, c.getResponse()));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public <T, R> RequestStream<?, ?> setRequestStream(
        String path,
        Class<? extends T> requestType,
        Class<? super R> responseType,
        RequestStream<T, R> stream) {

        // The raw Class and RequestStream casts drop the wildcard generics so the arguments fit
        // the registry's add signature. The registry's result is returned unchanged.
        return requestStreams.add(
            Objects.requireNonNull(path, "path is null"),
            (Class) Objects.requireNonNull(requestType, "request type is null"),
            (Class) Objects.requireNonNull(responseType, "response type is null"),
            (RequestStream) Objects.requireNonNull(stream, "stream is null"));
    }

    private static SendRequest newRequest(String path, Bytes message, SendOptions options) {
        // All three arguments are null-checked here, which is why the future-returning send throws
        // synchronously on null input. The Bytes message is converted to ContentImpl for the
        // request.
        return new SendRequest(
            Objects.requireNonNull(path, "path is null"),
            ContentImpl.<ContentImpl>bytesToContent(Objects.requireNonNull(message, "message is null")),
            Objects.requireNonNull(options, "options is null"));
    }

    /**
     * A {@link SendContextCallback} that forwards its invocations to the {@link SendCallback}
     * supplied as the context.
     */
    private static class SendContextCallbackAdapter implements SendContextCallback<SendCallback> {
        @Override
        public void onDiscard(SendCallback context) {
            context.onDiscard();
        }

        @Override
        public void onComplete(SendCallback context) {
            context.onComplete();
        }
    }

}
