package com.dortaria.diffusion.client.features;

import com.dortaria.diffusion.client.callbacks.Callback;
import com.dortaria.diffusion.client.callbacks.ContextCallback;
import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.callbacks.Stream;
import com.dortaria.diffusion.client.content.Content;
import com.dortaria.diffusion.client.session.Feature;
import com.dortaria.diffusion.client.topics.TopicSelector;
import com.dortaria.diffusion.client.types.ReceiveContext;
import com.dortaria.diffusion.client.types.SendOptions;
import com.dortaria.diffusion.datatype.Bytes;

import java8.util.concurrent.CompletableFuture;

/**
 * Sends messages and requests, and receives those sent to this session.
 */
public interface Messaging extends Feature {

    /**
     * Adds a stream for messages that no other stream takes.
     */
    void addFallbackMessageStream(MessageStream stream);

    /**
     * Adds a stream for messages sent to the selected paths.
     */
    void addMessageStream(TopicSelector selector, MessageStream stream);

    /**
     * Adds a stream for messages sent to the selected paths.
     */
    void addMessageStream(String topics, MessageStream stream);

    /**
     * Removes a message stream.
     */
    void removeMessageStream(MessageStream stream);

    /**
     * Removes the request stream of a path.
     */
    RequestStream<?, ?> removeRequestStream(String path);

    /**
     * Sends a message to the server, on a path.
     */
    CompletableFuture<?> send(String path, CharSequence message);

    /**
     * Sends a message to the server, on a path.
     */
    CompletableFuture<?> send(String path, Bytes message);

    /**
     * Sends a message to the server, on a path.
     */
    CompletableFuture<?> send(String path, Bytes message, SendOptions options);

    /**
     * Sends a message to the server, on a path.
     */
    void send(String path, CharSequence message, SendCallback callback);

    /**
     * Sends a message to the server, on a path.
     */
    void send(String path, Bytes message, SendCallback callback);

    /**
     * Sends a message to the server, on a path.
     */
    void send(String path, Bytes message, SendOptions options, SendCallback callback);

    /**
     * Sends a message to the server, on a path.
     */
    <C> void send(String path, CharSequence message, C context, SendContextCallback<C> callback);

    /**
     * Sends a message to the server, on a path.
     */
    <C> void send(String path, Bytes message, C context, SendContextCallback<C> callback);

    /**
     * Sends a message to the server, on a path.
     */
    <C> void send(String path, Bytes message, SendOptions options, C context, SendContextCallback<C> callback);

    /**
     * Sends a request to the handler of a path.
     */
    <T, R> CompletableFuture<R> sendRequest(String path, T request, Class<T> requestType, Class<R> responseType);

    /**
     * Sets the stream that takes the requests sent to this session on a path.
     */
    <T, R> RequestStream<?, ?> setRequestStream(String path, Class<? extends T> requestType, Class<? super R> responseType, RequestStream<T, R> stream);

    /**
     * Takes the messages sent to this session.
     */
    interface MessageStream extends Stream {

        /**
         * @param path the path the message was sent on
         * @param message the message
         * @param context its headers and sender's properties
         */
        void onMessageReceived(String path, Content message, ReceiveContext context);
    }

    /**
     * Takes the requests sent to this session on a path.
     *
     * @param <T> the request type
     * @param <R> the response type
     */
    interface RequestStream<T, R> {

        /**
         * @param path the path the request was sent on
         * @param request the request
         * @param responder takes the response
         */
        void onRequest(String path, T request, Responder<R> responder);

        /**
         * Notifies that the stream is closed.
         */
        void onClose();

        /**
         * @param errorReason why the stream failed
         */
        void onError(ErrorReason errorReason);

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
     * Notified when a message sent has been delivered.
     */
    interface SendCallback extends Callback {

        /**
         * Notifies that the message was delivered.
         */
        void onComplete();
    }

    /**
     * Notified when a message sent has been delivered, with the context passed with it.
     *
     * @param <C> the context type
     */
    interface SendContextCallback<C> extends ContextCallback<C> {

        /**
         * @param context the context passed with the message
         */
        void onComplete(C context);
    }
}
