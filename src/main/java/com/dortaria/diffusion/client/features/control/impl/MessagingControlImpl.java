/*
 * Client-side messaging: registers handlers that receive messages or requests on a path, and sends
 * content to one session, to every session matching a filter, or as a typed request that waits for
 * a typed reply. Sends go through three service references, each obtained once from the session's
 * service locator in the constructor. The many overloads funnel into a few full forms: a missing
 * SendOptions becomes DEFAULT_OPTIONS, a CharSequence message is wrapped as ContentImpl, and a
 * plain callback becomes the context of a shared static adapter. Forms that return a future map
 * the service reply into its result, while callback forms pass the reply to the caller's callback.
 */
package com.dortaria.diffusion.client.features.control.impl;

import static com.dortaria.diffusion.command.ErrorReasonException.localExceptionToErrorReason;
import static com.dortaria.diffusion.java7.Functions.identity;
import static java.util.Arrays.asList;
import static java8.util.Objects.requireNonNull;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.features.InvalidFilterException;
import com.dortaria.diffusion.client.features.control.topics.MessagingControl;
import com.dortaria.diffusion.client.features.impl.AbstractFeature;
import com.dortaria.diffusion.client.internal.services.FilterResponseListener;
import com.dortaria.diffusion.client.internal.services.MessageReceiverRegistration;
import com.dortaria.diffusion.client.internal.services.RequestReceiverRegistration;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.internal.session.SessionErrorImpl;
import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.client.session.SessionClosedException;
import com.dortaria.diffusion.client.session.SessionId;
import com.dortaria.diffusion.client.types.ErrorReport;
import com.dortaria.diffusion.client.types.SendOptions;
import com.dortaria.diffusion.command.commands.control.client.ClientFilterSendRequest;
import com.dortaria.diffusion.command.commands.control.client.ClientSendRequest;
import com.dortaria.diffusion.command.commands.control.client.CountOrParserErrors;
import com.dortaria.diffusion.command.commands.control.client.MessagingClientSendRequest;
import com.dortaria.diffusion.command.commands.control.client.MessagingResponse;
import com.dortaria.diffusion.command.sender.ReferenceCallback;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.content.ContentImpl;
import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.DataTypes;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.types.SendOptionsImpl;

import java.util.Collection;

import java8.util.concurrent.CompletableFuture;

/**
 * Every field is final and set in the constructor, and the static adapters hold no state, so the
 * class keeps no mutable state of its own.
 */
public class MessagingControlImpl extends AbstractFeature implements MessagingControl {

    /**
     * Lets the SendCallback overloads reuse the context-callback path: the caller's SendCallback
     * is passed as the context, and this adapter forwards each event to it. It holds no state, so
     * one instance serves every call.
     */
    private final static SendContextCallback<SendCallback> CALLBACK_ADAPTER = new ContextCallbackAdapter();

    /**
     * Does the same for filter sends: the SendToFilterCallback itself is the context, and each of
     * the three events is forwarded to it unchanged.
     */
    private final static SendToFilterContextCallback<SendToFilterCallback> FILTER_CALLBACK_ADAPTER = new FilterContextCallbackAdapter();

    /**
     * Options from an untouched builder, built once when the class loads and shared by every
     * overload that takes no SendOptions.
     */
    private final static SendOptions DEFAULT_OPTIONS = new SendOptionsImpl.Builder().build();

    /**
     * Used by both addMessageHandler forms, the future form and the one that returns nothing.
     */
    private final MessageReceiverRegistration messageReceiverRegistration;

    private final RequestReceiverRegistration requestReceiverRegistration;

    /**
     * sendRequestToFilter hands all of its arguments to this listener; this class only turns the
     * listener's count-or-errors result into the value of the future.
     */
    private final FilterResponseListener filterResponseListener;

    /**
     * Maps a request class to the DataType that serializes the request in sendRequest.
     */
    private final DataTypes dataTypes;

