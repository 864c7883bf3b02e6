/*
 * Decodes topic control registration requests by letting the shared request serialiser read the
 * topic parameters, through the supplied parameters serialiser, and then the conversation ID.
 * completeRead pairs the two into a request without reading more, so the encoded request is just
 * those two parts.
 */
package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;

import java.io.IOException;
import java.io.InputStream;

/**
 * {@link Serialiser} for {@link TopicControlRegistrationRequest} instances.
 *
 */
@CommandSerialiser(spec = "topic-control-registration-request", valueType = TopicControlRegistrationRequest.class)
public class TopicControlRegistrationRequestSerialiser
        extends
        AbstractControlRegistrationRequestSerialiser<TopicControlRegistrationRequest, TopicControlRegistrationParameters> {

    public TopicControlRegistrationRequestSerialiser(
            TopicControlRegistrationParametersSerialiser parametersSerialiser,
            ConversationIdSerialiser conversationIDSerialiser) {
        // The parameters serialiser passed here decides which parameter format is decoded: the
        // single topic path variant.
        super(parametersSerialiser, conversationIDSerialiser);
    }

    @Override
    protected TopicControlRegistrationRequest completeRead(InputStream stream,
            TopicControlRegistrationParameters parameters, ConversationId conversationID) throws IOException {
        return new TopicControlRegistrationRequest(parameters, conversationID);
    }
}
