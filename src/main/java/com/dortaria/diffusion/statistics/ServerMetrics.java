/*
 * Holds two parallel lists: entry i of entities is an entity name with its metric names, and entry
 * i of values holds that entity's numbers, with value j belonging to metric name j. asMap turns
 * this into entity name to metric name to value, and toString prints each entity as its name
 * followed by bracketed name=value pairs. Each values array must be at least as long as its
 * entity's name list, or the lookups throw ArrayIndexOutOfBoundsException.
 */
package com.dortaria.diffusion.statistics;

import com.dortaria.diffusion.utils.tuple.Pair;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collector;
import java8.util.stream.Collectors;
import java8.util.stream.IntStreams;

/**
 * Holds metrics for measured entities at the server.
 *
 */
public final class ServerMetrics {

    private static final Collector<CharSequence, ?, String> JOINING = Collectors.joining(", ", "[", "]");

    private final List<Pair<String, List<String>>> entities;
    private final List<long[]> values;

    public ServerMetrics(List<Pair<String, List<String>>> entities, List<long[]> values) {
        this.entities = entities;
        this.values = values;
    }

    /**
     * Carries the index along with the entity through the stream so that toMetricMap can fetch the
     * matching values array.
     */
    private Pair<Pair<String, List<String>>, Integer> indexedEntityPair(int i) {
        return Pair.of(entities.get(i), i);
    }

    private Map<String, Long> toMetricMap(Pair<Pair<String, List<String>>, Integer> entityPairAndIndex) {
        List<String> entityMetricNames = entityPairAndIndex.getFirst().getSecond();
        long[] metricValues = values.get(entityPairAndIndex.getSecond());
        return IntStreams.range(0, entityMetricNames.size())
            .boxed()
            .collect(Collectors.toMap(entityMetricNames::get, i -> metricValues[i]));
    }

    private String formatEntity(int i) {
        Pair<String, List<String>> entityNameAndMetricNames = entities.get(i);
        String entityName = entityNameAndMetricNames.getFirst();
        List<String> metricNames = entityNameAndMetricNames.getSecond();
        long[] metricValues = values.get(i);
        // For entity "cpu" with names [a, b] and values {1, 2} this yields "cpu[a=1, b=2]", and
        // toString wraps all entities as "[cpu[a=1, b=2]]".
        return entityName + IntStreams.range(0, metricNames.size())
            .mapToObj(j -> metricNames.get(j) + "=" + metricValues[j])
            .collect(JOINING);
    }

    public Map<String, Map<String, Long>> asMap() {
        return IntStreams.range(0, entities.size())
            .mapToObj(this::indexedEntityPair)
            .collect(Collectors.toMap(indexedPair -> indexedPair.getFirst().getFirst(), this::toMetricMap));
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof ServerMetrics)) {
            return false;
        }

        ServerMetrics other = (ServerMetrics) o;
        // The arrays are compared with deepEquals because List.equals would compare the long[]
        // elements by identity; hashCode uses deepHashCode to match.
        return entities.equals(other.entities) && Arrays.deepEquals(values.toArray(), other.values.toArray());
    }

    /* package */ List<Pair<String, List<String>>> getEntities() {
        return entities;
    }

    /* package */ List<long[]> getValues() {
        return values;
    }

    @Override
    public int hashCode() {
        return entities.hashCode() + Arrays.deepHashCode(values.toArray()) * 31;
    }

    @Override
    public String toString() {
        return IntStreams.range(0, entities.size())
            .mapToObj(this::formatEntity)
            .collect(JOINING);
    }

}
