package com.dortaria.diffusion.statistics.metriccollectors;

import java.util.Collections;
import java.util.List;

/**
 * A metric collector for sessions selected by a session filter, grouped according to session
 * property values.
 */
public final class SessionMetricCollector extends AbstractMetricCollector {

    // true to remove metrics if there are no matches
    private final boolean removeMetricsWithNoMatches;

    // the filter selecting which sessions the collector should process
    private final String sessionFilter;

    // list of properties to be used to group data
    private final List<String> groupByProperties;

    public SessionMetricCollector(String name,
        boolean exportToPrometheus,
        boolean removeMetricsWithNoMatches,
        String sessionFilter,
        List<String> groupByProperties) {
        super(name, exportToPrometheus);
        this.removeMetricsWithNoMatches = removeMetricsWithNoMatches;
        this.sessionFilter = sessionFilter;
        // Collections.unmodifiableList gives a read-only view rather than a copy, so the caller
        // must not change the list afterwards. groupByProperties must be non-null, as must
        // sessionFilter.
        this.groupByProperties = Collections.unmodifiableList(groupByProperties);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SessionMetricCollector)) {
            return false;
        }
        SessionMetricCollector otherSc = (SessionMetricCollector)other;
        // Equal collectors must also have equal hash codes, so a field added here must be added to
        // hashCode too. Property order counts, because List equality follows element order.
        return super.equalFields(otherSc)
            &&
            this.sessionFilter.equals(otherSc.sessionFilter)
            &&
            this.groupByProperties.equals(otherSc.groupByProperties)
            &&
            this.removeMetricsWithNoMatches == otherSc.removeMetricsWithNoMatches;
    }

    /**
     * Get the properties by which the statistics are grouped
     *
     * @return the property or properties used to group statistics
     */
    public List<String> getGroupByProperties() {
        return groupByProperties;
    }

    /**
     * Get the filter to be applied to sessions to select which ones are to be processed
     *
     * @return the session filter
     */
    public String getSessionFilter() {
        return sessionFilter;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as hash * 31 + next, so reordering the fields changes the value
        // even when the fields are the same.
        return (((super.hashCode() * 31 + Boolean.hashCode(removeMetricsWithNoMatches)) * 31 +
            sessionFilter.hashCode()) * 31) + groupByProperties.hashCode();
    }

    public boolean isRemoveMetricsWitNoMatches() {
        return removeMetricsWithNoMatches;
    }

    @Override
    public String toString() {
        return super.toString() +
            ", removeMetricsWithNoMatches=" + removeMetricsWithNoMatches +
            ", sessionFilter=" + sessionFilter +
            ", groupByProperties=" + groupByProperties;
    }
}
