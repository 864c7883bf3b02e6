package com.dortaria.diffusion.topics.details;

import com.dortaria.diffusion.client.topics.details.TopicType;

/**
 * Implementation of {@link SlaveTopicDetails}.
 * 
 */
public final class SlaveTopicDetailsImpl extends TopicDetailsImpl implements SlaveTopicDetails {

    /**
     * Constructor
     * 
     * @param attributes the attributes for this slave topic
     * @throws IllegalStateException if master topic is not specified
     */
    public SlaveTopicDetailsImpl(TopicDetails.Attributes attributes) throws IllegalStateException {
        super(TopicType.SLAVE, attributes);
    }

    @Override
    protected final TopicDetails.Attributes newAttributes(TopicDetails.Attributes attributes)
        throws IllegalStateException {
        // This runs from the TopicDetailsImpl constructor, so a missing master topic surfaces as
        // IllegalStateException from the SlaveTopicDetailsImpl constructor.
        return new SlaveTopicDetailsImpl.Attributes(attributes);
    }

    /**
     * Implementation of {@link SlaveTopicDetails.Attributes}.
     * 
     * @see SlaveTopicDetailsImpl
     */
    public static final class Attributes extends TopicDetailsAttributes implements SlaveTopicDetails.Attributes {

        private final String theMasterTopic;

        /**
         * Copy constructor
         * 
         * @param attributes the attributes to be copied
         * @throws IllegalStateException if master topic is not specified
         */
        private Attributes(TopicDetails.Attributes attributes) throws IllegalStateException {
            super(attributes);
            // The cast requires the source to be slave attributes; any other Attributes type
            // throws ClassCastException.
            theMasterTopic = ((SlaveTopicDetails.Attributes) attributes).getMasterTopic();
            // Only this copy path rejects a null master topic. The public constructor stores
            // whatever value it is given.
            if (theMasterTopic == null) {
                throw new IllegalStateException("Master topic must be supplied for a Slave Topic");
            }
        }

        /**
         * Constructor
         * 
         * @param baseAttributes the base attributes
         * @param theMasterTopic the path of the master topic
         */
        public Attributes(TopicDetailsAttributes.BaseAttributes baseAttributes, String theMasterTopic) {
            super(baseAttributes);
            this.theMasterTopic = theMasterTopic;
        }

        @Override
        protected void appendToString(StringBuilder sb) {
            sb.append(", Master Topic=");
            sb.append(theMasterTopic);
        }

        @Override
        public boolean equals(Object comparator) {
            if (super.equals(comparator)) {
                final SlaveTopicDetailsImpl.Attributes castComparator = (SlaveTopicDetailsImpl.Attributes) comparator;
                // super.equals has already matched the exact class, so this cast cannot fail. The
                // master topic must be non-null, because equals and hashCode dereference it.
                return theMasterTopic.equals(castComparator.theMasterTopic);
            }
            else {
                return false;
            }
        }

        @Override
        public String getMasterTopic() {
            return theMasterTopic;
        }

        @Override
        public int hashCode() {
            // This uses the same fields as equals, so equal attributes always give equal hashes.
            return super.hashCode() * 9 + theMasterTopic.hashCode();
        }
    }
}
