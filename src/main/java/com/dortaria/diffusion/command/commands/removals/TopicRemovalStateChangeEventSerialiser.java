/*
 * Encodes a TopicRemovalStateChangeEvent as a 32-bit topic ID followed by a boolean flag, and
 * decodes that same layout back into a new event.
 */
package com.dortaria.diffusion.command.commands.removals;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link Serialiser} for {@link TopicRemovalStateChangeEvent}.
 */
@CommandSerialiser(spec="topic-removal-state-change-event", valueType=TopicRemovalStateChangeEvent.class)
public final class TopicRemovalStateChangeEventSerialiser extends AbstractSerialiser<TopicRemovalStateChangeEvent> {

    /**
     * Constructor.
     */
    public TopicRemovalStateChangeEventSerialiser() {

        super();
    }

    @Override
    protected TopicRemovalStateChangeEvent readUnchecked(InputStream stream) throws IOException {

        // Fields are read in the order write emits them; the topic ID must come before the
        // satisfied flag, or each field would be decoded from the other's bytes.
        final int topicId = EncodedDataCodec.readInt32(stream);
        final boolean isSatisfied = EncodedDataCodec.readBoolean(stream);
        return new TopicRemovalStateChangeEvent(topicId, isSatisfied);
    }

    @Override
    public void write(OutputStream stream, TopicRemovalStateChangeEvent value) throws IOException {

        // Emits exactly the layout readUnchecked expects: the ID first, then the flag.
        EncodedDataCodec.writeInt32(stream, value.getTopicId());
        EncodedDataCodec.writeBoolean(stream, value.isSatisfied());
    }
}
