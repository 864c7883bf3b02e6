/*
 * Builds fetch queries through a chain of immutable steps. Each builder method copies all nine
 * fields into a new instance with one or two values changed, leaving the original usable. Range
 * ends, the type filter, the value class, the properties flag, the count limit, the result-size
 * cap and the deep-branch limits accumulate until fetch packs them into a FetchQuery. fetch sends
 * the query through the context's service and converts the reply with FetchResultImpl.create. The
 * type set and the value class are kept consistent: topicTypes rejects types the chosen class
 * cannot read, and withValues drops them.
 */
package com.dortaria.diffusion.client.topics.impl;

import static com.dortaria.diffusion.client.features.Topics.FetchRequest.ALL_TYPES;
import static java.lang.Math.min;
import static java8.util.Objects.requireNonNull;

import com.dortaria.diffusion.client.features.Topics;
import com.dortaria.diffusion.client.features.Topics.FetchRequest;
import com.dortaria.diffusion.client.features.Topics.FetchResult;
import com.dortaria.diffusion.client.topics.TopicSelector;
import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.command.commands.fetch.FetchQuery;
import com.dortaria.diffusion.command.commands.fetch.FetchQueryResult;
import com.dortaria.diffusion.command.commands.fetch.FetchRange;
import com.dortaria.diffusion.command.commands.fetch.FetchRange.Limit;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.timeseries.datatype.TimeSeriesEventDataType;

import java.util.EnumSet;
import java.util.Set;

import java8.util.concurrent.CompletableFuture;

/**
 * Implementation of the fetch request {@link FetchRequest}. Objects of this
 * class are immutable. Every invocation creates a new instance {@link FetchRequestImpl}
 * with the new value(s).
 *
 */
public final class FetchRequestImpl<V> implements FetchRequest<V> {

    /**
     * Used for time series topics instead of the context's per-type lookup, wrapping bytes with
     * ArrayIBytes::toIBytes and passing IBytes through unchanged. FetchResultImpl reads time
     * series values with this same instance, so the readability checks here and the decoding there
     * agree.
     */
    static final TimeSeriesEventDataType<IBytes> TIME_SERIES_DATA_TYPE = new TimeSeriesEventDataType<>(
        "event data type",
        ArrayIBytes::toIBytes,
        bytes -> bytes);

    /**
     * Each end is replaced independently: from and after keep range.to(), while to and before keep
     * range.from().
     */
    private final FetchContext context;
    private final FetchRange range;
    private final Set<TopicType> topicTypes;
    /**
     * A null value means values are not requested; fetch sends valueClass != null as the values
     * flag.
     */
    private final Class<? extends V> valueClass;
    private final boolean withProperties;
    /**
     * A positive value keeps the first n topics, and last stores a negative count; the default is
     * Integer.MAX_VALUE. first(0) and last(0) both store 0.
     */
    private final int limit;
    /**
     * Starts at the context's maximum message size, and maximumResultSize never raises it above
     * that.
     */
    private final int maximumResultSize;
    private final int deepBranchDepth;
    private final int deepBranchLimit;

    /**
     * Constructor.
     *
     * @param context {@link FetchContext}
     */
    public FetchRequestImpl(FetchContext context) {
        // Defaults are an unbounded range, all types, no values, no properties, and
        // Integer.MAX_VALUE for the count and deep-branch settings, with the size capped at the
        // message maximum.
        this(
            context,
            FetchRange.UNBOUNDED,
            ALL_TYPES,
            null,
            false,
            Integer.MAX_VALUE,
            context.getMaximumMessageSize(),
            Integer.MAX_VALUE,
            Integer.MAX_VALUE);
    }

    /**
     * Uses this instance's valueClass, so the conversion always matches the class the query was
     * sent with.
     */
    private Topics.FetchResult<V> toFetchResult(FetchQueryResult result) {
        return FetchResultImpl.create(valueClass, result, context.topicTypeToDataType());
    }

