/*
 * Wraps a list of SessionMetricCollector values as a single value that can be serialised whole,
 * taking equality, hashing and text from the list.
 */
package com.dortaria.diffusion.statistics.metriccollectors.service;

import com.dortaria.diffusion.statistics.metriccollectors.SessionMetricCollector;

import java.util.List;

/**
 * Class used to hold the list of session metric collectors.
 */
public final class SessionMetricCollectorList {

    private final List<SessionMetricCollector> collectors;

    public SessionMetricCollectorList(List<SessionMetricCollector> collectors) {
        // The list is stored as passed, not copied, so later changes by the caller show through
        // getCollectors.
        this.collectors = collectors;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SessionMetricCollectorList)) {
            return false;
        }
        SessionMetricCollectorList otherSl = (SessionMetricCollectorList)other;
        // List equality depends on order, so the same collectors held in a different order are not
        // equal.
        return this.collectors.equals(otherSl.collectors);
    }

    public List<SessionMetricCollector> getCollectors() {
        return collectors;
    }

    @Override
    public int hashCode() {
        return collectors.hashCode();
    }

    @Override
    public String toString() {
        return collectors.toString();
    }
}
