/*
 * Turns a server FetchQueryResult into the client's FetchResult. create decodes each topic's value
 * bytes with the data type for its topic type, pairs each topic with its properties map, and then
 * freezes the list. FetchResultImpl and the nested TopicResultImpl are value objects whose equals,
 * hashCode and toString cover all their fields.
 */
package com.dortaria.diffusion.client.topics.impl;

import com.dortaria.diffusion.client.features.Topics;
import com.dortaria.diffusion.client.features.Topics.FetchResult;
import com.dortaria.diffusion.client.features.Topics.FetchResult.TopicResult;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.command.commands.fetch.FetchQueryResult;
import com.dortaria.diffusion.command.commands.fetch.FetchTopicResult;
import com.dortaria.diffusion.datatype.impl.TopicTypeToDataType;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.topics.details.TopicSpecificationImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import java8.util.Objects;

/**
 * Implementation of the {@link FetchResult}.
 *
 */
final class FetchResultImpl<V> implements FetchResult<V> {

    private final List<TopicResult<V>> results;
    private final boolean hasMore;

    private FetchResultImpl(List<TopicResult<V>> results, boolean hasMore) {
        this.results = results;
        this.hasMore = hasMore;
    }

    /**
     * Creates the result, mapping the server command result to the correct class.
     *
     * @param valueClass {@link Class}
     * @param result {@link FetchQueryResult}
     * @param dataTypes {@link TopicTypeToDataType}
     *
     * @return FetchResult
     */
    static <V> Topics.FetchResult<V> create(
            Class<? extends V> valueClass,
            FetchQueryResult result,
            TopicTypeToDataType dataTypes) {

        // Topics refer to their property map by index into this one list rather than each carrying
        // its own.
        final List<Map<String, String>> properties = result.properties();
        final List<TopicResult<V>> topicResults = new ArrayList<>();
        for (FetchTopicResult topicResult : result.results()) {
            final TopicType type = topicResult.type();
            final IBytes valueBytes = topicResult.value();

            // Null value bytes give a null value without any decoding. Otherwise time series
            // topics use FetchRequestImpl's shared data type, and every other type uses the
            // dataTypes lookup, read as valueClass.
            final V value = valueBytes == null ?
                null :
                (type == TopicType.TIME_SERIES ?
                    FetchRequestImpl.TIME_SERIES_DATA_TYPE :
                    dataTypes.get(type))
                    .readAs(valueClass, valueBytes);

            final int propertiesIndex = topicResult.propertiesIndex();

            // When the properties list is empty, every topic gets an empty map whatever its index.
            // Otherwise the index must be in range, or List.get throws IndexOutOfBoundsException.
            topicResults.add(new TopicResultImpl<>(
                topicResult.path(),
                type,
                value,
                properties.isEmpty() ? Collections.emptyMap() : properties.get(propertiesIndex)));
        }

        // Wrapped unmodifiable so results() can hand out the list itself without copying.
        return new FetchResultImpl<>(Collections.unmodifiableList(topicResults), result.hasMore());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }

        FetchResultImpl<?> other = (FetchResultImpl<?>) obj;
        return (hasMore == other.hasMore) && results.equals(other.results);
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (hasMore ? 1231 : 1237);
        result = prime * result + results.hashCode();
        return result;
    }

    @Override
    public boolean isEmpty() {
        return results.isEmpty();
    }

    @Override
    public List<TopicResult<V>> results() {
        return results;
    }

    @Override
    public int size() {
        return results().size();
    }

    @Override
    public String toString() {
        return new StringBuilder(100)
            .append("FetchResult [results=")
            .append(results)
            .append(", hasMore=")
            .append(hasMore)
            .append(']')
            .toString();
    }

    /**
     * Implementation of the {@link TopicResult}.
     *
     * @param <V> Value type
     */
    static final class TopicResultImpl<V> implements TopicResult<V> {

        private final String path;
        private final TopicType type;
        private final V value;
        /**
         * May be the very same map object as another result's when both use the same properties
         * index.
         */
        private final Map<String, String> properties;

        TopicResultImpl(
            String path,
            TopicType type,
            V value,
            Map<String, String> properties) {

            this.path = path;
            this.type = type;
            this.value = value;
            this.properties = properties;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }

            TopicResultImpl<?> other = (TopicResultImpl<?>) obj;
            // Path, type and properties are dereferenced directly, while the possibly null value
            // goes through Objects.equals.
            return
                path.equals(other.path) &&
                type.equals(other.type) &&
                properties.equals(other.properties) &&
                Objects.equals(value, other.value);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + path.hashCode();
            result = prime * result + properties.hashCode();
            result = prime * result + type.hashCode();
            result = prime * result + (value == null ? 0 : value.hashCode());
            return result;
        }

        @Override
        public String path() {
            return path;
        }

        @Override
        public TopicSpecification specification() {
            // Builds a new specification from the stored type and properties on each call rather
            // than caching one.
            return new TopicSpecificationImpl(type, properties);
        }

        @Override
        public String toString() {
            return new StringBuilder(100)
                .append("TopicResult [path=")
                .append(path)
                .append(", type=")
                .append(type)
                .append(", value=")
                .append(value)
                .append(", properties=")
                .append(properties)
                .append(']')
                .toString();
        }

        @Override
        public TopicType type() {
            return type;
        }

        @Override
        public V value() {
            return value;
        }
    }

}