    /**
     * Return a value indicating whether or not values can be read as the given class.
     *
     * @param topicType A {@link TopicType}.
     * @param clazz A {@link Class}.
     * @return A {@code boolean}.
     */
    private boolean canReadAs(TopicType topicType, Class<?> clazz) {
        // Time series types are checked against the shared event data type, because the context's
        // lookup is consulted only for the other types.
        if (topicType == TopicType.TIME_SERIES) {
            return TIME_SERIES_DATA_TYPE.canReadAs(clazz);
        }

        else {
            return context.topicTypeToDataType().get(topicType).canReadAs(clazz);
        }
    }

    /**
     * @param content the bytes of a fetched topic's value
     * @throws NullPointerException if there are none
     */
    static void guardContent(IBytes content) {
        requireNonNull(content, "content is null");
    }

    /**
     * @param number An {@code int}.
     * @param name A {@link String}.
     * @throws IllegalArgumentException If the given number is negative.
     * @return the number.
     */
    private static int requireNonNegative(int number, String name) {
        // Zero passes. For example, first(-1) throws with the message "number must be
        // non-negative".
        if (number < 0) {
            throw new IllegalArgumentException(name + " must be non-negative");
        }
        return number;
    }

    @Override
    public FetchRequest<V> after(String topic) {
        // Passes false for the new lower end where from passes true; that flag is the only
        // difference between the two methods.
        return new FetchRequestImpl<>(
            context,
            new FetchRange(new Limit(requireNonNull(topic, "topicPath is null"), false), range.to()),
            topicTypes,
            valueClass,
            withProperties,
            limit,
            maximumResultSize,
            deepBranchDepth,
            deepBranchLimit);
    }

    @Override
    public FetchRequest<V> before(String topic) {
        // Passes false for the upper end where to passes true.
        return new FetchRequestImpl<>(
            context,
            new FetchRange(range.from(), new Limit(requireNonNull(topic, "topicPath is null"), false)),
            topicTypes,
            valueClass,
            withProperties,
            limit,
            maximumResultSize,
            deepBranchDepth,
            deepBranchLimit);
    }

    @Override
    public CompletableFuture<FetchResult<V>> fetch(TopicSelector topics) {
        // The selector is reduced to its expression string, and valueClass != null tells the
        // server whether to include values.
        final FetchQuery query = new FetchQuery(
            requireNonNull(topics, "topics is null").getExpression(),
            range,
            topicTypes,
            valueClass != null,
            withProperties,
            limit,
            maximumResultSize,
            deepBranchDepth,
            deepBranchLimit);
        // Conversion runs when the reply arrives; a failed send surfaces through the returned
        // future rather than being thrown here.
        return context.service().sendCommand(query).thenApply(this::toFetchResult);
    }

    @Override
    public FetchRequest<V> first(int number) {
        return new FetchRequestImpl<>(
            context,
            range,
            topicTypes,
            valueClass,
            withProperties,
            requireNonNegative(number, "number"),
            maximumResultSize,
            deepBranchDepth,
            deepBranchLimit);
    }

    @Override
    public FetchRequest<V> from(String topic) {
        return new FetchRequestImpl<>(
            context,
            new FetchRange(new Limit(requireNonNull(topic, "topicPath is null"), true), range.to()),
            topicTypes,
            valueClass,
            withProperties,
            limit,
            maximumResultSize,
            deepBranchDepth,
            deepBranchLimit);
    }

    @Override
    public FetchRequest<V> last(int number) {
        // Negates the count, so last(5) stores -5 and first(5) stores 5; one field carries both
        // direction and size, and a later first or last replaces the earlier one.
        return new FetchRequestImpl<>(
            context,
            range,
            topicTypes,
            valueClass,
            withProperties,
            0 - requireNonNegative(number, "number"),
            maximumResultSize,
            deepBranchDepth,
            deepBranchLimit);
    }

    @Override
    public FetchRequest<V> limitDeepBranches(int depth, int limit) {
        // The parameter limit shadows the field, hence this.limit for the unchanged count; both
        // deep-branch values are checked before the copy is made.
        return new FetchRequestImpl<>(
            context,
            range,
            topicTypes,
            valueClass,
            withProperties,
            this.limit,
            maximumResultSize,
            requireNonNegative(depth, "deepBranchDepth"),
            requireNonNegative(limit, "deepBranchLimit"));
    }

