/*
 * Holds listeners in a copy-on-write list, so the inherited apply methods can iterate while other
 * threads add or remove listeners.
 */
package com.dortaria.diffusion.utils.listener;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A copy-on-write {@link List} based implementation of a
 * {@link ListenerSupport}.
 *
 */
public final class COWListListenerSupport<T> extends
        AbstractListenerSupport<T> {

    private final List<T> listeners = new CopyOnWriteArrayList<T>();

    @Override
    public void add(T listener) {
        listeners.add(listener);
    }

    @Override
    public void clear() {
        listeners.clear();
    }

    @Override
    protected Collection<T> cloneListenerList() {
        // The live list serves as the snapshot because its iterator sees the elements present when
        // iteration began.
        return listeners;
    }

    @Override
    public void remove(T listener) {
        // Each remove call drops one occurrence, so looping until it returns false clears
        // duplicates.
        while (listeners.remove(listener)) {
            // Remove every occurrence
        }
    }

}
