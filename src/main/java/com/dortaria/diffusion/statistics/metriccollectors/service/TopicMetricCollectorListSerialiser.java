/*
 * Serialises a TopicMetricCollectorList by delegating each element to the
 * TopicMetricCollectorSerialiser supplied at construction, with AbstractSerialiser's list helpers
 * handling the collection around the elements.
 */
package com.dortaria.diffusion.statistics.metriccollectors.service;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.statistics.metriccollectors.TopicMetricCollectorSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for TopicMetricCollectorList objects.
 */
@CommandSerialiser(
    spec = "topic-metric-collectors",
    valueType = TopicMetricCollectorList.class)
public final class TopicMetricCollectorListSerialiser
    extends AbstractSerialiser<TopicMetricCollectorList> {

    /**
     * The single element serialiser shared by read and write, so each topic collector is encoded
     * and decoded with the same field order.
     */
    private final TopicMetricCollectorSerialiser topicMetricCollectorSerialiser;

    public TopicMetricCollectorListSerialiser(TopicMetricCollectorSerialiser tl) {
        this.topicMetricCollectorSerialiser = tl;
    }

    @Override
    protected TopicMetricCollectorList readUnchecked(InputStream source) throws IOException {
        // The list returned by readList becomes the holder's list directly, with no copy.
        return new TopicMetricCollectorList(
            AbstractSerialiser.readList(source, topicMetricCollectorSerialiser));
    }

    @Override
    public void write(OutputStream sink, TopicMetricCollectorList topicMetricCollectorList) throws IOException {
        AbstractSerialiser.writeCollection(
            sink,
            topicMetricCollectorSerialiser,
            topicMetricCollectorList.getCollectors());
    }
}
