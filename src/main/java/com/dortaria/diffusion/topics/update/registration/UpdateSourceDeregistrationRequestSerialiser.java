/*
 * Turns an UpdateSourceDeregistrationRequest into bytes and back. The wire form holds only the
 * request's conversation id, which the injected ConversationIdSerialiser writes and reads. The
 * annotation tags the class with the "update-source-deregistration-request" spec and its value
 * type. write and readUnchecked mirror each other, so a field added to one must be added to the
 * other at the same position.
 */
package com.dortaria.diffusion.topics.update.registration;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link UpdateSourceDeregistrationRequest} objects.
 *
 */
@CommandSerialiser(
    spec = "update-source-deregistration-request",
    valueType = UpdateSourceDeregistrationRequest.class)
public class UpdateSourceDeregistrationRequestSerialiser extends
    AbstractSerialiser<UpdateSourceDeregistrationRequest> {

    private final ConversationIdSerialiser cSerialiser;

    /**
     * Constructor.
     *
     * @param cSerialiser The serialiser to use for the request conversation id.
     */
    public UpdateSourceDeregistrationRequestSerialiser(
        ConversationIdSerialiser cSerialiser) {
        this.cSerialiser = cSerialiser;
    }

    @Override
    protected UpdateSourceDeregistrationRequest readUnchecked(InputStream in)
        throws IOException {
        // The conversation id is the only field, so this single read consumes the whole encoded
        // request.
        final ConversationId cid = cSerialiser.read(in);
        return new UpdateSourceDeregistrationRequest(cid);
    }

    @Override
    public void write(OutputStream out, UpdateSourceDeregistrationRequest request)
        throws IOException {
        this.cSerialiser.write(out, request.getConversationId());
    }
}
