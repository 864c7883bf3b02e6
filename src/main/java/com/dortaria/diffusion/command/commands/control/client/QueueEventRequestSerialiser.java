/*
 * Converts a QueueEventRequest to and from a byte stream by handing each of its four parts to one
 * of the serialisers passed to the constructor. Writing emits the queue event, session id, message
 * queue policy and conversation context in that order. Reading consumes them in the same order.
 * The two methods must therefore change together.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.session.impl.SessionIdSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Serialiser for {@code QueueEventRequest}. */
@CommandSerialiser(
        spec = "queue-event-request",
        valueType = QueueEventRequest.class
)
public final class QueueEventRequestSerialiser extends AbstractSerialiser<QueueEventRequest> {

    /**
     * The four delegates are stored once by the constructor, which does no checks. They are then
     * shared by every read and write call on this instance.
     */
    private final QueueEventSerialiser queueEventSerialiser;
    private final SessionIdSerialiser sessonIdSerialiser;
    private final MessageQueuePolicySerialiser messageQueuePolicySerialiser;
    private final ConversationIdSerialiser conversationIdSerialiser;

    /**
     * Constructor.
     *
     * @param queueEventSerialiser        the queue event serialiser to use
     * @param sessonIdSerialiser          the session id serialiser to use
     * @param messageQueuePolicySerialiser    the message queue policy serialiser to use
     * @param conversationIdSerialiser    the conversation id serialiser to use
     */
    public QueueEventRequestSerialiser(
            QueueEventSerialiser queueEventSerialiser,
            SessionIdSerialiser sessonIdSerialiser,
            MessageQueuePolicySerialiser messageQueuePolicySerialiser,
            ConversationIdSerialiser conversationIdSerialiser) {

        this.queueEventSerialiser = queueEventSerialiser;
        this.sessonIdSerialiser = sessonIdSerialiser;
        this.messageQueuePolicySerialiser = messageQueuePolicySerialiser;
        this.conversationIdSerialiser = conversationIdSerialiser;
    }

    @Override
    public QueueEventRequest readUnchecked(InputStream in) throws IOException {
        // Java evaluates constructor arguments left to right, so the stream is consumed in
        // argument order. Swapping two arguments would read one field's bytes with another field's
        // serialiser.
        return
            new QueueEventRequest(
                queueEventSerialiser.read(in),
                sessonIdSerialiser.read(in),
                messageQueuePolicySerialiser.read(in),
                conversationIdSerialiser.read(in));
    }

    @Override
    public void write(OutputStream out, QueueEventRequest value) throws IOException {
        queueEventSerialiser.write(out, value.getQueueEvent());
        sessonIdSerialiser.write(out, value.getSessionId());
        messageQueuePolicySerialiser.write(out, value.getMessageQueuePolicy());
        // The context goes last because a reader decodes it last and passes it as the fourth
        // constructor argument of QueueEventRequest.
        conversationIdSerialiser.write(out, value.getContext());
    }
}
