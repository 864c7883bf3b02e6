/*
 * Encodes a TopicRemovalStateResponse as a boolean satisfied flag followed by a 32-bit
 * subscription count, and reads that layout back through the two-argument constructor.
 */
package com.dortaria.diffusion.command.commands.removals;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link Serialiser} for {@link TopicRemovalStateResponse}.
 */
@CommandSerialiser(spec="topic-removal-state-response", valueType=TopicRemovalStateResponse.class)
public final class TopicRemovalStateResponseSerialiser extends AbstractSerialiser<TopicRemovalStateResponse> {

    /**
     * Constructor.
     */
    public TopicRemovalStateResponseSerialiser() {

        super();
    }

    @Override
    protected TopicRemovalStateResponse readUnchecked(InputStream stream) throws IOException {

        // The flag precedes the count, the reverse of the change-event layout, so the two
        // serialisers cannot read each other's bytes.
        final boolean isSatisfied = EncodedDataCodec.readBoolean(stream);
        final int subscriptionCount = EncodedDataCodec.readInt32(stream);
        // Always builds a new instance, even when the values match UNSATISFIED or
        // SATISFIED_NO_SUBSCRIPTIONS, so callers must compare results with equals rather than ==.
        return new TopicRemovalStateResponse(isSatisfied, subscriptionCount);
    }

    @Override
    public void write(OutputStream stream, TopicRemovalStateResponse value) throws IOException {

        EncodedDataCodec.writeBoolean(stream, value.isSatisfied());
        EncodedDataCodec.writeInt32(stream, value.getSubscriptionCount());
    }
}
