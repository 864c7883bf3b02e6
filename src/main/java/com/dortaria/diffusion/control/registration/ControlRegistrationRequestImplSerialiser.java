/*
 * Reads and writes a control registration request whose key is plain control registration
 * parameters, followed by a conversation id. The base class reads and writes both fields, and
 * completeRead only constructs the request.
 */
package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serialiser for implementations of {@link ControlRegistrationRequestImpl}.
 * 
 */
@SuppressWarnings("javadoc")
@CommandSerialiser(spec = "control-registration-request-impl",
    valueType = ControlRegistrationRequestImpl.class)
public class ControlRegistrationRequestImplSerialiser
    extends
    AbstractControlRegistrationRequestSerialiser<ControlRegistrationRequestImpl, ControlRegistrationParameters> {

    /**
     * @param controlRegistrationParametersSerialiser
     * @param conversationIDSerialiser
     */
    public ControlRegistrationRequestImplSerialiser(
        ControlRegistrationParametersSerialiser controlRegistrationParametersSerialiser,
        ConversationIdSerialiser conversationIDSerialiser) {
        // This parameters serialiser fixes the key's wire form to a service id followed by a
        // control group, with no extra fields.
        super(controlRegistrationParametersSerialiser, conversationIDSerialiser);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ControlRegistrationRequestImpl completeRead(
        InputStream inputStream,
        ControlRegistrationParameters controlRegistrationParameters,
        ConversationId conversationID)
        throws IOException {
        // The stream is left untouched here, because the base has already read the parameters and
        // the conversation id.
        return new ControlRegistrationRequestImpl(controlRegistrationParameters, conversationID);
    }
}
