package com.dortaria.diffusion.topics.details;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Object representing a collection of topic properties within the Topic Tree.
 * Properties created from a string map are filtered so that keys controlled by the topic type are not stored.
 *
 */
public final class TopicProperties {
    /**
     * NONE wraps an immutable empty map, so getPropertyMap on it returns a map that rejects put.
     */
    public static final TopicProperties NONE = new TopicProperties(Collections.emptyMap());

    public enum Key {
        PUBLISH_VALUES_ONLY,
        VALIDATE_VALUES,
        TIME_SERIES_EVENT_VALUE_TYPE,
        TIME_SERIES_RETAINED_RANGE,
        TIME_SERIES_SUBSCRIPTION_RANGE,
        SCHEMA,
        DONT_RETAIN_VALUE,
        PERSISTENT,
        REMOVAL,
        _CREATOR,
        CONFLATION,
        OWNER,
        COMPRESSION,
        PRIORITY,
    }

    /**
     * Set of filtered keys. These keys are those where it is not sensible to store in a {@link TopicProperties}
     * instance.
     * <p>
     * These properties are typically controlled by topic type specifically.
     */
    private static final Set<String> FILTERED_KEYS = new HashSet<>();
    static {
        // TopicDetailsImpl adds these keys to the specification map, but they are never stored as
        // properties.
        FILTERED_KEYS.add("TIDY_ON_UNSUBSCRIBE");
        FILTERED_KEYS.add("SLAVE_MASTER_TOPIC");
        FILTERED_KEYS.add("_VIEW");
    }

    private final Map<Key, String> thePropertyMap;

    /**
     * Constructs a TopicProperties instance containing the provided properties.
     *
     * @param thePropertyMap the properties for this topic.
     */
    public TopicProperties(Map<Key, String> thePropertyMap) {
        // The map is stored as given and not copied, so later changes to it show through this
        // instance.
        this.thePropertyMap = thePropertyMap;
    }

    /**
     * Constructs a TopicProperties instance containing the provided properties.
     * The provided map will be filtered to contain only those contents
     * that should be stored in a TopicProperties instance.
     *
     * @param properties the properties for this topic.
     * @return the TopicProperties instance
     */
    public static TopicProperties createFrom(Map<String, String> properties) {
        Map<Key, String> propertyMap = new HashMap<Key, String>();
        for (Map.Entry<String, String> e : properties.entrySet()) {
            String key = e.getKey();

            if (FILTERED_KEYS.contains(key)) {
                // skip any properties that are filtered keys
                continue;
            }

            // The key must be exactly a Key constant name. For example, "PERSISTENT" maps, but
            // "persistent" throws IllegalArgumentException and a null key throws
            // NullPointerException.
            Key propertyKey = Key.valueOf(key);
            propertyMap.put(propertyKey, e.getValue());
        }

        return new TopicProperties(propertyMap);
    }

    public Map<String, String> asStringMap() {
        Map<String, String> stringMap = new HashMap<String, String>();

        for (Map.Entry<Key, String> e : thePropertyMap.entrySet()) {
            // Keys are written with name(), so passing this map back to createFrom yields the same
            // keys.
            stringMap.put(e.getKey().name(), e.getValue());
        }

        return stringMap;
    }

    @Override
    public boolean equals(Object comparator) {
        if (comparator == null) {
            return false;
        } else if (!TopicProperties.class.equals(comparator.getClass())) {
            return false;
        }

        final TopicProperties castComparator = (TopicProperties) comparator;

        return thePropertyMap.equals(castComparator.thePropertyMap);
    }

    public Map<Key, String> getPropertyMap() {
        return thePropertyMap;
    }

    @Override
    public int hashCode() {
        return thePropertyMap.hashCode();
    }

    @Override
    public String toString() {
        return thePropertyMap.toString();
    }
}
