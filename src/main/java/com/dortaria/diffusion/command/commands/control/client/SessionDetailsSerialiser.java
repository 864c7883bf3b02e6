/*
 * Encodes session details as a sequence of option bytes, each 0 or 1, with a value following each
 * 1. A first option byte separates the NO_SESSION marker from real details. When details follow,
 * four more option bytes cover summary, location, connector name and server name in that fixed
 * order. Summary and location are handled by the serialisers passed in, and the two names are
 * encoded as strings. Reading rebuilds a SessionDetailsImpl from whichever parts are flagged
 * present.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.details.SessionDetails;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

/** Serialiser for session details. */
@CommandSerialiser(
        spec = "session-details",
        valueType = SessionDetails.class
)
public final class SessionDetailsSerialiser extends AbstractSerialiser<SessionDetails> {
    private final ClientSummarySerialiser theSummarySerialiser;
    private final ClientLocationSerialiser theLocationSerialiser;

    /**
     * Constructor.
     *
     * @param summarySerialiser    the client summary serialiser to use.
     * @param locationSerialiser    the client location serialiser to use.
     */
    public SessionDetailsSerialiser(
            ClientSummarySerialiser summarySerialiser,
            ClientLocationSerialiser locationSerialiser) {
        theSummarySerialiser = summarySerialiser;
        theLocationSerialiser = locationSerialiser;
    }

    /**
     * Accepts only 0 (absent) or 1 (present). Any other byte, such as 2, raises an IOException
     * naming the value, so a misaligned stream fails instead of being read as a flag.
     */
    private static boolean nextOption(InputStream in) throws IOException {
        final int value = EncodedDataCodec.readByte(in);
        switch (value) {
        case 0:
            return false;
        case 1:
            return true;
        default:
            throw new IOException("Invalid option byte " + value);
        }
    }

    @Override
    protected SessionDetails readUnchecked(InputStream in) throws IOException {
        // A leading 0 returns the shared NO_SESSION instance. Because of this, identity checks
        // against it on the write side still hold after a round trip.
        if (!nextOption(in)) {
            return SessionDetailsImpl.NO_SESSION;
        }
        // The map is filled in the same order the writer emits the parts. Four zero flags yield a
        // SessionDetailsImpl with an empty map, not the EMPTY_DETAILS constant.
        final Map<SessionDetails.DetailType, Object> map = new EnumMap<>(SessionDetails.DetailType.class);
        if (nextOption(in)) {
            map.put(SessionDetails.DetailType.SUMMARY, theSummarySerialiser.read(in));
        }
        if (nextOption(in)) {
            map.put(SessionDetails.DetailType.LOCATION, theLocationSerialiser.read(in));
        }
        if (nextOption(in)) {
            map.put(SessionDetails.DetailType.CONNECTOR_NAME, EncodedDataCodec.readString(in));
        }
        if (nextOption(in)) {
            map.put(SessionDetails.DetailType.SERVER_NAME, EncodedDataCodec.readString(in));

        }
        return new SessionDetailsImpl(map);
    }

    @Override
    public void write(OutputStream out, SessionDetails details) throws IOException {
        // NO_SESSION is recognised by identity, not by equals. Any other instance, EMPTY_DETAILS
        // included, takes the details branch and writes 1 followed by four flags.
        if (details == SessionDetailsImpl.NO_SESSION) {
            EncodedDataCodec.writeByte(out, (byte) 0);
        }
        else {
            EncodedDataCodec.writeByte(out, (byte) 1);
            // Presence is decided from availableDetails, not from null getters. For example,
            // details holding only a server name write 1, 0, 0, 0, 1 and then the encoded server
            // name string.
            final Set<SessionDetails.DetailType> availableDetails = details.availableDetails();
            if (availableDetails.contains(SessionDetails.DetailType.SUMMARY)) {
                EncodedDataCodec.writeByte(out, (byte) 1);
                theSummarySerialiser.write(out, details.getSummary());
            }
            else {
                EncodedDataCodec.writeByte(out, (byte) 0);
            }
            if (availableDetails.contains(SessionDetails.DetailType.LOCATION)) {
                EncodedDataCodec.writeByte(out, (byte) 1);
                theLocationSerialiser.write(out, details.getLocation());
            }
            else {
                EncodedDataCodec.writeByte(out, (byte) 0);
            }
            if (availableDetails.contains(SessionDetails.DetailType.CONNECTOR_NAME)) {
                EncodedDataCodec.writeByte(out, (byte) 1);
                EncodedDataCodec.writeString(out, details.getConnectorName());
            }
            else {
                EncodedDataCodec.writeByte(out, (byte) 0);
            }
            if (availableDetails.contains(SessionDetails.DetailType.SERVER_NAME)) {
                EncodedDataCodec.writeByte(out, (byte) 1);
                EncodedDataCodec.writeString(out, details.getServerName());
            }
            else {
                EncodedDataCodec.writeByte(out, (byte) 0);
            }
        }
    }
}
