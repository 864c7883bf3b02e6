/*
 * Encodes and decodes an AddTopicRequest as a topic path string, a 32-bit details reference and
 * the topic details, then a single flag byte followed by the content only when the flag is 1.
 * Subclasses choose the details and content serialisers through the constructor. The read and
 * write methods are final, so every subclass shares this wire layout. A null content is written as
 * flag 0 with nothing after it, and reading maps flag 0 back to null.
 */
package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.client.content.Content;
import com.dortaria.diffusion.content.ContentSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.topics.details.InternalTopicDetails;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Abstract serialiser for {@link AddTopicRequest}.
 */
abstract class AbstractAddTopicRequestSerialiser extends AbstractSerialiser<AddTopicRequest> {

    private final Serialiser<InternalTopicDetails> theTopicDetailsSerialiser;
    private final ContentSerialiser theContentSerialiser;

    /**
     * Constructor.
     *
     * @param topicDetailsSerialiser
     *            {@link Serialiser} for {@link InternalTopicDetails}.
     * @param contentSerialiser
     *            {@link Serialiser} for {@link Content}.
     */
    AbstractAddTopicRequestSerialiser(
            Serialiser<InternalTopicDetails> topicDetailsSerialiser,
            ContentSerialiser contentSerialiser) {
        this.theTopicDetailsSerialiser = topicDetailsSerialiser;
        this.theContentSerialiser = contentSerialiser;
    }

    @Override
    protected final AddTopicRequest readUnchecked(InputStream stream)
            throws IOException {
        String topicPath =
                EncodedDataCodec.readString(stream);
        int reference =
                EncodedDataCodec.readInt32(stream);

        InternalTopicDetails topicDetails =
                theTopicDetailsSerialiser.read(stream);

        // The flag tells whether content follows; any value other than 0 or 1 means the stream
        // does not hold a valid request.
        byte contentOption =
                EncodedDataCodec.readByte(stream);
        Content content;

        if (contentOption == 1) {
            content = theContentSerialiser.read(stream);
        } else if (contentOption == 0) {
            content = null;
        } else {
            // Fails rather than guessing, since without a valid flag the reader cannot know
            // whether content bytes follow.
            throw new IOException("Invalid content option value");
        }

        return new AddTopicRequest(topicPath, reference, topicDetails, content);
    }

    @Override
    public final void write(OutputStream stream, AddTopicRequest value)
            throws IOException {

        EncodedDataCodec.writeString(stream, value.getTopicPath());

        EncodedDataCodec.writeInt32(stream, value.getReference());

        theTopicDetailsSerialiser.write(stream, value.getTopicDetails());

        // A request with null content ends with the single byte 0; one with content ends with 1
        // followed by the content's own encoding.
        Content content = value.getContent();
        if (content == null) {
            EncodedDataCodec.writeByte(stream, (byte) 0);
        } else {
            EncodedDataCodec.writeByte(stream, (byte) 1);

            theContentSerialiser.write(stream, content);
        }
    }
}