    /**
     * Single-session sends; the reply carries no value, so only completion or failure matters.
     */
    private final ServiceReference<ClientSendRequest, Void> sender;

    /**
     * Typed request and reply to one session; the MessagingResponse carries its own DataType
     * together with the reply bytes.
     */
    private final ServiceReference<MessagingClientSendRequest, MessagingResponse> requestSender;

    /**
     * Filter sends; the reply holds either a count or the filter's parser errors.
     */
    private final ServiceReference<ClientFilterSendRequest, CountOrParserErrors> filterSender;

    public MessagingControlImpl(
            Session session,
            InternalSession internalSession,
            MessageReceiverRegistration messageReceiverRegistration,
            RequestReceiverRegistration requestReceiverRegistration,
            FilterResponseListener filterResponseListener,
            DataTypes dataTypes) {

        super(session, internalSession);

        this.messageReceiverRegistration = messageReceiverRegistration;
        this.requestReceiverRegistration = requestReceiverRegistration;
        this.filterResponseListener = filterResponseListener;
        this.dataTypes = dataTypes;
        // All three services are looked up here, so the session's service locator must be usable
        // when the feature is constructed.
        this.sender =
                internalSession.getServiceLocator().obtainService(StandardServices.SEND_RECEIVER_SERVER);
        this.requestSender =
                internalSession.getServiceLocator().obtainService(StandardServices.MESSAGING_RECEIVER_SERVER);
        this.filterSender =
                internalSession.getServiceLocator().obtainService(StandardServices.FILTER_SENDER);
    }

    @Override
    public CompletableFuture<Registration> addMessageHandler(
            String path,
            MessageHandlerStream handler,
            String... selectors) {

        // asList wraps the varargs array, so calling with no selectors gives an empty list.
        // thenApply(identity()) leaves the value as it is and only widens the future's result type
        // to Registration.
        return messageReceiverRegistration.registerMessageHandler(
                requireNonNull(path, "path is null"),
                requireNonNull(handler, "handler is null"),
                asList(selectors))
                .thenApply(identity());
    }

    @Override
    public <T, R> CompletableFuture<Registration> addRequestHandler(
            String path,
            Class<? extends T> requestType,
            Class<? super R> responseType,
            RequestHandler<T, R> handler,
            String... selectors) {

        // Each argument is null-checked before delegation, so a bad argument throws at once
        // instead of failing the returned future.
        return requestReceiverRegistration.registerRequestReceiver(
                requireNonNull(path, "path is null"),
                requireNonNull(requestType, "request type is null"),
                requireNonNull(responseType, "response type is null"),
                requireNonNull(handler, "request handler is null"),
                asList(selectors))
                .thenApply(identity());
    }

    @Override
    public CompletableFuture<?> send(
            SessionId sessionId,
            String path,
            Bytes message,
            SendOptions options) {

        // The cast requires an InternalSessionId; any other SessionId implementation throws
        // ClassCastException before anything is sent. The Bytes are converted into the content
        // form that the request carries.
        ClientSendRequest request = new ClientSendRequest(
                (InternalSessionId) requireNonNull(sessionId, "sessionId is null"),
                requireNonNull(path, "path is null"),
                ContentImpl.bytesToContent(requireNonNull(message, "message is null")),
                requireNonNull(options, "options is null"));

        // identity() only retypes the Void-valued future as CompletableFuture<?>.
        return sender.sendCommand(request).thenApply(identity());
    }

    @Override
    public SendOptions.Builder sendOptionsBuilder() {
        // Returns a new builder on each call; it does not start from DEFAULT_OPTIONS.
        return new SendOptionsImpl.Builder();
    }

