/*
 * Appends and edits events of time series topics, and exposes a range query, over three services
 * from the session's service locator. Append and edit both look up a DataType from the value's
 * class and encode the value to bytes with it. They then send the topic path, the data type and
 * the bytes, and edit also sends the sequence number of the event it targets. Both return the
 * service's EventMetadata through a dependent future, and the default range query is built once
 * and returned on every call.
 */
package com.dortaria.diffusion.client.features.impl;

import com.dortaria.diffusion.client.features.TimeSeries;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.command.sender.ServiceLocator;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.DataTypes;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.java7.Functions;
import com.dortaria.diffusion.timeseries.query.RangeQueryImpl;
import com.dortaria.diffusion.timeseries.update.TimeSeriesAppendRequest;
import com.dortaria.diffusion.timeseries.update.TimeSeriesEditRequest;

import java8.util.Objects;
import java8.util.concurrent.CompletableFuture;

/**
 * Implementation of time series feature.
 */
public final class TimeSeriesImpl extends AbstractFeature implements TimeSeries {
    private final TimeSeries.RangeQuery<Bytes> rangeQuery;
    private final ServiceReference<TimeSeriesAppendRequest, EventMetadata> appendService;
    private final ServiceReference<TimeSeriesEditRequest, EventMetadata> editService;
    private final DataTypes dataTypes;

    /**
     * Constructor.
     * @param session
     * @param internalSession
     * @param dataTypes
     */
    public TimeSeriesImpl(Session session, InternalSession internalSession, DataTypes dataTypes) {
        super(session, internalSession);
        this.dataTypes = dataTypes;

        ServiceLocator services = internalSession.getServiceLocator();
        // Built once from the RANGE_QUERY service, so every caller of rangeQuery shares the same
        // instance.
        rangeQuery = RangeQueryImpl.createDefault(services.obtainService(StandardServices.RANGE_QUERY));
        appendService = services.obtainService(StandardServices.TIME_SERIES_APPEND);
        editService = services.obtainService(StandardServices.TIME_SERIES_EDIT);
    }

    @Override
    public <V> CompletableFuture<EventMetadata> append(String topicPath, Class<V> valueClass, V value) {
        // valueClass is checked and resolved before topicPath is checked, so when both are null
        // the error names valueClass.
        DataType<V> dataType = dataTypes.getByClass(Objects.requireNonNull(valueClass, "valueClass is null"));
        TimeSeriesAppendRequest request = new TimeSeriesAppendRequest(
            Objects.requireNonNull(topicPath, "topicPath is null"),
            dataType,
            ArrayIBytes.toIBytes(dataType.toBytes(value)));

        return appendService.sendCommand(request).thenApply(Functions.identity());
    }

    @Override
    public <V> CompletableFuture<EventMetadata> edit(
        String topicPath,
        long sequence,
        Class<V> valueClass,
        V value) {

        DataType<V> dataType = dataTypes.getByClass(Objects.requireNonNull(valueClass, "valueClass is null"));
        // Encodes the value the same way as append, and passes the sequence between the data type
        // and the value bytes.
        TimeSeriesEditRequest request = new TimeSeriesEditRequest(
            Objects.requireNonNull(topicPath, "topicPath is null"),
            dataType,
            sequence,
            ArrayIBytes.toIBytes(dataType.toBytes(value)));

        // The identity thenApply returns a dependent stage carrying the same EventMetadata as the
        // service's future.
        return editService.sendCommand(request).thenApply(Functions.identity());
    }

    @Override
    public RangeQuery<Bytes> rangeQuery() {
        return rangeQuery;
    }
}
