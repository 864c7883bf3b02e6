/*
 * Provides the client's metrics operations by forwarding each call to a server service as a
 * command and returning the asynchronous result. The constructor looks up one service reference
 * per operation from the session's service locator. Each public method then sends exactly one
 * command through the matching reference. The two fetch methods unwrap the returned list wrapper
 * into its collector list, and the other methods return the service's future unchanged. All
 * references are final and set during construction, so the methods need no particular call order.
 */
package com.dortaria.diffusion.client.features.internal;

import com.dortaria.diffusion.client.features.impl.AbstractFeature;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.command.sender.ServiceLocator;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.statistics.MeasuredEntityClassMetrics;
import com.dortaria.diffusion.statistics.ServerMetrics;
import com.dortaria.diffusion.statistics.metriccollectors.SessionMetricCollector;
import com.dortaria.diffusion.statistics.metriccollectors.TopicMetricCollector;
import com.dortaria.diffusion.statistics.metriccollectors.service.SessionMetricCollectorList;
import com.dortaria.diffusion.statistics.metriccollectors.service.TopicMetricCollectorList;
import com.dortaria.diffusion.types.ErrorReportList;

import java.util.List;

import java8.util.concurrent.CompletableFuture;

/**
 * Implementation of {@link MetricsFeature}
 *
 */
public final class MetricsFeatureImpl extends AbstractFeature implements MetricsFeature {

    /**
     * Each reference is typed by its command's request and response; a Void request type means the
     * command is sent with null as its body.
     */
    private final ServiceReference<Void, SessionMetricCollectorList> fetchSessionMetricCollectors;
    /**
     * Unlike the topic variant, putting a session collector answers with an ErrorReportList rather
     * than Void, and that list is passed straight back to the caller.
     */
    private final ServiceReference<SessionMetricCollector, ErrorReportList> putSessionMetricCollector;
    private final ServiceReference<String, Void> removeSessionMetricCollector;
    private final ServiceReference<Void, TopicMetricCollectorList> fetchTopicMetricCollectors;
    private final ServiceReference<TopicMetricCollector, Void> putTopicMetricCollector;
    private final ServiceReference<String, Void> removeTopicMetricCollector;
    private final ServiceReference<Void, ServerMetrics> getServerMetrics;
    private final ServiceReference<String, MeasuredEntityClassMetrics> getMeasuredEntityClassMetrics;

    public MetricsFeatureImpl(Session session, InternalSession internalSession) {
        super(session, internalSession);

        // A single locator from the internal session supplies all eight references, so this object
        // holds no per-call lookup state.
        final ServiceLocator serviceLocator = internalSession.getServiceLocator();
        fetchSessionMetricCollectors =
            serviceLocator.obtainService(StandardServices.FETCH_SESSION_METRIC_COLLECTORS);
        putSessionMetricCollector =
            serviceLocator.obtainService(StandardServices.PUT_SESSION_METRIC_COLLECTOR);
        removeSessionMetricCollector =
            serviceLocator.obtainService(StandardServices.REMOVE_SESSION_METRIC_COLLECTOR);

        fetchTopicMetricCollectors =
            serviceLocator.obtainService(StandardServices.FETCH_TOPIC_METRIC_COLLECTORS);
        putTopicMetricCollector =
            serviceLocator.obtainService(StandardServices.PUT_TOPIC_METRIC_COLLECTOR);
        removeTopicMetricCollector =
            serviceLocator.obtainService(StandardServices.REMOVE_TOPIC_METRIC_COLLECTOR);

        getServerMetrics =
            serviceLocator.obtainService(StandardServices.GET_SERVER_METRICS);
        getMeasuredEntityClassMetrics =
            serviceLocator.obtainService(StandardServices.GET_MEASURED_ENTITY_CLASS_METRICS);
    }

    @Override
    public CompletableFuture<List<SessionMetricCollector>> fetchSessionMetricCollectors() {
        // The fetch sends null because the request type is Void, and thenApply swaps the wrapper
        // for its collector list. If the command's future completes exceptionally, thenApply
        // passes that failure on without calling getCollectors.
        return fetchSessionMetricCollectors
            .sendCommand(null)
            .thenApply(SessionMetricCollectorList::getCollectors);
    }

    @Override
    public CompletableFuture<List<TopicMetricCollector>> fetchTopicMetricCollectors() {
        return fetchTopicMetricCollectors
            .sendCommand(null)
            .thenApply(TopicMetricCollectorList::getCollectors);
    }

    @Override
    public CompletableFuture<MeasuredEntityClassMetrics> getMeasuredEntityClassMetrics(String pattern) {
        // The pattern is forwarded unchanged, and no null check is made at this level.
        return getMeasuredEntityClassMetrics.sendCommand(pattern);
    }

    @Override
    public CompletableFuture<ServerMetrics> getServerMetrics() {
        return getServerMetrics.sendCommand(null);
    }

    @Override
    public CompletableFuture<ErrorReportList> putSessionMetricCollector(SessionMetricCollector metricCollector) {
        // Any errors the server reports come back as the future's ErrorReportList value, not as an
        // exceptional completion of the future.
        return putSessionMetricCollector.sendCommand(metricCollector);
    }

    @Override
    public CompletableFuture<Void> putTopicMetricCollector(TopicMetricCollector metricCollector) {
        return putTopicMetricCollector.sendCommand(metricCollector);
    }

    @Override
    public CompletableFuture<Void> removeSessionMetricCollector(String metricCollector) {
        // The collector to remove is identified only by the given string, which is sent as the
        // command body.
        return removeSessionMetricCollector.sendCommand(metricCollector);
    }

    @Override
    public CompletableFuture<Void> removeTopicMetricCollector(String metricCollector) {
        return removeTopicMetricCollector.sendCommand(metricCollector);
    }
}