    @Override
    public FetchRequest<V> maximumResultSize(int maximumSize) {
        // requireNonNegative runs before min. With a context maximum of 1000,
        // maximumResultSize(5000) stores 1000, maximumResultSize(200) stores 200 and
        // maximumResultSize(-1) throws.
        return new FetchRequestImpl<>(
            context,
            range,
            topicTypes,
            valueClass,
            withProperties,
            limit,
            min(context.getMaximumMessageSize(), requireNonNegative(maximumSize, "maximumSize")),
            deepBranchDepth,
            deepBranchLimit);
    }

    @Override
    public FetchRequest<V> to(String topic) {
        return new FetchRequestImpl<>(
            context,
            new FetchRange(range.from(), new Limit(requireNonNull(topic, "topicPath is null"), true)),
            topicTypes,
            valueClass,
            withProperties,
            limit,
            maximumResultSize,
            deepBranchDepth,
            deepBranchLimit);
    }

    @Override
    public FetchRequest<V> topicTypes(Set<TopicType> types) {
        // A null set throws NullPointerException and an empty one IllegalArgumentException; the
        // empty check also keeps EnumSet.copyOf below from failing on an empty collection.
        if (requireNonNull(types, "types is null").isEmpty()) {
            throw new IllegalArgumentException("No types specified");
        }

        // Every type must be in ALL_TYPES and, once withValues has set a class, readable as that
        // class; one bad type rejects the whole set.
        for (TopicType type : types) {
            if (!ALL_TYPES.contains(type)) {
                throw new IllegalArgumentException("Invalid topic type " + type);
            }

            if (valueClass != null && !canReadAs(type, valueClass)) {
                throw new IllegalArgumentException("Topic type " + type + " can not be read as " + valueClass);
            }
        }

        // EnumSet.copyOf takes a snapshot, so later changes to the caller's set do not reach this
        // request.
        return new FetchRequestImpl<>(
            context,
            range,
            EnumSet.copyOf(types),
            valueClass,
            withProperties,
            limit,
            maximumResultSize,
            deepBranchDepth,
            deepBranchLimit);
    }

    @Override
    public FetchRequest<V> withProperties() {
        return new FetchRequestImpl<>(
            context,
            range,
            topicTypes,
            valueClass,
            true,
            limit,
            maximumResultSize,
            deepBranchDepth,
            deepBranchLimit);
    }

    @Override
    public <T> FetchRequest<T> withValues(Class<? extends T> valueClass) {
        final Set<TopicType> filteredTypes;

        // Unlike topicTypes, unreadable types are removed rather than rejected: if only one of two
        // selected types can be read as the class, only that one remains.
        if (valueClass != null) {
            filteredTypes = EnumSet.copyOf(topicTypes);
            for (TopicType type : topicTypes) {
                if (!canReadAs(type, valueClass)) {
                    filteredTypes.remove(type);
                }
            }

            // Throws only when nothing is left, so a request with a value class keeps at least one
            // type.
            if (filteredTypes.isEmpty()) {
                throw new IllegalArgumentException("No selected topic types can be read as " + valueClass);
            }
        }

        else {
            // A null class keeps the current types and switches values off in fetch.
            filteredTypes = topicTypes;
        }

        return new FetchRequestImpl<>(
            context,
            range,
            filteredTypes,
            valueClass,
            withProperties,
            limit,
            maximumResultSize,
            deepBranchDepth,
            deepBranchLimit);
    }

    /**
     * Stores arguments as given; the public builder methods validate before calling it.
     */
    private FetchRequestImpl(
        FetchContext context,
        FetchRange range,
        Set<TopicType> types,
        Class<? extends V> valueClass,
        boolean withProperties,
        int limit,
        int maximumResultSize,
        int deepBranchDepth,
        int deepBranchLimit) {

        this.context = context;
        this.range = range;
        this.topicTypes = types;
        this.valueClass = valueClass;
        this.withProperties = withProperties;
        this.limit = limit;
        this.maximumResultSize = maximumResultSize;
        this.deepBranchDepth = deepBranchDepth;
        this.deepBranchLimit = deepBranchLimit;
    }

    @Override
    public CompletableFuture<FetchResult<V>> fetch(String topics) {
        // Parses with the context's parser and delegates, so both fetch overloads build the same
        // query.
        return fetch(context.selectorParser().parse(requireNonNull(topics, "topics is null")));
    }
}
