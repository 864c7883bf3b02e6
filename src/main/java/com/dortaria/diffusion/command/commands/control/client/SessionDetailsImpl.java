package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.details.ClientLocation;
import com.dortaria.diffusion.client.details.ClientSummary;
import com.dortaria.diffusion.client.details.SessionDetails;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/** Implementation of {@link SessionDetails}. */
public final class SessionDetailsImpl implements SessionDetails {
    /** No available details. */
    public static final SessionDetails EMPTY_DETAILS = new None("NONE");

    /** A non-existant session. */
    public static final SessionDetails NO_SESSION = new None("NO_SESSION");

    /**
     * Used by the single-argument createSessionDetails to request every detail type.
     */
    private static final Set<DetailType> ALL_DETAIL_TYPES =
        Collections.unmodifiableSet(EnumSet.allOf(DetailType.class));

    /**
     * Determine if any of the given detail types have changed.
     *
     * @param fromDetails the starting session details.
     * @param toDetails the ending session details.
     * @return the set of detail types that have changed.
     */
    public static Set<DetailType> changedTypes(SessionDetails fromDetails, SessionDetails toDetails) {
        // Only types available in fromDetails are compared. A type that appears only in toDetails
        // is not reported as changed.
        final Set<DetailType> changedTypes = EnumSet.noneOf(DetailType.class);
        for (DetailType detailType : fromDetails.availableDetails()) {
            if (!Objects.equals(get(detailType, fromDetails), get(detailType, toDetails))) {
                changedTypes.add(detailType);
            }
        }
        return changedTypes;
    }

    /**
     * Create a client location from a map.
     *
     * @param details the details from which to create the client location.
     * @return the client location.
     * @throws NumberFormatException if the latitude or longitude cannot be parsed as a float.
     */
    public static ClientLocation createClientLocation(Map<String, String> details) {
        // Missing address, country and language become empty strings rather than null.
        String clientIp = details.get("$ClientIP");
        if (clientIp == null) {
            clientIp = "";
        }
        String country = details.get("$Country");
        if (country == null) {
            country = "";
        }
        String language = details.get("$Language");
        if (language == null) {
            language = "";
        }
        String latitudeStr = details.get("$Latitude");
        // A missing coordinate becomes NaN. A present but malformed one throws
        // NumberFormatException. For example, {"$Latitude": "51.5"} gives latitude 51.5 and
        // longitude NaN.
        float latitude = latitudeStr == null ? Float.NaN : Float.parseFloat(latitudeStr);
        String longitudeStr = details.get("$Longitude");
        float longitude = longitudeStr == null ? Float.NaN : Float.parseFloat(longitudeStr);

        // The one client IP value fills all three address fields.
        return new ClientLocationImpl(
            clientIp,
            clientIp,
            clientIp,
            ClientLocation.AddressType.UNKNOWN,
            new ClientLocationImpl.CountryDetailsImpl(country, language),
            new ClientLocationImpl.CoordinatesImpl(latitude, longitude));
    }

    /**
     * Create a client summary from a map.
     *
     * @param details the details from which to create the summary.
     * @return the client summary.
     */
    public static ClientSummary createClientSummary(Map<String, String> details) {
        String principal = details.get("$Principal");
        if (principal == null) {
            principal = "";
        }
        ClientSummary.ClientType clientType;
        try {
            // Enum.valueOf throws NullPointerException for a missing key and
            // IllegalArgumentException for an unknown name. Both fall back to OTHER.
            clientType = ClientSummary.ClientType.valueOf(details.get("$ClientType"));
        }
        catch (IllegalArgumentException | NullPointerException e) {
            clientType = ClientSummary.ClientType.OTHER;
        }
        ClientSummary.TransportType transport;
        try {
            transport = ClientSummary.TransportType.valueOf(details.get("$Transport"));
        }
        catch (IllegalArgumentException | NullPointerException e) {
            transport = ClientSummary.TransportType.OTHER;
        }
        return new ClientSummaryImpl(principal, clientType, transport);
    }

    /**
     * Create a session details instance.
     *
     * @param details the details with which to create the instance.
     * @return the created instance.
     */
    public static SessionDetails createSessionDetails(Map<String, String> details) {
        return createSessionDetails(details, ALL_DETAIL_TYPES);
    }

