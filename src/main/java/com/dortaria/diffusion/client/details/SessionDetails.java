package com.dortaria.diffusion.client.details;

import java.util.Set;

/**
 * Details of a session, of the kinds asked for.
 */
public interface SessionDetails {

    /**
     * @return the kinds of detail present
     */
    Set<DetailType> availableDetails();

    /**
     * @return the summary, or null if not asked for
     */
    ClientSummary getSummary();

    /**
     * @return the location, or null if not asked for
     */
    ClientLocation getLocation();

    /**
     * @return the name of the connector the session connected through, or null if not asked for
     */
    String getConnectorName();

    /**
     * @return the name of the server, or null if not asked for
     */
    String getServerName();

    /**
     * The kinds of detail.
     */
    enum DetailType {
        /** The {@link ClientSummary}. */
        SUMMARY,
        /** The {@link ClientLocation}. */
        LOCATION,
        /** The connector's name. */
        CONNECTOR_NAME,
        /** The server's name. */
        SERVER_NAME
    }
}
