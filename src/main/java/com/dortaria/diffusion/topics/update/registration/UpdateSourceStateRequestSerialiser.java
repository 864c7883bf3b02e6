/*
 * Turns an UpdateSourceStateRequest into bytes and back as three fields in a fixed order:
 * conversation id, old state, then new state. The id goes through the injected
 * ConversationIdSerialiser, and both states go through the same state serialiser. readUnchecked
 * reads in exactly the order that write writes, so the two methods must change together.
 */
package com.dortaria.diffusion.topics.update.registration;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.topics.update.UpdateSourceState;
import com.dortaria.diffusion.topics.update.UpdateSourceStateSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link UpdateSourceStateRequest} objects.
 *
 */
@CommandSerialiser(
    spec = "update-source-state-request",
    valueType = UpdateSourceStateRequest.class)
public class UpdateSourceStateRequestSerialiser extends
    AbstractSerialiser<UpdateSourceStateRequest> {

    private final ConversationIdSerialiser cSerialiser;
    /**
     * This field is typed as a plain Serialiser of UpdateSourceState, although the constructor
     * requires the concrete UpdateSourceStateSerialiser, and the same instance encodes both
     * states.
     */
    private final Serialiser<UpdateSourceState> stateSerialiser;

    /**
     * Constructor.
     *
     * @param cSerialiser The serialiser for conversation ids.
     * @param stateSerialiser The serialiser for update source states.
     */
    public UpdateSourceStateRequestSerialiser(
        ConversationIdSerialiser cSerialiser,
        UpdateSourceStateSerialiser stateSerialiser) {
        this.cSerialiser = cSerialiser;
        this.stateSerialiser = stateSerialiser;
    }

    @Override
    protected UpdateSourceStateRequest readUnchecked(InputStream in)
        throws IOException {
        final ConversationId cid = this.cSerialiser.read(in);
        // Both states share one encoding, so only their position tells them apart: the first state
        // read is the old one.
        final UpdateSourceState oldState = this.stateSerialiser.read(in);
        final UpdateSourceState newState = this.stateSerialiser.read(in);

        return new UpdateSourceStateRequest(cid, oldState, newState);
    }

    @Override
    public void write(OutputStream out, UpdateSourceStateRequest request)
        throws IOException {
        this.cSerialiser.write(out, request.getConversationId());
        // The old state is written before the new one, and reversing these writes would make
        // readUnchecked return a request with the states swapped.
        this.stateSerialiser.write(out, request.getOldState());
        this.stateSerialiser.write(out, request.getNewState());
    }
}
