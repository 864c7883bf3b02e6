package com.dortaria.diffusion.topics.details.serialisers;

import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.common.BooleanSerialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.topics.details.TopicDetails;
import com.dortaria.diffusion.topics.details.TopicDetailsAttributes;
import com.dortaria.diffusion.topics.details.TopicProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Abstract base class for the serialisers of
 * {@link com.dortaria.diffusion.topics.details.TopicDetails}.
 *
 */
abstract class AbstractTopicDetailsSubSerialiser<T extends TopicDetails>
    extends AbstractSerialiser<T> {

    /**
     * Serialiser for topic properties.
     */
    private final Serialiser<TopicProperties> theTopicPropertiesSerialiser;

    /**
     * Serialiser for booleans.
     */
    private final BooleanSerialiser theBooleanSerialiser;

    /**
     * Create an instance.
     *
     * @param topicPropertiesSerialiser a serialiser for topic properties
     * @param booleanSerialiser a serialiser for booleans
     */
    AbstractTopicDetailsSubSerialiser(
        Serialiser<TopicProperties> topicPropertiesSerialiser,
        BooleanSerialiser booleanSerialiser) {
        theTopicPropertiesSerialiser = topicPropertiesSerialiser;
        theBooleanSerialiser = booleanSerialiser;
    }

    /**
     * Read the common attributes as deserialised from the backing stream.
     *
     * @param input stream to read attributes from
     *
     * @return the common attributes for this topic
     *
     * @throws IOException if the attributes could not be read
     */
    private TopicDetails.Attributes readAttributes(InputStream input) throws
        IOException {

        // Leading flag is read and ignored
        readBoolean(input);

        // Read order: leading flag, unsubscribe flag, creator session id, then properties.
        // writeCommonAttributes must write the same sequence.
        boolean unsubscribeOnRemove = readBoolean(input);
        String creatorSessionId = EncodedDataCodec.readString(input);
        TopicProperties topicProperties =
            theTopicPropertiesSerialiser.read(input);

        // This calls the subclass overload, which reads any type-specific fields that follow the
        // properties.
        return
            readAttributes(input, new TopicDetailsAttributes.BaseAttributes(
                unsubscribeOnRemove,
                creatorSessionId,
                topicProperties));
    }

    /**
     * Write the common attributes to the backing stream.
     *
     * @param output stream to write attributes to
     * @param attributes the common attributes for this topic
     *
     * @throws IOException if the attributes could not be written
     */
    private void writeCommonAttributes(
        OutputStream output,
        TopicDetails.Attributes attributes) throws IOException {

        // Leading flag is always written as true
        writeBoolean(output, true);

        // tidiesOnUnsubscribe and getReference occupy the positions read back as
        // unsubscribeOnRemove and creatorSessionId; the positions, not the names, must match.
        writeBoolean(output, attributes.tidiesOnUnsubscribe());
        EncodedDataCodec.writeString(output, attributes.getReference());
        // The cast requires the attributes to implement TopicDetailsAttributes; any other
        // implementation fails with ClassCastException.
        theTopicPropertiesSerialiser.write(
            output,
            ((TopicDetailsAttributes) attributes).getTopicProperties());
    }

    /**
     * @param input stream to read from
     *
     * @return deserialised boolean
     *
     * @throws IOException if the boolean could not be read
     */
    protected final boolean readBoolean(InputStream input) throws IOException {
        return theBooleanSerialiser.read(input).booleanValue();
    }

    /**
     * @param output stream to write to
     * @param value the boolean value to be serialised
     *
     * @throws IOException if the boolean could not be written
     */
    protected final void writeBoolean(
        OutputStream output,
        boolean value) throws IOException {
        theBooleanSerialiser.write(output, Boolean.valueOf(value));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final T readUnchecked(InputStream input) throws IOException {
        // Layout: a schema option byte (0 = BASIC, nothing follows; 1 = schema data follows), then
        // an attributes option byte (0 = SCHEMA level, 1 = full attributes). For example, BASIC is
        // [0], and SCHEMA level with no schema data is [1, 0].
        byte schemaOption = EncodedDataCodec.readByte(input);
        switch (schemaOption) {
        case 0:
            return basicDetails();

        case 1:
            // Schema data sits before the attributes option byte, so readSchema must consume
            // exactly what was written there. The default reads nothing.
            readSchema(input);

            byte attributesOption = EncodedDataCodec.readByte(input);
            switch (attributesOption) {
            case 0:
                // Null attributes mark the SCHEMA level, so every createDetails must accept null.
                return createDetails(null);

            case 1:
                // Attributes are read only when the option byte is 1, matching the non-BASIC,
                // non-SCHEMA branch of write.
                TopicDetails.Attributes attributes = readAttributes(input);
                return createDetails(attributes);

            default:
                throw new IOException("Invalid attributes option");
            }

        default:
            throw new IOException("Invalid schema option");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void write(OutputStream output, T details) throws IOException {
        // BASIC and SCHEMA are tested explicitly, so every other level is written with full
        // attributes. Nothing is written between the two option bytes, which matches the default
        // readSchema.
        TopicDetails.Level detailLevel = details.getLevel();
        if (detailLevel == TopicDetails.Level.BASIC) {
            EncodedDataCodec.writeByte(output, (byte) 0);
        }
        else {
            EncodedDataCodec.writeByte(output, (byte) 1);
            if (detailLevel == TopicDetails.Level.SCHEMA) {
                EncodedDataCodec.writeByte(output, (byte) 0);
            }
            else {
                EncodedDataCodec.writeByte(output, (byte) 1);

                // Attributes must be non-null at this level. Common attributes go first and
                // subclass extras follow, the same order readAttributes uses.
                TopicDetails.Attributes attributes = details.getAttributes();
                writeCommonAttributes(output, attributes);
                writeAdditionalAttributes(output, attributes);
            }
        }
    }

    /**
     * Create basic topic details for this topic type.
     *
     * @return new basic topic details for that topic type
     */
    protected abstract T basicDetails();

    /**
     * Create topic details for this topic type with the given attributes.
     *
     * @param attributes may be null in case of a pure, attributeless schema
     *
     * @return new topic details for the type with the given attributes
     */
    protected abstract T createDetails(TopicDetails.Attributes attributes);

    /**
     * Deserialise the given stream into the complete set of attributes for the
     * topic type associated with this subserialiser.
     *
     * @param input stream to read attributes from
     * @param baseAttributes the common attributes that have already been read
     *   from the stream
     *
     * @return the decoded remainder of the attributes
     *
     * @throws IOException if the attributes could not be read
     */
    protected abstract TopicDetails.Attributes readAttributes(
        InputStream input,
        TopicDetailsAttributes.BaseAttributes baseAttributes) throws IOException;

    /**
     * Read the schema portion of the topic details from the given stream.
     *
     * @param input stream to read attributes from
     *
     * @throws IOException if the schema could not be read
     */
    protected void readSchema(InputStream input) throws IOException {}

    /**
     * Serialise the given topic details to the backing stream.
     *
     * @param output stream to write attributes to
     * @param attributes the attributes to be written to the stream
     *
     * @throws IOException if the attributes could not be written
     */
    protected void writeAdditionalAttributes(
        OutputStream output,
        TopicDetails.Attributes attributes) throws IOException {}
}
