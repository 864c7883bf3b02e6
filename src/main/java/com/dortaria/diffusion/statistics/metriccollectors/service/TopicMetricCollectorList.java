/*
 * Wraps a list of TopicMetricCollector values as a single value that can be serialised whole, with
 * equality, hashing and text all taken from the list.
 */
package com.dortaria.diffusion.statistics.metriccollectors.service;

import com.dortaria.diffusion.statistics.metriccollectors.TopicMetricCollector;

import java.util.List;

/**
 * Class used to hold the list of topic metric collectors.
 */
public final class TopicMetricCollectorList {

    private final List<TopicMetricCollector> collectors;

    public TopicMetricCollectorList(List<TopicMetricCollector> collectors) {
        // The list is kept as given rather than copied, so the caller's later changes are visible
        // here.
        this.collectors = collectors;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof TopicMetricCollectorList)) {
            return false;
        }
        TopicMetricCollectorList otherTl = (TopicMetricCollectorList)other;
        // Equal only when both lists hold equal collectors in the same order.
        return this.collectors.equals(otherTl.collectors);
    }

    public List<TopicMetricCollector> getCollectors() {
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