    @Override
    public <T, R> CompletableFuture<R> sendRequest(
            SessionId sessionId,
            String path,
            T request,
            Class<T> requestType,
            Class<R> responseType) {

        // The request class selects the DataType, which both serializes the request and is sent
        // along with the resulting bytes.
        DataType requestDataType =
                dataTypes.getByClass(requireNonNull(requestType, "request type is null"));
        // Validate
        requireNonNull(responseType, "response type is null");

        MessagingClientSendRequest clientRequest = new MessagingClientSendRequest(
                (InternalSessionId) requireNonNull(sessionId, "sessionId is null"),
                requireNonNull(path, "path is null"),
                requestDataType,
                ArrayIBytes.toIBytes(requestDataType.toBytes(request)));

        // The reply is decoded with the DataType carried in the response, not with
        // requestDataType, and readAs converts it to responseType. An exception thrown by readAs
        // inside thenApply completes the returned future exceptionally.
        return requestSender.sendCommand(clientRequest).thenApply(
                response -> response.getDataType().readAs(responseType, response.getResponse()));
    }

    @Override
    public <T, R> CompletableFuture<Integer> sendRequestToFilter(
            String sessionFilter,
            String path,
            T request,
            Class<T> requestType,
            Class<R> responseType,
            FilteredRequestCallback<? super R> callback)
            throws SessionClosedException {

        // Every argument except request is null-checked; request is passed through as given. The
        // listener returns either a count or parser errors. Throwing inside thenApply turns parser
        // errors into an exceptional completion with InvalidFilterException, while a count of 3,
        // for example, completes the future with 3.
        return filterResponseListener.sendFilterRequest(
                requireNonNull(sessionFilter, "session filter is null"),
                requireNonNull(path, "path is null"),
                request,
                requireNonNull(requestType, "request type is null"),
                requireNonNull(responseType, "response type is null"),
                requireNonNull(callback, "callback is null"))
                .thenApply(errors -> {
                    if (errors.hasErrors()) {
                        throw new InvalidFilterException("Invalid filter", errors.getErrors());
                    } else {
                        return errors.getCount();
                    }
                });
    }

    @Override
    public CompletableFuture<Integer> sendToFilter(
            String sessionFilter,
            String path,
            Bytes message,
            SendOptions options) {

        ClientFilterSendRequest request = new ClientFilterSendRequest(
                requireNonNull(sessionFilter, "sessionFilter is null"),
                requireNonNull(path, "path is null"),
                ContentImpl.bytesToContent(requireNonNull(message, "message is null")),
                requireNonNull(options, "options is null"));

        // Same translation as sendRequestToFilter: parser errors complete the future exceptionally
        // with InvalidFilterException, and otherwise the count from the reply is the result.
        return filterSender.sendCommand(request).thenApply(
                errors -> {
                    if (errors.hasErrors()) {
                        throw new InvalidFilterException("Invalid filter", errors.getErrors());
                    } else {
                        return errors.getCount();
                    }
                });
    }

    @Override
    public void addMessageHandler(
            String path,
            MessageHandler handler,
            String... selectors) throws SessionClosedException {

        // Unlike the future form, this returns nothing; registration goes on asynchronously and
        // this method does not wait for it.
        messageReceiverRegistration.registerMessageHandler(
                requireNonNull(path, "path is null"),
                requireNonNull(handler, "handler is null"),
                asList(selectors));
    }

    @Override
    public CompletableFuture<?> send(SessionId sessionId, String path, Bytes message) {
        // Fills in DEFAULT_OPTIONS and delegates to the four-argument future form, which builds
        // the request.
        return send(sessionId, path, message, DEFAULT_OPTIONS);
    }

    @Override
    public CompletableFuture<Integer> sendToFilter(String sessionFilter, String path, CharSequence message) {
        // The text is wrapped as ContentImpl and passed on as Bytes; the Bytes overload then adds
        // DEFAULT_OPTIONS. The null check here happens before wrapping, so a null message fails
        // with a message-specific error.
        return sendToFilter(sessionFilter, path, new ContentImpl(requireNonNull(message, "message is null")));
    }

