/*
 * Delivers messages sent to this session to each local message stream that the registry selects
 * for the message path. With no matching streams, onRequest logs the case and fails the request
 * with UNHANDLED_MESSAGE. Otherwise it calls every matching stream with shared content and
 * context, then acknowledges the request.
 */
package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.content.Content;
import com.dortaria.diffusion.client.features.Messaging;
import com.dortaria.diffusion.client.internal.routing.ReceiveContextImpl;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.internal.streams.MessageStreamRegistry;
import com.dortaria.diffusion.command.commands.send.SendRequest;
import com.dortaria.diffusion.command.receiver.CommandService;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.session.impl.InternalSessionId;

import java.util.Set;

import org.slf4j.Logger;

/**
 * Receives messages sent to this session.
 */
public final class MessageService implements CommandService<SendRequest, Void, InternalSession> {
    private static final Logger LOG = I18nLogger.getLogger(MessageService.class);

    /**
     * Decides, from the message path, which streams receive a message.
     */
    private final MessageStreamRegistry messageStreamRegistry;

    /**
     * Constructor.
     *
     * @param messageStreamRegistry to use to determine
     *        which streams to give this message to.
     */
    public MessageService(MessageStreamRegistry messageStreamRegistry) {
        this.messageStreamRegistry = messageStreamRegistry;
    }

    @Override
    public String toString() {
        return MessageService.class.getSimpleName();
    }

    @Override
    public void onRequest(
        final InternalSession session,
        SendRequest request,
        final ServiceCallback<Void> callback) {

        final String topicPath = request.getMessagePath();
        final Set<Messaging.MessageStream> streamsToNotify = messageStreamRegistry.getStreamsToNotify(topicPath);

        // An empty set fails the request, so the sender learns that nothing handled the message.
        if (streamsToNotify.isEmpty()) {
            final InternalSessionId internalSessionId = session.getSessionId();

            LOG.info("MESSAGING_NO_STREAMS", internalSessionId, topicPath);
            callback.fail(
                ErrorReason.UNHANDLED_MESSAGE,
                "Session " + internalSessionId + " has no registered streams for message sent to path '" +
                    request.getMessagePath() + "'");
        } else {
            // Set up context
            Content content = request.getContent();
            // One context, built from headers only, is created once and shared by every stream for
            // this message.
            ReceiveContextImpl context = new ReceiveContextImpl(request.getSendOptions().getHeaderList());

            for (Messaging.MessageStream messageStream: streamsToNotify) {
                // Notify the stream
                try {
                    messageStream.onMessageReceived(topicPath, content, context);
                } catch (Exception e) {
                    LOG.error("MESSAGING_STREAM_EXCEPTION", messageStream, e);
                }
            }

            // The acknowledgement is sent after every stream has been called, even if some of them
            // threw.
            callback.respond(null);
        }
    }
}
