package com.dortaria.diffusion.topics.details.serialisers;

import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.io.serialisation.common.BooleanSerialiser;
import com.dortaria.diffusion.topics.details.TopicDetails;
import com.dortaria.diffusion.topics.details.TopicDetailsAttributes;
import com.dortaria.diffusion.topics.details.UniversalTopicDetails;
import com.dortaria.diffusion.topics.details.UniversalTopicDetailsImpl;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sub-serialiser for the non-special types described by
 * {@link UniversalTopicDetails}.
 *
 */
public final class UniversalTopicDetailsSubSerialiser
    extends AbstractTopicDetailsSubSerialiser<UniversalTopicDetails> {

    /**
     * The topic type to be serialised and deserialised.
     */
    private final TopicType theType;

    /**
     * The instance to be returned for the basic level.
     */
    private final UniversalTopicDetails theBasicDetails;

    /**
     * Create an instance for a given topic type.
     *
     * @param topicType the type with which this instance is associated
     * @param topicPropertiesSerialiser a serialiser for topic properties
     * @param booleanSerialiser a serialiser for booleans
     */
    public UniversalTopicDetailsSubSerialiser(
        TopicType topicType,
        AbstractTopicPropertiesSerialiser topicPropertiesSerialiser,
        BooleanSerialiser booleanSerialiser) {
        super(topicPropertiesSerialiser, booleanSerialiser);
        theType = topicType;
        // The BASIC instance is built once per type and shared by all BASIC reads.
        theBasicDetails =
            new UniversalTopicDetailsImpl(topicType, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected UniversalTopicDetails basicDetails() {
        return theBasicDetails;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected UniversalTopicDetails createDetails(
        TopicDetails.Attributes attributes) {
        // The attributes are null when the details were written at SCHEMA level.
        return new UniversalTopicDetailsImpl(theType, attributes);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected UniversalTopicDetailsImpl.Attributes readAttributes(
        InputStream input,
        TopicDetailsAttributes.BaseAttributes baseAttributes) throws IOException {
        // There are no fields beyond the common attributes, so nothing more is read. This matches
        // the inherited writeAdditionalAttributes, which writes nothing.
        return new UniversalTopicDetailsImpl.Attributes(baseAttributes);
    }
}
