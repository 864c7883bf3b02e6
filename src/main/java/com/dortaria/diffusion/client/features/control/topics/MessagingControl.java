package com.dortaria.diffusion.client.features.control.topics;

import com.dortaria.diffusion.client.callbacks.Callback;
import com.dortaria.diffusion.client.callbacks.ContextCallback;
import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.callbacks.Stream;
import com.dortaria.diffusion.client.content.Content;
import com.dortaria.diffusion.client.session.Feature;
import com.dortaria.diffusion.client.session.SessionClosedException;
import com.dortaria.diffusion.client.session.SessionId;
import com.dortaria.diffusion.client.types.ErrorReport;
import com.dortaria.diffusion.client.types.ReceiveContext;
import com.dortaria.diffusion.client.types.SendOptions;
import com.dortaria.diffusion.datatype.Bytes;

import java.util.Collection;
import java.util.Map;

import java8.util.concurrent.CompletableFuture;

/**
 * Sends messages and requests to other sessions, and handles those that sessions send to paths.
 */
public interface MessagingControl extends Feature {

    /**
     * Adds the handler of the messages that sessions send to a path, with the properties named of
     * their senders.
     */
    CompletableFuture<Registration> addMessageHandler(
        String path,
        MessageHandlerStream handler,
        String... selectors);

    /**
     * Adds the handler of the requests that sessions send to a path, with the properties named of
     * their senders.
     */
    <T, R> CompletableFuture<Registration> addRequestHandler(
        String path,
        Class<? extends T> requestType,
        Class<? super R> responseType,
        RequestHandler<T, R> handler,
        String... selectors);

    /**
     * Sends a message to a session.
     */
    CompletableFuture<?> send(SessionId sessionId, String path, Bytes message, SendOptions options);

    /**
     * Returns a builder of send options.
     */
    SendOptions.Builder sendOptionsBuilder();

    /**
     * Sends a request to a session and completes with its response.
     */
    <T, R> CompletableFuture<R> sendRequest(
        SessionId sessionId,
        String path,
        T request,
        Class<T> requestType,
        Class<R> responseType);

    /**
     * Sends a request to the sessions a filter selects; each response reaches the callback, and the
     * future completes with the number of sessions sent to.
     */
    <T, R> CompletableFuture<Integer> sendRequestToFilter(
        String sessionFilter,
        String path,
        T request,
        Class<T> requestType,
        Class<R> responseType,
        FilteredRequestCallback<? super R> callback) throws SessionClosedException;

    /**
     * Sends a message to the sessions a filter selects, completing with the number of sessions sent
     * to.
     */
    CompletableFuture<Integer> sendToFilter(
        String sessionFilter,
        String path,
        Bytes message,
        SendOptions options);

    /**
     * Adds the handler of the messages that sessions send to a path, with the properties named of
     * their senders.
     */
    void addMessageHandler(
        String path,
        MessageHandler handler,
        String... selectors) throws SessionClosedException;

    /**
     * Sends a message to a session.
     */
    CompletableFuture<?> send(SessionId sessionId, String path, Bytes message);

    /**
     * Sends a message to the sessions a filter selects, completing with the number of sessions sent
     * to.
     */
    CompletableFuture<Integer> sendToFilter(
        String sessionFilter,
        String path,
        CharSequence message);

    /**
     * Sends a message to a session.
     */
    CompletableFuture<?> send(SessionId sessionId, String path, CharSequence message);

    /**
     * Sends a message to the sessions a filter selects, completing with the number of sessions sent
     * to.
     */
    CompletableFuture<Integer> sendToFilter(String sessionFilter, String path, Bytes message);

    /**
     * Sends a message to a session.
     */
    void send(
        SessionId sessionId,
        String path,
        Bytes message,
        SendOptions options,
        SendCallback callback) throws SessionClosedException;

    /**
     * Sends a message to the sessions a filter selects, completing with the number of sessions sent
     * to.
     */
    void sendToFilter(
        String sessionFilter,
        String path,
        Bytes message,
        SendOptions options,
        SendToFilterCallback callback) throws SessionClosedException;

    /**
     * Sends a message to a session.
     */
    void send(
        SessionId sessionId,
        String path,
        Bytes message,
        SendCallback callback) throws SessionClosedException;

    /**
     * Sends a message to the sessions a filter selects, completing with the number of sessions sent
     * to.
     */
    void sendToFilter(
        String sessionFilter,
        String path,
        Bytes message,
        SendToFilterCallback callback) throws SessionClosedException;

    /**
     * Sends a message to a session.
     */
    void send(
        SessionId sessionId,
        String path,
        CharSequence message,
        SendCallback callback) throws SessionClosedException;

    /**
     * Sends a message to the sessions a filter selects, completing with the number of sessions sent
     * to.
     */
    void sendToFilter(
        String sessionFilter,
        String path,
        CharSequence message,
        SendToFilterCallback callback) throws SessionClosedException;

    /**
     * Sends a message to a session.
     */
    <C> void send(
        SessionId sessionId,
        String path,
        Bytes message,
        C context,
        SendContextCallback<C> callback) throws SessionClosedException;

