package com.dortaria.diffusion.client.features.internal;

import com.dortaria.diffusion.client.session.Feature;
import com.dortaria.diffusion.statistics.MeasuredEntityClassMetrics;
import com.dortaria.diffusion.statistics.ServerMetrics;
import com.dortaria.diffusion.statistics.metriccollectors.SessionMetricCollector;
import com.dortaria.diffusion.statistics.metriccollectors.TopicMetricCollector;
import com.dortaria.diffusion.types.ErrorReportList;
import java.util.List;
import java8.util.concurrent.CompletableFuture;

/**
 * Reads the server's metrics and manages its metric collectors.
 */
public interface MetricsFeature extends Feature {

    /**
     * Gets the server's session metric collectors.
     */
    CompletableFuture<List<SessionMetricCollector>> fetchSessionMetricCollectors();

    /**
     * Gets the server's topic metric collectors.
     */
    CompletableFuture<List<TopicMetricCollector>> fetchTopicMetricCollectors();

    /**
     * Gets the metrics of the measured entities whose class matches the pattern.
     */
    CompletableFuture<MeasuredEntityClassMetrics> getMeasuredEntityClassMetrics(String pattern);

    /**
     * Gets the server's metrics.
     */
    CompletableFuture<ServerMetrics> getServerMetrics();

    /**
     * Adds or replaces a session metric collector, completing with the errors found in it.
     */
    CompletableFuture<ErrorReportList> putSessionMetricCollector(
        SessionMetricCollector metricCollector);

    /**
     * Adds or replaces a topic metric collector.
     */
    CompletableFuture<Void> putTopicMetricCollector(TopicMetricCollector metricCollector);

    /**
     * Removes a session metric collector by name.
     */
    CompletableFuture<Void> removeSessionMetricCollector(String metricCollector);

    /**
     * Removes a topic metric collector by name.
     */
    CompletableFuture<Void> removeTopicMetricCollector(String metricCollector);
}
