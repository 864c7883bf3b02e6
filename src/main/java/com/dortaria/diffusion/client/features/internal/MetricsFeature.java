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

    CompletableFuture<List<SessionMetricCollector>> fetchSessionMetricCollectors();

    CompletableFuture<List<TopicMetricCollector>> fetchTopicMetricCollectors();

    CompletableFuture<MeasuredEntityClassMetrics> getMeasuredEntityClassMetrics(String pattern);

    CompletableFuture<ServerMetrics> getServerMetrics();

    CompletableFuture<ErrorReportList> putSessionMetricCollector(SessionMetricCollector metricCollector);

    CompletableFuture<Void> putTopicMetricCollector(TopicMetricCollector metricCollector);

    CompletableFuture<Void> removeSessionMetricCollector(String metricCollector);

    CompletableFuture<Void> removeTopicMetricCollector(String metricCollector);
}
