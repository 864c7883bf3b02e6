/*
 * Serialises a SessionMetricCollectorList by handing each element to the
 * SessionMetricCollectorSerialiser given at construction, while AbstractSerialiser's list helpers
 * handle the surrounding collection. Reading and writing share that one element serialiser, so
 * each collector's field order stays consistent in both directions.
 */
package com.dortaria.diffusion.statistics.metriccollectors.service;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.statistics.metriccollectors.SessionMetricCollectorSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for SessionMetricCollectorList objects.
 */
@CommandSerialiser(
    spec = "session-metric-collectors",
    valueType = SessionMetricCollectorList.class)
public final class SessionMetricCollectorListSerialiser
    extends AbstractSerialiser<SessionMetricCollectorList> {

    /**
     * The element serialiser used both by readUnchecked and by write for every collector in the
     * list.
     */
    private final SessionMetricCollectorSerialiser sessionMetricCollectorSerialiser;

    public SessionMetricCollectorListSerialiser(SessionMetricCollectorSerialiser sl) {
        this.sessionMetricCollectorSerialiser = sl;
    }

    @Override
    protected SessionMetricCollectorList readUnchecked(InputStream source) throws IOException {
        // The list produced by readList is passed straight to the holder, which keeps it without
        // copying.
        return new SessionMetricCollectorList(
            AbstractSerialiser.readList(source, sessionMetricCollectorSerialiser));
    }

    @Override
    public void write(OutputStream sink, SessionMetricCollectorList sessionTrackerList) throws IOException {
        AbstractSerialiser.writeCollection(
            sink,
            sessionMetricCollectorSerialiser,
            sessionTrackerList.getCollectors());
    }
}
