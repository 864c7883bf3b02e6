package com.dortaria.diffusion.client.internal.routing;

import com.dortaria.diffusion.client.callbacks.Stream;
import com.dortaria.diffusion.client.features.TimeSeries;
import com.dortaria.diffusion.client.features.Topics;
import com.dortaria.diffusion.client.features.impl.InternalTopics;
import com.dortaria.diffusion.client.topics.TopicSelector;

/**
 * The streams of a session's topics: each is told of the subscriptions and values of the topics
 * its selector selects.
 */
public interface StreamRegistry {

    /**
     * Adds a stream for values of the given type on topics that no other stream of the type takes.
     *
     * @param type the value type
     * @param stream the stream
     * @param <V> the value type
     */
    <V> void addFallbackStream(Class<? extends V> type, Topics.ValueStream<V> stream);

    /**
     * Adds a stream for values of the given type on the selected topics.
     *
     * @param selector selects the topics
     * @param type the value type
     * @param stream the stream
     * @param <V> the value type
     */
    <V> void addStream(TopicSelector selector, Class<? extends V> type, Topics.ValueStream<V> stream);

    /**
     * Adds a stream for the events of the selected time series topics.
     *
     * @param selector selects the topics
     * @param type the events' value type
     * @param stream the stream
     * @param <V> the events' value type
     */
    <V> void addTimeSeriesStream(
        TopicSelector selector,
        Class<? extends V> type,
        Topics.ValueStream<TimeSeries.Event<V>> stream);

    /**
     * Adds a stream of the selected topics' subscriptions, without values.
     *
     * @param selector selects the topics
     * @param stream the stream
     */
    void addStream(TopicSelector selector, InternalTopics.TopicStream stream);

    /**
     * Removes a stream added before; it is closed.
     *
     * @param stream the stream
     */
    void removeStream(Stream stream);
}
