/*
 * Writes a FilterResponse as its conversation id, then its session id, then a tag byte and either
 * a messaging response or an error reason, and reads the same sequence back. Each part is handed
 * to the serialiser for its type, all four supplied at construction, so this class only fixes the
 * order of the parts and the meaning of the tag. Read and write must keep the same order, since
 * nothing in the stream marks where one part ends and the next begins.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.session.impl.SessionIdSerialiser;
import com.dortaria.diffusion.types.ErrorReasonSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link FilterResponse}.
 */
@CommandSerialiser(
    spec = "filter-response",
    valueType = FilterResponse.class
)
public class FilterResponseSerialiser extends AbstractSerialiser<FilterResponse> {
    /**
     * Tag values that choose which of the two payloads follows the ids.
     */
    private static final byte MESSAGING_RESPONSE_TAG = 0;
    private static final byte ERROR_REASON_TAG = 1;

    private final ConversationIdSerialiser conversationSerialiser;
    private final SessionIdSerialiser sessionIdSerialiser;
    private final MessagingResponseSerialiser messagingResponseSerialiser;
    private final ErrorReasonSerialiser errorReasonSerialiser;


    /**
     * Constructor.
     *
     * @param conversationSerialiser serialiser for {@link ConversationId} contexts.
     * @param sessionIdSerialiser serialiser for session identifiers
     * @param messagingResponseSerialiser {@link MessagingResponseSerialiser}
     * @param errorReasonSerialiser {@link ErrorReasonSerialiser}
     */
    public FilterResponseSerialiser(
        ConversationIdSerialiser conversationSerialiser,
        SessionIdSerialiser sessionIdSerialiser,
        MessagingResponseSerialiser messagingResponseSerialiser,
        ErrorReasonSerialiser errorReasonSerialiser) {
        this.conversationSerialiser = conversationSerialiser;
        this.sessionIdSerialiser = sessionIdSerialiser;
        this.messagingResponseSerialiser = messagingResponseSerialiser;
        this.errorReasonSerialiser = errorReasonSerialiser;
    }


    @Override
    public FilterResponse readUnchecked(InputStream input) throws IOException {
        // The ids come first on both sides, so they are decoded before the tag decides the payload
        // type.
        ConversationId cid = conversationSerialiser.read(input);
        InternalSessionId sessionId = sessionIdSerialiser.read(input);

        // Only tag 0 leads to a messaging response; any other byte is taken as an error reason,
        // which matches write emitting 1 for that case.
        if (EncodedDataCodec.readByte(input) != MESSAGING_RESPONSE_TAG) {
            ErrorReason reason = errorReasonSerialiser.read(input);

            return new FilterResponse(cid, sessionId, reason);
        } else {
            MessagingResponse response = messagingResponseSerialiser.read(input);

            return new FilterResponse(cid, sessionId, response);
        }
    }


    @Override
    public void write(
        OutputStream output,
        FilterResponse value) throws IOException {
        conversationSerialiser.write(output, value.getContext());
        sessionIdSerialiser.write(output, value.getSessionId());

        // FilterResponse's public constructors each leave one of response and error reason null,
        // so a null response is taken to mean the error form.
        if (value.getResponse() != null) {
            EncodedDataCodec.writeByte(output, MESSAGING_RESPONSE_TAG);
            messagingResponseSerialiser.write(output, value.getResponse());
        } else {
            EncodedDataCodec.writeByte(output, ERROR_REASON_TAG);
            errorReasonSerialiser.write(output, value.getErrorReason());
        }
    }

}
