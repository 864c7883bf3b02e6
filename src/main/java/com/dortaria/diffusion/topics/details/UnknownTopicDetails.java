package com.dortaria.diffusion.topics.details;

import com.dortaria.diffusion.client.topics.details.TopicType;

/**
 * An implementation of {@link TopicDetails} for unknown topics.
 */
public final class UnknownTopicDetails extends TopicDetailsImpl {

    /**
     * Constructor.
     */
    public UnknownTopicDetails() {
        // An unknown topic has no attributes. Null is passed here and newAttributes also returns
        // null.
        super(TopicType.UNKNOWN_TOPIC_TYPE, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected TopicDetails.Attributes newAttributes(TopicDetails.Attributes details) {
        return null;
    }
}
