/*
 * Builds time series range queries as immutable values: every builder call returns a new instance
 * with changed parameters, the same service context and, unless the call changes it, the same
 * mode. The mode decides whether range calls such as from, to, next or previous change the view
 * range or the edit range. allEdits, latestEdits and editRange switch to the edit range, while
 * forEdits and forValues reset the view range and switch back. selectFrom sends the gathered
 * parameters with a topic path to the service and converts the asynchronous reply into a query
 * result of the chosen value type.
 */
package com.dortaria.diffusion.timeseries.query;

import static com.dortaria.diffusion.timeseries.query.RangeQueryParameters.DEFAULT_RANGE;
import static com.dortaria.diffusion.timeseries.query.RangeQueryParameters.DEFAULT_RANGE_QUERY;

import com.dortaria.diffusion.client.features.TimeSeries.QueryResult;
import com.dortaria.diffusion.client.features.TimeSeries.RangeQuery;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.timeseries.query.RangeQueryParameters.QueryType;
import com.dortaria.diffusion.timeseries.query.RangeQueryParameters.Range;

import java.util.Date;

import java8.util.Objects;
import java8.util.concurrent.CompletableFuture;
import java8.util.function.UnaryOperator;

/**
 * Default implementation of {@link RangeQuery}
 *
 * @param <V> the value type
 *
 */
public final class RangeQueryImpl<V> implements RangeQuery<V> {

    /**
     * Passed unchanged to every query built from this one.
     */
    private final Context context;
    /**
     * Only used when converting the reply; as() replaces it without touching parameters.
     */
    private final Class<V> valueType;
    private final RangeQueryParameters parameters;
    /**
     * Decides which range withCurrentRange edits; it takes no part in equals or hashCode.
     */
    private final Mode mode;

    private RangeQueryImpl(
        Context context,
        Class<V> valueType,
        RangeQueryParameters parameters,
        Mode mode) {
        this.context = context;
        this.valueType = valueType;
        this.parameters = parameters;
        this.mode = mode;
    }

    /**
     * Creates a new rangeQuery instance with default parameters
     *
     * @param service the service that will be used to obtain the result
     * @return the new instance
     */
    public static RangeQuery<Bytes> createDefault(ServiceReference<RangeQueryRequest, RangeQueryResult> service) {
        return new RangeQueryImpl<>(new Context(service),
            Bytes.class,
            DEFAULT_RANGE_QUERY,
            Mode.VIEW_RANGE);
    }

    private QueryResult<V> toQueryResult(RangeQueryResult result) {
        // The stream structure comes from the query type held in parameters, not from the reply.
        return result.createQueryResult(valueType, parameters.getQueryType().streamStructure());
    }

    private RangeQueryImpl<V> withCurrentRange(UnaryOperator<Range> fn) {
        // Applies fn to whichever range the current mode selects and keeps the mode for the new
        // query.
        return new RangeQueryImpl<>(context, valueType, mode.changeCurrentRange(parameters, fn), mode);
    }

    @Override
    public RangeQuery<V> allEdits() throws IllegalStateException {

        // Only edit query types pass; a values query has to be turned into an edits query with
        // forEdits first, since editRange keeps the VALUES type.
        if (parameters.getQueryType() == QueryType.VALUES) {
            throw new IllegalStateException(".allEdits() cannot be applied to this value range query: " + this);
        }

        // Switching to EDIT_RANGE makes later range calls change the edit range instead of the
        // view range.
        return new RangeQueryImpl<>(
            context,
            valueType,
            parameters.withQueryType(QueryType.ALL_EDITS),
            Mode.EDIT_RANGE);
    }

    @Override
    public RangeQuery<V> editRange() throws IllegalStateException {

        // Only values queries take an edit range this way; the query type stays, only the mode
        // changes. For example, forValues().editRange().from(10) passes this check, then from(10)
        // goes through Mode.EDIT_RANGE to parameters.withEditRange.
        if (parameters.getQueryType() != QueryType.VALUES) {
            throw new IllegalStateException(".editRange() cannot be applied to this edit range query: " + this);
        }

        return new RangeQueryImpl<>(
            context,
            valueType,
            parameters,
            Mode.EDIT_RANGE);
    }

    @Override
    public <T> RangeQuery<T> as(Class<T> valueType) {
        // requireNonNull throws NullPointerException with "valueType is null" while building, not
        // when the result is converted.
        return new RangeQueryImpl<>(
            context,
            Objects.requireNonNull(valueType, "valueType is null"),
            parameters,
            mode);
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode depend on parameters alone, so queries that differ only in value
        // type or mode compare equal.
        return o == this
            || (o instanceof RangeQueryImpl && parameters.equals(((RangeQueryImpl<?>) o).parameters));
    }

    @Override
    public RangeQuery<V> forEdits() {
        // Sets ALL_EDITS, resets the view range to DEFAULT_RANGE and returns to VIEW_RANGE mode,
        // after which allEdits and latestEdits pass their checks.
        return new RangeQueryImpl<>(
            context,
            valueType,
            parameters.withQueryType(QueryType.ALL_EDITS).withViewRange(DEFAULT_RANGE),
            Mode.VIEW_RANGE);
    }

