/*
 * Pairs a list of metric names with a two-level map: an outer key of string lists selects a
 * LongValuesMap, whose own string-list keys hold the long arrays. Equality, hashing and printing
 * delegate to these two members, so the array contents are compared through LongValuesMap rather
 * than by identity.
 */
package com.dortaria.diffusion.statistics;

import java.util.List;
import java.util.Map;

/**
 * Holds metrics for a class of measured entities. The metric names are held, along with a mapping
 * that maps unique values of dimensions to measurements.
 *
 */
public final class MeasuredEntityClassMetrics {

    private final List<String> metricNames;
    private final Map<List<String>, LongValuesMap<List<String>>> values;

    public MeasuredEntityClassMetrics(List<String> metricNames, Map<List<String>, LongValuesMap<List<String>>> values) {
        this.metricNames = metricNames;
        this.values = values;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof MeasuredEntityClassMetrics)) {
            return false;
        }

        MeasuredEntityClassMetrics other = (MeasuredEntityClassMetrics) o;
        return metricNames.equals(other.metricNames)
            && values.equals(other.values);
    }

    public List<String> getMetricNames() {
        return metricNames;
    }

    public Map<List<String>, LongValuesMap<List<String>>> getValues() {
        return values;
    }

    @Override
    public int hashCode() {
        // Uses exactly the two fields that equals compares, keeping the hash consistent with
        // equality.
        return metricNames.hashCode() + values.hashCode() * 31;
    }

    @Override
    public String toString() {
        return MeasuredEntityClassMetrics.class.getSimpleName() + "[" + metricNames + ", " + values + "]";
    }

}
