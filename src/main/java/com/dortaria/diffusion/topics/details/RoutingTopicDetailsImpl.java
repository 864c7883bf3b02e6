/*
 * Describes a routing topic at BASIC or FULL level. The TopicDetailsImpl constructor calls
 * newAttributes, which copies the caller's attributes into the nested Attributes class, so the
 * details hold their own handler name and base attributes. Equality and hashing of those
 * attributes combine the base attributes with the handler name.
 */
package com.dortaria.diffusion.topics.details;

import com.dortaria.diffusion.client.topics.details.TopicType;

/**
 * Implementation of {@link RoutingTopicDetails}.
 * 
 */
public final class RoutingTopicDetailsImpl extends TopicDetailsImpl implements RoutingTopicDetails {

    /**
     * Constructor
     * 
     * @param attributes the attributes for this routing topic
     */
    public RoutingTopicDetailsImpl(TopicDetails.Attributes attributes) {
        super(TopicType.ROUTING, attributes);
    }

    @Override
    protected final TopicDetails.Attributes newAttributes(TopicDetails.Attributes attributes)
        throws IllegalStateException {
        // Called from the TopicDetailsImpl constructor, and only with non-null attributes, so it
        // must not rely on any field of this subclass being set.
        return new RoutingTopicDetailsImpl.Attributes(attributes);
    }

    /**
     * Implementation of {@link RoutingTopicDetails.Attributes}.
     * 
     * @see RoutingTopicDetailsImpl
     */
    public static final class Attributes extends TopicDetailsAttributes implements RoutingTopicDetails.Attributes {

        private final String theHandler;

        /**
         * Copy constructor
         * 
         * @param attributes the attributes to be copied
         */
        private Attributes(TopicDetails.Attributes attributes) {
            super(attributes);
            // The cast requires the source to implement RoutingTopicDetails.Attributes; any other
            // attributes type fails here with a ClassCastException.
            theHandler = ((RoutingTopicDetails.Attributes) attributes).getHandler();
        }

        /**
         * Constructor
         * 
         * @param baseAttributes the base attributes
         * @param theHandler the handler name
         */
        public Attributes(TopicDetailsAttributes.BaseAttributes baseAttributes, String theHandler) {
            super(baseAttributes);
            this.theHandler = theHandler;
        }

        @Override
        protected void appendToString(StringBuilder sb) {
            sb.append(", Handler=");
            sb.append(theHandler);
        }

        @Override
        public boolean equals(Object comparator) {
            // super.equals has already checked the exact class, so the cast below cannot fail, and
            // the handler is only compared when the base attributes match.
            if (super.equals(comparator)) {
                final RoutingTopicDetailsImpl.Attributes castComparator =
                    (RoutingTopicDetailsImpl.Attributes) comparator;
                return theHandler.equals(castComparator.theHandler);
            }
            else {
                return false;
            }
        }

        @Override
        public String getHandler() {
            return theHandler;
        }

        @Override
        public int hashCode() {
            // For example, a base hash of 10 and a handler hash of 3 give 10 * 9 + 3 = 93. Both
            // this and equals call methods on theHandler, so they need a non-null handler name.
            return super.hashCode() * 9 + theHandler.hashCode();
        }
    }
}
