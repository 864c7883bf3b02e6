/*
 * Caches one value per topic path in a HashMap, taking the map's own lock for every read and write
 * so that concurrent callers see consistent contents. Entries can be removed one path at a time,
 * or for every cached path that a TopicSelector selects.
 */
package com.dortaria.diffusion.client.features.control.impl;

import com.dortaria.diffusion.client.topics.TopicSelector;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implementation of {@link TopicUpdateValueCache}.
 *
 */
public final class TopicUpdateValueCacheImpl implements TopicUpdateValueCache {

    /**
     * Used both as storage and as the lock for all access.
     */
    private final Map<String, Object> theMap;

    /**
     * Constructor.
     */
    public TopicUpdateValueCacheImpl() {
        theMap = new HashMap<String, Object>();
    }

    @Override
    public void clear() {
        synchronized (theMap) {
            theMap.clear();
        }
    }

    @Override
    public Object get(String topicPath) {
        synchronized (theMap) {
            return theMap.get(topicPath);
        }
    }

    @Override
    public Object put(String topicPath, Object value) {
        synchronized (theMap) {
            // Returns the value previously held for the path, or null if there was none.
            return theMap.put(topicPath, value);
        }
    }

    @Override
    public Object remove(String topicPath) {
        synchronized (theMap) {
            return theMap.remove(topicPath);
        }
    }

    @Override
    public void remove(TopicSelector selector) {
        synchronized (theMap) {
            // Removal goes through the iterator because removing through the map while iterating
            // would throw ConcurrentModificationException. The lock is held for the whole scan,
            // including every selects call.
            final Iterator<String> iterator = theMap.keySet().iterator();
            while (iterator.hasNext()) {
                final String topicPath = iterator.next();
                if (selector.selects(topicPath)) {
                    iterator.remove();
                }
            }
        }
    }
}
