/*
 * Reads and writes the event metadata sent back in response to an update request, handing both
 * directions to the static readMetadata and writeMetadata methods of EventMetadataImpl, so the
 * wire layout is defined there and this serialiser holds no state.
 */
package com.dortaria.diffusion.timeseries.update;

import com.dortaria.diffusion.client.features.TimeSeries;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.timeseries.event.EventMetadataImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for event metadata as returned in the response to an
 * update request.
 */
@CommandSerialiser(
    spec = "time-series-update-response",
    valueType = TimeSeries.EventMetadata.class)
public final class TimeSeriesUpdateResponseSerialiser
    extends AbstractSerialiser<TimeSeries.EventMetadata> {

    @Override
    protected TimeSeries.EventMetadata readUnchecked(
        InputStream inputStream)
        throws IOException {

        return EventMetadataImpl.readMetadata(inputStream);
    }

    /**
     * Neither method adds tags or lengths of its own, so both stay matched only while they call
     * the same EventMetadataImpl pair.
     */
    @Override
    public void write(
        OutputStream outputStream,
        TimeSeries.EventMetadata value)
        throws IOException {

        EventMetadataImpl.writeMetadata(outputStream, value);
    }
}
