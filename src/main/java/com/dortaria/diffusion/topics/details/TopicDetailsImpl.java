/*
 * Builds topic details for one topic type. With null attributes the details are BASIC, with a
 * specification holding only the type. Otherwise they are FULL, hold a subclass copy of the
 * attributes made by newAttributes, and get a specification whose map adds the tidy and slave
 * master entries that TopicProperties filtering keeps out of the attributes. Equality, hashing and
 * toString use type, level and attributes but never the specification, and NONE is a separate
 * singleton whose getters all return null.
 */
package com.dortaria.diffusion.topics.details;

import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.client.topics.details.TopicType;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of {@link TopicDetails}.
 * 
 */
public abstract class TopicDetailsImpl implements InternalTopicDetails {

    /**
     * Indicates that no topic details have been specified
     */
    public static final InternalTopicDetails NONE = new None();

    private final TopicType theType;

    private final TopicDetails.Attributes theAttributes;

    private final TopicDetails.Level theLevel;

    private final TopicSpecification theTopicSpecification;

    /**
     * Constructor
     * 
     * @param theType the topic type
     * @param attributes the attributes of the topic
     * @throws IllegalStateException if a master topic name is not supplied for a slave topic
     */
    protected TopicDetailsImpl(TopicType theType, TopicDetails.Attributes attributes)
        throws IllegalStateException {
        this.theType = theType;
        // Level follows the attributes: null attributes give BASIC and non-null give FULL, and
        // equals relies on this pairing.
        if (attributes == null) {
            theAttributes = null;
            theLevel = TopicDetails.Level.BASIC;
            theTopicSpecification = new TopicSpecificationImpl(theType);
        }
        else {
            // newAttributes runs before the specification is built, so a slave without a master
            // topic throws IllegalStateException here. Because it is an overridable call made from
            // a constructor, subclass fields are still unset when it runs.
            theAttributes = newAttributes(attributes);
            theLevel = TopicDetails.Level.FULL;
            // The properties are copied into a new map so that the puts below do not change the
            // caller's map.
            final Map<String, String> map = new HashMap<>(attributes.getProperties());
            // The flag is only added when true, so false leaves no TIDY_ON_UNSUBSCRIBE key rather
            // than a "false" value.
            if (attributes.tidiesOnUnsubscribe()) {
                map.put("TIDY_ON_UNSUBSCRIBE", "true");
            }
            if (theType == TopicType.SLAVE) {
                // Only SLAVE details reach this cast, and SlaveTopicDetailsImpl's newAttributes
                // has already cast the same object, so a wrong type fails there first.
                map.put("SLAVE_MASTER_TOPIC", ((SlaveTopicDetails.Attributes) attributes).getMasterTopic());
            }
            theTopicSpecification = new TopicSpecificationImpl(theType, map);
        }
    }

    /**
     * Creates a topic specific attributes instance
     * 
     * @param attributs the attributes to be copied
     * @return the new topic specific attributes
     * @throws IllegalStateException if a master topic name is not supplied for a slave topic
     */
    protected abstract TopicDetails.Attributes newAttributes(TopicDetails.Attributes attributs)
        throws IllegalStateException;

    @Override
    public final boolean equals(Object comparator) {
        if (comparator == null) {
            return false;
        }
        else if (comparator == this) {
            return true;
        }
        else if (!getClass().equals(comparator.getClass())) {
            return false;
        }
        else {
            final TopicDetailsImpl castComparator = (TopicDetailsImpl) comparator;
            // When this has no attributes its level is BASIC, so an equal level means the other
            // has none either, and skipping the attributes comparison stays consistent.
            return theType.equals(castComparator.theType)
                && theLevel.equals(castComparator.theLevel)
                && (theAttributes == null ? true : theAttributes.equals(castComparator.theAttributes));
        }
    }

    @Override
    public final TopicDetails.Attributes getAttributes() {
        return theAttributes;
    }

    @Override
    public final TopicDetails.Level getLevel() {
        return theLevel;
    }

    @Override
    public final TopicSpecification getTopicSpecification() {
        return theTopicSpecification;
    }

    @Override
    public final TopicType getType() {
        return theType;
    }

    @Override
    public final int hashCode() {
        // Each part is multiplied by 9 before the next is added, and BASIC details leave out the
        // attributes term, as equals does.
        int result = theType.hashCode() * 9 + theLevel.hashCode();
        if (theAttributes != null) {
            result = result * 9 + theAttributes.hashCode();
        }
        return result;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Type=");
        sb.append(theType);
        sb.append(", Level=");
        sb.append(theLevel);
        if (theAttributes != null) {
            sb.append(", Attributes=[");
            sb.append(theAttributes);
            sb.append(']');
        }
        return sb.toString();
    }

    /**
     * Descriptor for cases where no topic details is required.
     * 
     */
    private static final class None implements InternalTopicDetails {

        /**
         * None does not extend TopicDetailsImpl and keeps Object's identity equality. Because its
         * level and type are also null, callers must check for NONE before using them.
         */
        @Override
        public TopicDetails.Attributes getAttributes() {
            return null;
        }

        @Override
        public TopicDetails.Level getLevel() {
            return null;
        }

        @Override
        public TopicSpecification getTopicSpecification() {
            return null;
        }

        @Override
        public TopicType getType() {
            return null;
        }

        @Override
        public String toString() {
            return "";
        }
    }
}
