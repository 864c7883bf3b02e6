package com.dortaria.diffusion.topics.details;

import com.dortaria.diffusion.client.topics.details.TopicType;

/**
 * An implementation of {@link UniversalTopicDetails}.
 */
public final class UniversalTopicDetailsImpl
    extends TopicDetailsImpl
    implements UniversalTopicDetails {

    /**
     * Constructor
     *
     * @param type The topic type
     * @param details The topic details
     */
    public UniversalTopicDetailsImpl(
        final TopicType type,
        final TopicDetails.Attributes details) {
        super(type, details);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected TopicDetails.Attributes newAttributes(final TopicDetails.Attributes details) {
        // Each copy of the details is rebuilt as this class's Attributes type.
        return new Attributes(details);
    }

    /**
     * Attributes of a universal topic.
     */
    public static final class Attributes
        extends TopicDetailsAttributes
        implements UniversalTopicDetails.Attributes {
        /**
         * Constructor
         *
         * @param details the topic details
         */
        private Attributes(TopicDetails.Attributes details) {
            // Private because it is only reached through newAttributes, which wraps existing
            // details.
            super(details);
        }
        /**
         * Constructor
         *
         * @param attributes the base attributes
         */
        public Attributes(final TopicDetailsAttributes.BaseAttributes attributes) {
            // Public entry point that builds attributes directly from base attributes.
            super(attributes);
        }
    }
}