    /**
     * Sends a message to the sessions a filter selects, completing with the number of sessions sent
     * to.
     */
    <C> void sendToFilter(
        String sessionFilter,
        String path,
        Bytes message,
        C context,
        SendToFilterContextCallback<C> callback) throws SessionClosedException;

    /**
     * Sends a message to a session.
     */
    <C> void send(
        SessionId sessionId,
        String path,
        CharSequence message,
        C context,
        SendContextCallback<C> callback) throws SessionClosedException;

    /**
     * Sends a message to the sessions a filter selects, completing with the number of sessions sent
     * to.
     */
    <C> void sendToFilter(
        String sessionFilter,
        String path,
        CharSequence message,
        C context,
        SendToFilterContextCallback<C> callback) throws SessionClosedException;

    /**
     * Sends a message to a session.
     */
    <C> void send(
        SessionId sessionId,
        String path,
        Bytes message,
        SendOptions options,
        C context,
        SendContextCallback<C> callback) throws SessionClosedException;

    /**
     * Sends a message to the sessions a filter selects, completing with the number of sessions sent
     * to.
     */
    <C> void sendToFilter(
        String sessionFilter,
        String path,
        Bytes message,
        SendOptions options,
        C context,
        SendToFilterContextCallback<C> callback) throws SessionClosedException;

    /**
     * Notified when a message to a session is delivered.
     */
    interface SendCallback extends Callback {

        /**
         * Notifies that the message was delivered.
         */
        void onComplete();
    }

    /**
     * Notified when a message to a session is delivered, with the message's context.
     *
     * @param <C> the context type
     */
    interface SendContextCallback<C> extends ContextCallback<C> {

        /**
         * @param context the context passed with the message
         */
        void onComplete(C context);
    }

    /**
     * Notified of the outcome of a message sent to the sessions a filter selects.
     */
    interface SendToFilterCallback {

        /**
         * @param numberSent the number of sessions sent to
         */
        void onComplete(int numberSent);

        /**
         * @param errors what is wrong with the filter
         */
        void onRejected(Collection<ErrorReport> errors);

        /**
         * @param errorReason why the request failed
         */
        void onError(ErrorReason errorReason);
    }

    /**
     * Notified of the outcome of a message sent to the sessions a filter selects, with the
     * message's context.
     *
     * @param <C> the context type
     */
    interface SendToFilterContextCallback<C> {

        /**
         * @param context the context passed with the message
         * @param numberSent the number of sessions sent to
         */
        void onComplete(C context, int numberSent);

        /**
         * @param context the context passed with the message
         * @param errors what is wrong with the filter
         */
        void onRejected(C context, Collection<ErrorReport> errors);

        /**
         * @param context the context passed with the message
         * @param errorReason why the request failed
         */
        void onError(C context, ErrorReason errorReason);
    }

    /**
     * Takes the messages that sessions send to a path.
     */
    interface MessageHandlerStream extends Stream {

        /**
         * @param sessionId the sender
         * @param path the path sent to
         * @param message the message
         * @param context its headers and the sender's properties
         */
        void onMessage(SessionId sessionId, String path, Content message, ReceiveContext context);
    }

    /**
     * Takes the messages that sessions send to a path, once registered.
     */
    interface MessageHandler {

        /**
         * @param path the path the handler is registered for
         * @param registration removes the handler when closed
         */
        void onActive(String path, Registration registration);

        /**
         * @param path the path the handler was registered for
         */
        void onClose(String path);

        /**
         * @param sessionId the sender
         * @param path the path sent to
         * @param message the message
         * @param context its headers and the sender's properties
         */
        void onMessage(SessionId sessionId, String path, Content message, ReceiveContext context);
    }

    /**
     * Takes the requests that sessions send to a path.
     *
     * @param <T> the request type
     * @param <R> the response type
     */
    interface RequestHandler<T, R> extends Stream {

        /**
         * @param request the request
         * @param context where it came from
         * @param responder takes the response
         */
        void onRequest(T request, RequestContext context, Responder<R> responder);

        /**
         * Where a request came from.
         */
        interface RequestContext {

            /**
             * @return the sender
             */
            SessionId getSessionId();

            /**
             * @return the path sent to
             */
            String getPath();

            /**
             * @return the sender's properties asked for
             */
            Map<String, String> getSessionProperties();
        }

        /**
         * Answers one request.
         *
         * @param <R> the response type
         */
        interface Responder<R> {

            /**
             * @param response the response
             */
            void respond(R response);

            /**
             * @param reason why the request is rejected
             */
            void reject(String reason);
        }
    }

    /**
     * Receives the responses of the sessions that a filtered request went to.
     *
     * @param <R> the response type
     */
    interface FilteredRequestCallback<R> {

        /**
         * @param sessionId a session that answered
         * @param response its response
         */
        void onResponse(SessionId sessionId, R response);

        /**
         * @param sessionId a session that failed to answer
         * @param throwable why
         */
        void onResponseError(SessionId sessionId, Throwable throwable);

        /**
         * @param errorReason why the request failed
         */
        void onError(ErrorReason errorReason);
    }
}