    @Override
    public RangeQuery<V> forValues() {
        // Like forEdits but with VALUES, which editRange requires and allEdits and latestEdits
        // reject.
        return new RangeQueryImpl<V>(
            context,
            valueType,
            parameters.withQueryType(QueryType.VALUES).withViewRange(DEFAULT_RANGE),
            Mode.VIEW_RANGE);
    }

    @Override
    public RangeQuery<V> from(Date timestamp) {
        // This and every other range call go through withCurrentRange, so their effect depends on
        // the mode.
        return withCurrentRange(range -> range.from(timestamp));
    }

    @Override
    public RangeQuery<V> from(long sequenceNumber) {
        return withCurrentRange(range -> range.from(sequenceNumber));
    }

    @Override
    public RangeQuery<V> fromLast(long period) {
        return withCurrentRange(range -> range.fromLast(period));
    }

    @Override
    public RangeQuery<V> fromLastMillis(long milliseconds) {
        return withCurrentRange(range -> range.fromLastMillis(milliseconds));
    }

    @Override
    public RangeQuery<V> fromStart() {
        return withCurrentRange(Range::fromStart);
    }

    @Override
    public int hashCode() {
        return parameters.hashCode();
    }

    @Override
    public RangeQuery<V> latestEdits() throws IllegalStateException {

        if (parameters.getQueryType() == QueryType.VALUES) {
            throw new IllegalStateException(".latestEdits() cannot be applied to this value range query: " + this);
        }

        return new RangeQueryImpl<>(
            context,
            valueType,
            parameters.withQueryType(QueryType.LATEST_EDITS),
            Mode.EDIT_RANGE);
    }

    @Override
    public RangeQuery<V> limit(long maxEvents) {
        // The limit is stored whatever the mode is.
        return new RangeQueryImpl<>(
            context,
            valueType,
            parameters.withLimit(maxEvents),
            mode);
    }

    @Override
    public RangeQuery<V> next(long sequenceNumber) {
        return withCurrentRange(range -> range.next(sequenceNumber));
    }

    @Override
    public RangeQuery<V> nextMillis(long milliseconds) {
        return withCurrentRange(range -> range.nextMillis(milliseconds));
    }

    @Override
    public RangeQuery<V> previous(long sequenceNumber) {
        return withCurrentRange(range -> range.previous(sequenceNumber));
    }

    @Override
    public RangeQuery<V> previousMillis(long milliseconds) {
        return withCurrentRange(range -> range.previousMillis(milliseconds));
    }

    @Override
    public CompletableFuture<QueryResult<V>> selectFrom(String path) {
        // A null path throws NullPointerException before any command is sent; the request carries
        // this instance's parameters.
        final RangeQueryRequest request = new RangeQueryRequest(Objects.requireNonNull(path, "topicPath"), parameters);
        // The returned future completes with the reply converted by toQueryResult; if the service
        // call fails, thenApply passes that failure on without converting.
        return context.service
            .sendCommand(request)
            .thenApply(this::toQueryResult);
    }

    @Override
    public RangeQuery<V> to(Date timestamp) {
        return withCurrentRange(range -> range.to(timestamp));
    }

    @Override
    public RangeQuery<V> to(long sequenceNumber) {
        return withCurrentRange(range -> range.to(sequenceNumber));
    }

    @Override
    public RangeQuery<V> toStart() {
        return withCurrentRange(Range::toStart);
    }

    @Override
    public String toString() {
        // Also used in the IllegalStateException messages above.
        return parameters.toString();
    }

    @Override
    public RangeQuery<V> untilLast(long period) {
        return withCurrentRange(range -> range.untilLast(period));
    }

    @Override
    public RangeQuery<V> untilLastMillis(long milliseconds) {
        return withCurrentRange(range -> range.untilLastMillis(milliseconds));
    }

    /**
     * Each constant implements changeCurrentRange for one of the two ranges held in parameters.
     */
    private enum Mode {

        VIEW_RANGE() {

            @Override
            RangeQueryParameters changeCurrentRange(
                RangeQueryParameters parameters, UnaryOperator<Range> fn) {
                // Reads the view range, applies fn and stores the result with withViewRange.
                return parameters.withViewRange(fn.apply(parameters.getViewRange()));
            }

        },
        EDIT_RANGE() {

            @Override
            RangeQueryParameters changeCurrentRange(
                RangeQueryParameters parameters, UnaryOperator<Range> fn) {
                // Reads the edit range, applies fn and stores the result with withEditRange.
                return parameters.withEditRange(fn.apply(parameters.getEditRange()));
            }

        };

        abstract RangeQueryParameters changeCurrentRange(
            RangeQueryParameters parameters,
            UnaryOperator<Range> fn);

    }

    /**
     * Wraps the service reference so one object is handed on to every query built from this one.
     */
    private static final class Context {

        private final ServiceReference<RangeQueryRequest, RangeQueryResult> service;

        Context(ServiceReference<RangeQueryRequest, RangeQueryResult> service) {
            this.service = service;
        }

    }

}
