/*
 * Reads and writes routing topic details after the base class has dealt with the level bytes and
 * the common attributes. At the full level, a single handler string follows the topic properties.
 * The base class calls writeAdditionalAttributes and readAttributes in this order, so the handler
 * is always the last field in this layout.
 */
package com.dortaria.diffusion.topics.details.serialisers;

import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.common.BooleanSerialiser;
import com.dortaria.diffusion.topics.details.RoutingTopicDetails;
import com.dortaria.diffusion.topics.details.RoutingTopicDetailsImpl;
import com.dortaria.diffusion.topics.details.TopicDetails;
import com.dortaria.diffusion.topics.details.TopicDetailsAttributes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sub-serialiser for
 * {@link com.dortaria.diffusion.topics.details.RoutingTopicDetails}.
 *
 */
public final class RoutingTopicDetailsSubSerialiser
    extends AbstractTopicDetailsSubSerialiser<RoutingTopicDetails> {

    /**
     * The instance to be returned for the basic level.
     */
    private static final RoutingTopicDetails BASIC_DETAILS =
        new RoutingTopicDetailsImpl(null);

    /**
     * Create an instance.
     *
     * @param topicPropertiesSerialiser a serialiser for topic properties
     * @param booleanSerialiser a serialiser for booleans
     */
    public RoutingTopicDetailsSubSerialiser(
        AbstractTopicPropertiesSerialiser topicPropertiesSerialiser,
        BooleanSerialiser booleanSerialiser) {
        // This class holds no state of its own; the shared property and boolean serialisers are
        // kept by the base class.
        super(topicPropertiesSerialiser, booleanSerialiser);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeAdditionalAttributes(
        OutputStream output,
        TopicDetails.Attributes attributes) throws IOException {
        // The cast expects full-level routing attributes. The common attributes are already
        // written at this point, so the handler string follows the topic properties.
        EncodedDataCodec.writeString(
            output,
            ((RoutingTopicDetails.Attributes) attributes).getHandler());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected RoutingTopicDetails basicDetails() {
        // Every BASIC-level read returns this one shared instance, which has null attributes.
        return BASIC_DETAILS;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected RoutingTopicDetails createDetails(
        TopicDetails.Attributes attributes) {
        // When the base class reads attributes option 0, this receives null and builds
        // schema-level details without attributes.
        return new RoutingTopicDetailsImpl(attributes);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected RoutingTopicDetails.Attributes readAttributes(
        InputStream input,
        TopicDetailsAttributes.BaseAttributes baseAttributes) throws IOException {
        // Reads the handler string right after the base attributes, matching the order in
        // writeAdditionalAttributes.
        return
            new RoutingTopicDetailsImpl.Attributes(
                baseAttributes,
                EncodedDataCodec.readString(input));
    }
}
