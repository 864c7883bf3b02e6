package com.dortaria.diffusion.statistics.metriccollectors;

/**
 * Base code shared by session and topic metric collectors.
 */
public abstract class AbstractMetricCollector {

    // the name of the metric collector
    private final String name;

    // true to export the metrics to Prometheus
    private final boolean exportToPrometheus;

    protected AbstractMetricCollector(String name, boolean exportToPrometheus) {
        this.name = name;
        this.exportToPrometheus = exportToPrometheus;
    }

    /**
     * Compares only the fields held here, for subclasses to call from their own equals. name must
     * be non-null, because both this method and hashCode dereference it.
     */
    protected final boolean equalFields(AbstractMetricCollector other) {
        return this.name.equals(other.name) && this.exportToPrometheus == other.exportToPrometheus;
    }

    public final String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Subclasses fold their own fields into this value with the same multiply-by-31 step.
        return name.hashCode() * 31 + Boolean.hashCode(exportToPrometheus);
    }

    public final boolean isExportToPrometheus() {
        return exportToPrometheus;
    }

    @Override
    public String toString() {
        return "name=\"" + name +
            "\", exportToPrometheus=" + exportToPrometheus;
    }
}
