/*
 * Reads and writes slave topic details after the base class has dealt with the level bytes and the
 * common attributes. At the full level, one master-topic string follows the topic properties.
 * Reading mirrors writing: the base attributes are read first, then readAttributes reads that
 * string.
 */
package com.dortaria.diffusion.topics.details.serialisers;

import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.common.BooleanSerialiser;
import com.dortaria.diffusion.topics.details.SlaveTopicDetails;
import com.dortaria.diffusion.topics.details.SlaveTopicDetailsImpl;
import com.dortaria.diffusion.topics.details.TopicDetails;
import com.dortaria.diffusion.topics.details.TopicDetailsAttributes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sub-serialiser for
 * {@link com.dortaria.diffusion.topics.details.SlaveTopicDetails}.
 *
 */
public final class SlaveTopicDetailsSubSerialiser
    extends AbstractTopicDetailsSubSerialiser<SlaveTopicDetails> {

    /**
     * The instance to be returned for the basic level.
     */
    private static final SlaveTopicDetails BASIC_DETAILS =
        new SlaveTopicDetailsImpl(null);

    /**
     * Create an instance.
     *
     * @param topicPropertiesSerialiser a serialiser for topic properties
     * @param booleanSerialiser a serialiser for booleans
     */
    public SlaveTopicDetailsSubSerialiser(
        AbstractTopicPropertiesSerialiser topicPropertiesSerialiser,
        BooleanSerialiser booleanSerialiser) {
        // All state lives in the base class; this subclass only adds the master-topic field.
        super(topicPropertiesSerialiser, booleanSerialiser);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeAdditionalAttributes(
        OutputStream output,
        TopicDetails.Attributes attributes) throws IOException {
        // The cast expects full-level slave attributes. This string comes after the common
        // attributes, so its position must stay in step with readAttributes.
        EncodedDataCodec.writeString(
            output,
            ((SlaveTopicDetails.Attributes) attributes).getMasterTopic());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected SlaveTopicDetails basicDetails() {
        // Every BASIC-level read gets this same shared instance, built with null attributes.
        return BASIC_DETAILS;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected SlaveTopicDetails createDetails(
        TopicDetails.Attributes attributes) {
        // Receives null for the schema-only case, attributes option 0, and otherwise the result of
        // readAttributes.
        return new SlaveTopicDetailsImpl(attributes);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected SlaveTopicDetails.Attributes readAttributes(
        InputStream input,
        TopicDetailsAttributes.BaseAttributes baseAttributes) throws IOException {
        // Reads the master-topic string directly after the base attributes, in the same order
        // writeAdditionalAttributes wrote it.
        return
            new SlaveTopicDetailsImpl.Attributes(
                baseAttributes,
                EncodedDataCodec.readString(input));
    }
}