    @Override
    public CompletableFuture<?> send(SessionId sessionId, String path, CharSequence message) {
        // Same path for one session: wrap the text, then let the Bytes overload add
        // DEFAULT_OPTIONS.
        return send(sessionId, path, new ContentImpl(requireNonNull(message, "message is null")));
    }

    @Override
    public CompletableFuture<Integer> sendToFilter(String sessionFilter, String path, Bytes message) {
        return sendToFilter(sessionFilter, path, message, DEFAULT_OPTIONS);
    }

    @Override
    public void send(
            SessionId sessionId,
            String path,
            Bytes message,
            SendOptions options,
            SendCallback callback)
            throws SessionClosedException {

        // Delegates to the context form with the callback itself as context and CALLBACK_ADAPTER
        // as handler, so onComplete and onDiscard reach the caller's SendCallback. A null callback
        // becomes a null context, which the context form does not check.
        send(sessionId, path, message, options, callback, CALLBACK_ADAPTER);
    }

    @Override
    public void sendToFilter(
            String sessionFilter,
            String path,
            Bytes message,
            SendOptions options,
            SendToFilterCallback callback)
            throws SessionClosedException {

        // Filter version of the same delegation: the SendToFilterCallback is the context and
        // FILTER_CALLBACK_ADAPTER forwards onComplete, onError and onRejected to it.
        sendToFilter(
                sessionFilter,
                path,
                message,
                options,
                callback,
                FILTER_CALLBACK_ADAPTER);
    }

    @Override
    public void send(
            SessionId sessionId,
            String path,
            Bytes message,
            SendCallback callback)
            throws SessionClosedException {

        // Adds DEFAULT_OPTIONS and then goes through the adapter overload above.
        send(sessionId, path, message, DEFAULT_OPTIONS, callback);
    }

    @Override
    public void sendToFilter(
            String sessionFilter,
            String path,
            Bytes message,
            SendToFilterCallback callback)
            throws SessionClosedException {

        sendToFilter(sessionFilter, path, message, DEFAULT_OPTIONS, callback);
    }

    @Override
    public void send(
            SessionId sessionId,
            String path,
            CharSequence message,
            SendCallback callback)
            throws SessionClosedException {

        // Wraps the text and goes straight to the form that takes options and a callback, skipping
        // the Bytes-only overload.
        send(
                sessionId,
                path,
                new ContentImpl(requireNonNull(message, "message is null")),
                DEFAULT_OPTIONS,
                callback);
    }

    @Override
    public void sendToFilter(
            String sessionFilter,
            String path,
            CharSequence message,
            SendToFilterCallback callback)
            throws SessionClosedException {

        sendToFilter(
                sessionFilter,
                path,
                new ContentImpl(requireNonNull(message, "message is null")),
                DEFAULT_OPTIONS,
                callback);
    }

    @Override
    public <C> void send(
            SessionId sessionId,
            String path,
            Bytes message,
            C context,
            SendContextCallback<C> callback)
            throws SessionClosedException {

        // Adds DEFAULT_OPTIONS; the context is passed through untouched and may be any value,
        // including null.
        send(sessionId, path, message, DEFAULT_OPTIONS, context, callback);
    }

    @Override
    public <C> void sendToFilter(
            String sessionFilter,
            String path,
            Bytes message,
            C context,
            SendToFilterContextCallback<C> callback)
            throws SessionClosedException {

        sendToFilter(sessionFilter, path, message, DEFAULT_OPTIONS, context, callback);
    }

    @Override
    public <C> void send(
            SessionId sessionId,
            String path,
            CharSequence message,
            C context,
            SendContextCallback<C> callback)
            throws SessionClosedException {

        // Text form of the context send: wrap, add DEFAULT_OPTIONS, delegate to the full form.
        send(
                sessionId,
                path,
                new ContentImpl(requireNonNull(message, "message is null")),
                DEFAULT_OPTIONS,
                context,
                callback);
    }

