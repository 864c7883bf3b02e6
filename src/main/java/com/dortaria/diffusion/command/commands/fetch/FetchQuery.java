package com.dortaria.diffusion.command.commands.fetch;

import com.dortaria.diffusion.client.topics.details.TopicType;

import java.util.EnumSet;
import java.util.Set;

import java8.util.Objects;

/**
 * Fetch query details for control client.
 *
 */
public final class FetchQuery {

    private final String selector;
    private final FetchRange range;
    private final Set<TopicType> topicTypes;
    private final boolean withValues;
    private final boolean withProperties;
    private final int limit;
    private final int maximumResultSize;
    private final int deepBranchDepth;
    private final int deepBranchLimit;

    /**
     * Constructor.
     *
     *
     * @param selector
     *            path selector
     * @param range
     *            range within paths to search
     * @param topicTypes
     *            topic types to match
     * @param withValues
     *            include values
     * @param withProperties
     *            include properties
     * @param limit
     *            result limit
     * @param maximumResultSize
     *            maximum result size
     * @param deepBranchDepth
     *            Maximum search depth beyond a parent node that matches the
     *            selector
     * @param deepBranchLimit
     *            Maximum number of deep branches to search
     */
    public FetchQuery(
            String selector,
            FetchRange range,
            Set<TopicType> topicTypes,
            boolean withValues,
            boolean withProperties,
            int limit,
            int maximumResultSize,
            int deepBranchDepth,
            int deepBranchLimit) {
        // The selector and topic types are rejected when null. The range is not checked here, but
        // equals and hashCode dereference it.
        this.selector = Objects.requireNonNull(selector);
        this.range = range;
        // The topic types are copied, so later changes to the caller's set do not affect this
        // query. EnumSet.copyOf throws IllegalArgumentException for an empty set unless that set
        // is itself an EnumSet.
        this.topicTypes = EnumSet.copyOf(Objects.requireNonNull(topicTypes));
        this.withValues = withValues;
        this.withProperties = withProperties;
        this.limit = limit;
        this.maximumResultSize = maximumResultSize;
        this.deepBranchDepth = deepBranchDepth;
        this.deepBranchLimit = deepBranchLimit;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof FetchQuery)) {
            return false;
        }

        FetchQuery other = (FetchQuery) obj;

        // Every field takes part, including both deep-branch settings, which the abstract
        // serialiser does not write.
        return selector.equals(other.selector) &&
                range.equals(other.range) &&
                topicTypes.equals(other.topicTypes) &&
                withValues == other.withValues &&
                withProperties == other.withProperties &&
                limit == other.limit &&
                maximumResultSize == other.maximumResultSize &&
                deepBranchDepth == other.deepBranchDepth &&
                deepBranchLimit == other.deepBranchLimit;
    }

    /**
     * Returns the Maximum search depth beyond a parent node that matches the selector.
     *
     */
    public int getDeepBranchDepth() {
        return deepBranchDepth;
    }

    /**
     * Returns the Maximum number of deep branches to search.
     *
     */
    public int getDeepBranchLimit() {
        return deepBranchLimit;
    }

    /**
     * Returns the limit on the number of topics to return.
     *
     */
    public int getLimit() {
        return limit;
    }

    /**
     * Returns the maximum result size.
     *
     */
    public int getMaximumResultSize() {
        return maximumResultSize;
    }

    /**
     * Returns the path range.
     *
     */
    public FetchRange getRange() {
        return range;
    }

    /**
     * Returns the selector.
     *
     */
    public String getSelector() {
        return selector;
    }

    /**
     * Returns the set of matched topic types.
     *
     */
    public Set<TopicType> getTopicTypes() {
        return topicTypes;
    }

    @Override
    public int hashCode() {
        // This uses the same fields as equals. Booleans hash to 1231 or 1237, and int overflow
        // wraps, which is harmless for a hash.
        int hash = 31 + selector.hashCode();
        hash = hash * 31 + range.hashCode();
        hash = hash * 31 + topicTypes.hashCode();
        hash = hash * 31 + Boolean.hashCode(withValues);
        hash = hash * 31 + Boolean.hashCode(withProperties);
        hash = hash * 31 + limit;
        hash = hash * 31 + maximumResultSize;
        hash = hash * 31 + deepBranchDepth;
        hash = hash * 31 + deepBranchLimit;
        return hash;
    }

    /**
     * Returns <code>true</code> if the original request had indicated that
     * properties shall be included.
     *
     */
    public boolean isWithProperties() {
        return withProperties;
    }

    /**
     * Returns <code>true</code> if the original request had indicated that
     * values shall be included.
     *
     */
    public boolean isWithValues() {
        return withValues;
    }

    @Override
    public String toString() {
        // The capacity of 200 is only a sizing hint; the builder grows if the text is longer.
        StringBuilder builder = new StringBuilder(200);
        builder.append("FetchQuery [selector=");
        builder.append(selector);
        builder.append(", range=");
        builder.append(range);
        builder.append(", topicTypes=");
        builder.append(topicTypes);
        builder.append(", withValues=");
        builder.append(withValues);
        builder.append(", withProperties=");
        builder.append(withProperties);
        builder.append(", limit=");
        builder.append(limit);
        builder.append(", maximumResultSize=");
        builder.append(maximumResultSize);
        builder.append(", deepBranchDepth=");
        builder.append(deepBranchDepth);
        builder.append(", deepBranchLimit=");
        builder.append(deepBranchLimit);
        builder.append(']');
        return builder.toString();
    }
}