    /**
     * Create a filtered {@link SessionDetails} instance.
     *
     * @param details the details to be filtered.
     * @param detailTypes the details and to retain.
     * @return the filtered details.
     */
    public static SessionDetails filterSessionDetails(SessionDetails details, Set<DetailType> detailTypes) {
        // Returns the same instance when nothing would be removed. Otherwise it copies only the
        // requested types whose values are non-null.
        if (detailTypes.containsAll(details.availableDetails())) {
            return details;
        }
        final Map<DetailType, Object> retained = new EnumMap<>(DetailType.class);
        for (DetailType detailType : detailTypes) {
            final Object value = get(detailType, details);
            if (value != null) {
                retained.put(detailType, value);
            }
        }
        // An empty result is normalised to the shared EMPTY_DETAILS instance.
        if (retained.isEmpty()) {
            return EMPTY_DETAILS;
        }
        return new SessionDetailsImpl(retained);
    }

    /**
     * Every DetailType constant needs a case here. Otherwise changedTypes and filterSessionDetails
     * throw for it.
     */
    private static Object get(DetailType detailType, SessionDetails details) {
        switch (detailType) {
        case CONNECTOR_NAME:
            return details.getConnectorName();
        case LOCATION:
            return details.getLocation();
        case SERVER_NAME:
            return details.getServerName();
        case SUMMARY:
            return details.getSummary();
        default:
            throw new IllegalArgumentException("Unknown type: " + detailType);
        }
    }

    private final Map<DetailType, Object> details;

    /**
     * The map is wrapped, not copied, so callers must not change it afterwards.
     */
    SessionDetailsImpl(Map<DetailType, Object> details) {
        this.details = Collections.unmodifiableMap(details);
    }

    @Override
    public Set<DetailType> availableDetails() {
        return details.keySet();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match means the None instances never equal a SessionDetailsImpl, even an
        // empty one.
        if (obj == null || SessionDetailsImpl.class != obj.getClass()) {
            return false;
        }
        final SessionDetailsImpl that = (SessionDetailsImpl) obj;
        return details.equals(that.details);
    }

    @Override
    public String getConnectorName() {
        return (String) details.get(DetailType.CONNECTOR_NAME);
    }

    @Override
    public ClientLocation getLocation() {
        return (ClientLocation) details.get(DetailType.LOCATION);
    }

    @Override
    public String getServerName() {
        return (String) details.get(DetailType.SERVER_NAME);
    }

    @Override
    public ClientSummary getSummary() {
        return (ClientSummary) details.get(DetailType.SUMMARY);
    }

    @Override
    public int hashCode() {
        return details.hashCode();
    }

    @Override
    public String toString() {
        return details.toString();
    }

    /**
     * Creates a {@link SessionDetails} instance with the specified details types.
     *
     * @param properties The properties to create details from.
     * @param detailTypes The types of details to include.
     *
     * @return The filtered details.
     */
    public static SessionDetails createSessionDetails(Map<String, String> properties, Set<DetailType> detailTypes) {
        // EnumMap accepts null values. A missing $ServerName or $Connector property still marks
        // that type available, with a null value.
        final Map<DetailType, Object> details = new EnumMap<>(DetailType.class);
        if (detailTypes.contains(DetailType.SERVER_NAME)) {
            details.put(DetailType.SERVER_NAME, properties.get("$ServerName"));
        }
        if (detailTypes.contains(DetailType.CONNECTOR_NAME)) {
            details.put(DetailType.CONNECTOR_NAME, properties.get("$Connector"));
        }
        if (detailTypes.contains(DetailType.SUMMARY)) {
            details.put(DetailType.SUMMARY, createClientSummary(properties));
        }
        if (detailTypes.contains(DetailType.LOCATION)) {
            details.put(DetailType.LOCATION, createClientLocation(properties));
        }
        // When no types were requested, the shared EMPTY_DETAILS is returned instead of an empty
        // map.
        if (details.isEmpty()) {
            return EMPTY_DETAILS;
        }
        return new SessionDetailsImpl(details);
    }

    /**
     * Sentinel with no details. It does not override equals, so each instance equals only itself.
     */
    private static final class None implements SessionDetails {
        private final String theReason;

        None(String reason) {
            theReason = reason;
        }

        @Override
        public Set<DetailType> availableDetails() {
            return Collections.emptySet();
        }

        @Override
        public String toString() {
            return theReason;
        }

        @Override
        public String getConnectorName() {
            return null;
        }

        @Override
        public ClientLocation getLocation() {
            return null;
        }

        @Override
        public String getServerName() {
            return null;
        }

        @Override
        public ClientSummary getSummary() {
            return null;
        }
    }
}
