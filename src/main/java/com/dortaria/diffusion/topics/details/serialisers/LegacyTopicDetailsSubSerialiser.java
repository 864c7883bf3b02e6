package com.dortaria.diffusion.topics.details.serialisers;

import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.common.BooleanSerialiser;
import com.dortaria.diffusion.topics.details.TopicDetails;
import com.dortaria.diffusion.topics.details.TopicDetailsAttributes;
import com.dortaria.diffusion.topics.details.UnknownTopicDetails;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sub-serialiser for deserialising {@link TopicDetails} with legacy topic
 * type codes that are no longer supported.  These are deserialised to
 * {@link UnknownTopicDetails}.
 *
 */
public final class LegacyTopicDetailsSubSerialiser
    extends AbstractTopicDetailsSubSerialiser<TopicDetails> {

    /**
     * Singleton instance for returning.
     */
    private static final TopicDetails UNKNOWN_DETAILS = new UnknownTopicDetails();

    /**
     * The type of the topic details that is being deserialised.
     */
    private final byte theTopicType;

    /**
     * Construct an instance for a given legacy topic type.
     *
     * @param topicType the legacy topic type code to support
     * @param topicPropertiesSerialiser serialiser for properties
     * @param booleanSerialiser serialiser for booleans
     */
    public LegacyTopicDetailsSubSerialiser(
        byte topicType,
        AbstractTopicPropertiesSerialiser topicPropertiesSerialiser,
        BooleanSerialiser booleanSerialiser) {
        super(topicPropertiesSerialiser, booleanSerialiser);
        // The raw legacy code is kept because it decides which extra fields must be skipped.
        theTopicType = topicType;
    }

    /**
     * {@inheritDoc}
     *
     * This implementation returns a reference to a singleton unknown topic
     * details.
     */
    @Override
    protected TopicDetails basicDetails() {
        // The same shared instance is returned at every level, so anything read for these codes is
        // discarded.
        return UNKNOWN_DETAILS;
    }

    /**
     * {@inheritDoc}
     *
     * This implementation returns a reference to a singleton unknown topic
     * details.
     */
    @Override
    protected TopicDetails createDetails(TopicDetails.Attributes attributes) {
        return UNKNOWN_DETAILS;
    }

    /**
     * {@inheritDoc}
     *
     * This implementation does not support attributes and returns null.
     */
    @Override
    protected TopicDetails.Attributes readAttributes(
        InputStream input,
        TopicDetailsAttributes.BaseAttributes baseAttributes) throws IOException {
        // Code 4 carries one extra string after the common attributes, which is read and dropped
        // to keep the stream aligned. Codes 1 and 3 carry nothing extra.
        if (theTopicType == 4) {
            EncodedDataCodec.readString(input);
        }
        // Null is acceptable because createDetails ignores its argument.
        return null;
    }

    /**
     * {@inheritDoc}
     *
     * This implementation does not support a schema, but the relevant data are
     * removed from the stream.
     */
    @Override
    protected void readSchema(InputStream input) throws IOException {
        // Codes 3 and 4 carry one schema string, which is skipped; code 1 carries no schema data.
        switch (theTopicType) {
        case 3:
        case 4:
            EncodedDataCodec.readString(input);
            break;
        default:
            return;
        }
    }
}
