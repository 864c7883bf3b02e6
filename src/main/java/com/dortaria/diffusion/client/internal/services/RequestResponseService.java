/*
 * Answers messaging requests sent to this session on a path by finding the request stream
 * registered for that path and giving it the converted request. onRequest takes the path, datatype
 * and bytes from the request and passes them to onRequestReceivedInternal. That method looks up
 * the stream parameters in the registry, checks that the incoming datatype can be read as the
 * stream's request type, converts the bytes, and calls the stream with a responder. The server
 * receives UNHANDLED_MESSAGE when no stream is registered, INCOMPATIBLE_DATATYPE when the type
 * does not fit, CALLBACK_EXCEPTION when the stream throws, or whatever the responder sends.
 */
package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.features.Messaging;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.internal.streams.RequestStreamParameters;
import com.dortaria.diffusion.client.internal.streams.RequestStreamRegistry;
import com.dortaria.diffusion.command.ErrorReasonException;
import com.dortaria.diffusion.command.commands.control.client.MessagingResponse;
import com.dortaria.diffusion.command.commands.send.MessagingSendRequest;
import com.dortaria.diffusion.command.receiver.CommandService;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.InvalidDataException;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.logs.i18n.I18nUtils;

/**
 * Reverse service for a messaging request.
 */
public final class RequestResponseService implements CommandService<MessagingSendRequest, MessagingResponse, InternalSession> {
    private static final I18nLogger LOG = I18nLogger.getLogger(RequestResponseService.class);

    private final RequestStreamRegistry registry;

    /**
     * Constructor.
     * @param registry a messaging stream registry to query for registered
     * stream parameters in response to requests.
     */
    public RequestResponseService(RequestStreamRegistry registry) {
        this.registry = registry;
    }

    private <T, R> void onRequestReceivedInternal(
        ServiceCallback<MessagingResponse> callback,
        InternalSession session, String path,
        DataType<?> datatype, IBytes request) {
        RequestStreamParameters set = registry.getStreamToNotify(path);
        // A null lookup result means no stream is registered for the path. The failure text names
        // both this session's id and the path.
        if (set == null) {
            LOG.debug("There are no request streams registered to path {}", path);
            // Nothing was registered to deal with the message
            callback.fail(ErrorReason.UNHANDLED_MESSAGE,
                    "Session " + session.getSessionId() + " has no registered streams for message sent to path '" +
                            path + "'");
        }
        else {
            // The request type, response DataType and stream are read back with unchecked casts.
            // They must have been stored together with matching type arguments for the conversion
            // and the call below to line up.
            final Class<T> requestType = set.getRequestType();
            @SuppressWarnings("unchecked")
            final DataType<? super R> responseDataType = (DataType<? super R>) set.getResponseDataType();
            @SuppressWarnings("unchecked")
            final Messaging.RequestStream<T, R> stream = (Messaging.RequestStream<T, R>) set.getRequestStream();

            @SuppressWarnings("TypeMayBeWeakened")
            final ResponderImpl<R> responder = new ResponderImpl<>(callback, responseDataType);

            if (datatype.canReadAs(requestType)) {

                final T converted;
                try {
                    converted = datatype.readAs(requestType, request);
                }
                catch (final IllegalArgumentException | InvalidDataException e) {
                    if (LOG.isErrorEnabled()) {
                        LOG.error("Failed to convert {} datatype to {}",
                            datatype.getTypeName(), requestType);
                    }
                    stream.onError(ErrorReason.INVALID_DATA);
                    return;
                }

                try {
                    stream.onRequest(path, converted, responder);
                }
                catch (RuntimeException e) {
                    LOG.error("MESSAGING_REQUEST_EXCEPTION", e);
                    callback.fail(ErrorReason.CALLBACK_EXCEPTION, e.getMessage());
                }
            }
            else {
                final I18nLogger.Translation diagnostic = I18nUtils.formatMessage(
                    "MESSAGING_REQUEST_INCOMPATIBLE", datatype, path, stream);
                LOG.debug(diagnostic);
                // Respond to server with rejection
                callback.fail(ErrorReason.INCOMPATIBLE_DATATYPE, diagnostic.getText());
            }
        }
    }

    @Override
    public void onRequest(InternalSession session, MessagingSendRequest request,
            ServiceCallback<MessagingResponse> callback) {
        onRequestReceivedInternal(
            callback, session,
            request.getPath(), request.getDataType(), request.getRequest());
    }

    /**
     * Sends a stream's answer to the server through the callback for one request.
     */
    private static final class ResponderImpl<R> implements Messaging.RequestStream.Responder<R> {
        private final ServiceCallback<MessagingResponse> callback;
        private final DataType<? super R> responseDataType;

        private ResponderImpl(ServiceCallback<MessagingResponse> callback, final DataType<? super R> responseDataType) {
            this.callback = callback;
            this.responseDataType = responseDataType;
        }

        @Override
        public void reject(String reason) {
            // A rejection becomes a REJECTED_REQUEST failure that carries the stream's reason
            // text.
            callback.fail(ErrorReasonException.REJECTED_REQUEST, reason);
        }

        @Override
        public void respond(R response) {
            // The response is serialized with the stream's registered response DataType, and the
            // MessagingResponse is tagged with that type.
            final IBytes converted = ArrayIBytes.toIBytes(responseDataType.toBytes(response));
            final MessagingResponse resp = new MessagingResponse(responseDataType, converted);
            callback.respond(resp);
        }

    }
}