    @Override
    public <C> void sendToFilter(
            String sessionFilter,
            String path,
            CharSequence message,
            C context,
            SendToFilterContextCallback<C> callback)
            throws SessionClosedException {

        sendToFilter(
                sessionFilter,
                path,
                new ContentImpl(requireNonNull(message, "message is null")),
                DEFAULT_OPTIONS,
                context,
                callback);
    }

    @Override
    public <C> void send(
            SessionId sessionId,
            String path,
            Bytes message,
            SendOptions options,
            C context,
            SendContextCallback<C> callback)
            throws SessionClosedException {

        // The callback is checked first, so a null callback is the first problem reported, and no
        // request is built or sent.
        requireNonNull(callback, "callback is null");

        ClientSendRequest request = new ClientSendRequest(
                (InternalSessionId) requireNonNull(sessionId, "sessionId is null"),
                requireNonNull(path, "path is null"),
                ContentImpl.bytesToContent(requireNonNull(message, "message is null")),
                requireNonNull(options, "options is null"));

        // Returns once the command is handed to the sender; the outcome arrives later through one
        // of the two methods below, each given the caller's context.
        sender.sendCommand(request, new ReferenceCallback<Void>() {
            @Override
            public void onResponse(Void response) {
                callback.onComplete(context);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failure is reported in two places: to the session's error handler as a
                // SessionErrorImpl built from the throwable's text, and to the caller as
                // onDiscard, which carries no reason.
                internalSession().getErrorHandler().notifyError(
                        new SessionErrorImpl(throwable.toString(), throwable));
                callback.onDiscard(context);
            }
        });
    }

    @Override
    public <C> void sendToFilter(
            String sessionFilter,
            String path,
            Bytes message,
            SendOptions options,
            C context,
            SendToFilterContextCallback<C> callback)
            throws SessionClosedException {

        // As in the single-session form, a null callback is rejected before the request is built,
        // so nothing is sent.
        requireNonNull(callback, "callback is null");

        ClientFilterSendRequest request = new ClientFilterSendRequest(
                requireNonNull(sessionFilter, "sessionFilter is null"),
                requireNonNull(path, "path is null"),
                ContentImpl.bytesToContent(requireNonNull(message, "message is null")),
                requireNonNull(options, "options is null"));

        filterSender.sendCommand(request, new ReferenceCallback<CountOrParserErrors>() {
            @Override
            public void onResponse(CountOrParserErrors response) {
                // Parser errors go to onRejected with the error list; otherwise onComplete
                // receives the count from the reply.
                if (response.hasErrors()) {
                    callback.onRejected(context, response.getErrors());
                } else {
                    callback.onComplete(context, response.getCount());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Failures of the command itself, as opposed to a rejected filter, are converted
                // to an ErrorReason and reported through onError.
                callback.onError(context, localExceptionToErrorReason(throwable));
            }
        });
    }

    /**
     * Removes the context layer: each event is forwarded to the SendCallback, which is the
     * context, with no arguments.
     */
    private static class ContextCallbackAdapter implements SendContextCallback<SendCallback> {
        @Override
        public void onComplete(SendCallback callback) {
            callback.onComplete();
        }

        @Override
        public void onDiscard(SendCallback callback) {
            callback.onDiscard();
        }
    }

    /**
     * Each event is forwarded to the SendToFilterCallback with the remaining arguments unchanged:
     * the count, the error reason or the parser errors.
     */
    private static class FilterContextCallbackAdapter implements SendToFilterContextCallback<SendToFilterCallback> {
        @Override
        public void onComplete(SendToFilterCallback callback, int clientCount) {
            callback.onComplete(clientCount);
        }

        @Override
        public void onError(SendToFilterCallback callback, ErrorReason errorReason) {
            callback.onError(errorReason);
        }

        @Override
        public void onRejected(
                SendToFilterCallback callback,
                Collection<ErrorReport> parserErrors) {
            callback.onRejected(parserErrors);
        }
    }
}
