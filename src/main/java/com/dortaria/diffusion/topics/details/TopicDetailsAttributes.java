/*
 * Holds the attributes shared by every topic type in an immutable BaseAttributes value and exposes
 * them through final TopicDetails.Attributes getters. A subclass either copies another Attributes
 * object, which rebuilds the properties through TopicProperties.createFrom, or wraps a
 * BaseAttributes it is given. It then adds its own fields to equals, hashCode and the
 * appendToString hook that toString calls.
 */
package com.dortaria.diffusion.topics.details;

import java.util.Map;

/**
 * Implementation of {@link TopicDetails.Attributes}.
 *
 */
public abstract class TopicDetailsAttributes implements TopicDetails.Attributes {

    private final BaseAttributes theBaseAttributes;

    /**
     * Copy constructor
     *
     * @param attributes the attributes to be copied
     */
    TopicDetailsAttributes(TopicDetails.Attributes attributes) {
        // Properties pass through TopicProperties.createFrom, which drops TIDY_ON_UNSUBSCRIBE,
        // SLAVE_MASTER_TOPIC and _VIEW. It throws IllegalArgumentException for any other key that
        // is not a TopicProperties.Key name, so a copy can hold fewer properties than its source.
        theBaseAttributes =
            new BaseAttributes(
                attributes.tidiesOnUnsubscribe(),
                attributes.getReference(),
                TopicProperties.createFrom(attributes.getProperties()));
    }

    /**
     * Constructor
     *
     * @param baseAttributes the basic attributes
     */
    protected TopicDetailsAttributes(BaseAttributes baseAttributes) {
        // The given BaseAttributes is stored as is, so its properties are not filtered here.
        theBaseAttributes = baseAttributes;
    }

    /**
     * Adds any sub-type attributes to the string builder
     *
     * @param sb the string builder to which the attributes should be added
     */
    protected void appendToString(StringBuilder sb) {
    }

    @Override
    public boolean equals(Object comparator) {
        // Exact class comparison keeps routing and slave attributes with the same base values
        // unequal. It also lets subclasses cast the comparator after this returns true.
        if (comparator != null && getClass().equals(comparator.getClass())) {
            final TopicDetailsAttributes castComparator = (TopicDetailsAttributes) comparator;
            return theBaseAttributes.equals(castComparator.theBaseAttributes);
        }
        else {
            return false;
        }
    }

    @Override
    public final Map<String, String> getProperties() {
        // asStringMap builds a new String-keyed map from the enum-keyed properties on every call,
        // so changes to the result do not reach these attributes.
        return theBaseAttributes.getProperties().asStringMap();
    }

    @Override
    public final String getReference() {
        return theBaseAttributes.getReference();
    }

    public final TopicProperties getTopicProperties() {
        return theBaseAttributes.getProperties();
    }

    @Override
    public int hashCode() {
        return theBaseAttributes.hashCode();
    }

    @Override
    public final boolean tidiesOnUnsubscribe() {
        return theBaseAttributes.tidiesOnUnsubscribe();
    }

    @Override
    public final String toString() {
        // Subclass fields follow the base text, for example "TidyOnUnsubscribe=false, Reference=r,
        // Properties=[{}], Handler=h".
        final StringBuilder sb = new StringBuilder(theBaseAttributes.toString());
        appendToString(sb);
        return sb.toString();
    }

    /**
     * Implementation of {@link TopicDetails.Attributes}.
     *
     */
    public static class BaseAttributes {

        private final boolean thisTidiesOnUnsubscribe;

        private final String theReference;

        private final TopicProperties theProperties;

        /**
         * Constructor with no value
         */
        public BaseAttributes() {
            // Gives every field a non-null value, so equals and hashCode can call methods on the
            // reference and properties.
            this(false, "", TopicProperties.NONE);
        }

        /**
         * Constructor
         *
         * @param thisTidiesOnUnsubscribe whether the topic tidies on unsubscribing
         * @param theReference a reference value
         * @param theProperties properties
         */
        public BaseAttributes(
            boolean thisTidiesOnUnsubscribe,
            String theReference,
            TopicProperties theProperties) {
            this.thisTidiesOnUnsubscribe = thisTidiesOnUnsubscribe;
            this.theReference = theReference;
            this.theProperties = theProperties;
        }

        @Override
        public boolean equals(Object comparator) {
            if (comparator != null && getClass().equals(comparator.getClass())) {
                final BaseAttributes castComparator = (BaseAttributes) comparator;
                // Compares the flag, the reference and the properties in turn; the reference and
                // properties must be non-null because their methods are called directly.
                return thisTidiesOnUnsubscribe == castComparator.thisTidiesOnUnsubscribe
                    && theReference.equals(castComparator.theReference)
                    && theProperties.equals(castComparator.theProperties);
            }
            else {
                return false;
            }
        }

        public TopicProperties getProperties() {
            return theProperties;
        }

        public String getReference() {
            return theReference;
        }

        @Override
        public int hashCode() {
            // Example with the flag set, reference "a" (hash 97) and NONE properties (empty map,
            // hash 0): 31 + 1 = 32, then 32 * 31 + 97 = 1089, then 1089 * 31 + 0 = 33759.
            int result = 31 + (thisTidiesOnUnsubscribe ? 1 : 0);
            result = 31 * result + theReference.hashCode();
            result = 31 * result + theProperties.hashCode();
            return result;
        }

        public boolean tidiesOnUnsubscribe() {
            return thisTidiesOnUnsubscribe;
        }

        @Override
        public String toString() {
            return new StringBuilder(100).append("TidyOnUnsubscribe=")
                .append(thisTidiesOnUnsubscribe)
                .append(", Reference=")
                .append(theReference)
                .append(", Properties=[")
                .append(theProperties)
                .append(']')
                .toString();
        }
    }
}
