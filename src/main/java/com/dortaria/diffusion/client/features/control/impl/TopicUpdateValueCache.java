package com.dortaria.diffusion.client.features.control.impl;

import com.dortaria.diffusion.client.topics.TopicSelector;

/**
 * The values last set on topics by a session's value updaters, from which deltas are made.
 */
public interface TopicUpdateValueCache {

    /**
     * @param topicPath a topic's path
     * @return its value, or null
     */
    Object get(String topicPath);

    /**
     * @param topicPath a topic's path
     * @param value its value
     * @return the value before, or null
     */
    Object put(String topicPath, Object value);

    /**
     * @param topicPath a topic's path
     * @return the value removed, or null
     */
    Object remove(String topicPath);

    /**
     * @param selector selects the topics whose values are removed
     */
    void remove(TopicSelector selector);

    /**
     * Removes all values.
     */
    void clear();
}
