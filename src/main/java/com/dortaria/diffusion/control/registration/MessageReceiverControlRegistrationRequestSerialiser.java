/*
 * Decodes message receiver control registration requests on top of the shared request serialiser,
 * which is given the parameters serialiser and the conversation ID serialiser. The base class
 * supplies the decoded parameters and conversation ID, and completeRead only combines them into a
 * request without reading more bytes.
 */
package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;

import java.io.IOException;
import java.io.InputStream;

/**
 * {@link Serialiser} for {@link MessageReceiverControlRegistrationRequest} instances.
 *
 */
@CommandSerialiser(spec = "message-receiver-control-registration-request",
        valueType = MessageReceiverControlRegistrationRequest.class)
public final class MessageReceiverControlRegistrationRequestSerialiser
        extends
        AbstractControlRegistrationRequestSerialiser<MessageReceiverControlRegistrationRequest, MessageReceiverControlRegistrationParameters> {

    public MessageReceiverControlRegistrationRequestSerialiser(
            MessageReceiverControlRegistrationParametersSerialiser parametersSerialiser,
            ConversationIdSerialiser conversationIDSerialiser) {
        super(parametersSerialiser, conversationIDSerialiser);
    }

    @Override
    protected MessageReceiverControlRegistrationRequest completeRead(
            InputStream stream, MessageReceiverControlRegistrationParameters parameters,
            ConversationId conversationID) throws IOException {
        // No request-specific fields follow the parameters and conversation ID, so the stream is
        // left untouched here.
        return new MessageReceiverControlRegistrationRequest(parameters, conversationID);
    }
}
