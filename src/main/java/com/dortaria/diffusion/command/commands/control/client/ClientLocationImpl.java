/*
 * Holds an immutable description of where a client connects from: address, host name, resolved
 * name, address type, country details and coordinates, with two nested value classes for the last
 * two. The constructor rejects a missing address or address type and fills the other missing
 * values with fallbacks, so a resolved name defaults to the host name, which in turn defaults to
 * the address. In each class, equals, hashCode and toString cover all fields. Equality requires
 * the exact same class, so an instance does not equal another implementation of the same interface
 * even with identical values.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.details.ClientLocation;

/**
 * Implementation of {@link ClientLocation}.
 */
public final class ClientLocationImpl implements ClientLocation {

    /**
     * The IP address of the client.
     */
    private final String theAddress;

    /**
     * The host name corresponding to the IP address of the client.
     */
    private final String theHostName;

    /**
     * The resolved location name of the client.
     */
    private final String theResolvedName;

    /**
     * The address type.
     */
    private final AddressType theAddressType;

    /**
     * The country details for the client.
     */
    private final CountryDetails theCountryDetails;

    /**
     * The co-ordinates of the client's location.
     */
    private final Coordinates theCoordinates;

    /**
     * Constructor.
     *
     * @param theAddress the IP address of the client.
     * @param theHostName the host name corresponding to the IP address of the
     *        client.
     * @param theResolvedName the resolved location name of the client.
     * @param theAddressType the address type for the client.
     * @param theCountryDetails the country details for the client.
     * @param theCoordinates the client's location co-ordinates.
     * @throws IllegalArgumentException if the {@code address} or
     *         {@code addressType} are null.
     */
    public ClientLocationImpl(String theAddress,
            String theHostName,
            String theResolvedName,
            AddressType theAddressType,
            CountryDetails theCountryDetails,
            Coordinates theCoordinates) throws IllegalArgumentException {
        // A null address or address type fails at once, because the fallbacks below and equals and
        // hashCode depend on these values.
        if (theAddress == null) {
            throw new IllegalArgumentException("Null address");
        } else {
            this.theAddress = theAddress;
        }
        if (theHostName == null) {
            this.theHostName = theAddress;
        } else {
            this.theHostName = theHostName;
        }
        // Uses the field already set, not the argument, so with both host and resolved names null
        // the resolved name also becomes the address.
        if (theResolvedName == null) {
            this.theResolvedName = this.theHostName;
        } else {
            this.theResolvedName = theResolvedName;
        }
        if (theAddressType == null) {
            throw new IllegalArgumentException("Null address type");
        } else {
            this.theAddressType = theAddressType;
        }
        // Missing country details and coordinates are replaced by the interface's UNKNOWN
        // constants, so a null argument is not passed through to the getters.
        if (theCountryDetails == null) {
            this.theCountryDetails = UNKNOWN_COUNTRY;
        } else {
            this.theCountryDetails = theCountryDetails;
        }
        if (theCoordinates == null) {
            this.theCoordinates = UNKNOWN_COORDINATES;
        } else {
            this.theCoordinates = theCoordinates;
        }
    }

    @Override
    public String getAddress() {
        return theAddress;
    }

    @Override
    public String getHostName() {
        return theHostName;
    }

    @Override
    public String getResolvedName() {
        return theResolvedName;
    }

    @Override
    public AddressType getAddressType() {
        return theAddressType;
    }

    @Override
    public CountryDetails getCountryDetails() {
        return theCountryDetails;
    }

    @Override
    public Coordinates getCoordinates() {
        return theCoordinates;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        // Exact class comparison rather than instanceof keeps equality symmetric and excludes
        // other ClientLocation implementations.
        if (ClientLocationImpl.class != object.getClass()) {
            return false;
        }
        final ClientLocationImpl m = (ClientLocationImpl)object;
        // Fields are dereferenced without null checks, relying on the constructor's checks and
        // fallbacks; the address type is an enum, so identity comparison is enough.
        return theAddress.equals(m.theAddress)
            && theHostName.equals(m.theHostName)
            && theResolvedName.equals(m.theResolvedName)
            && theAddressType == m.theAddressType
            && theCoordinates.equals(m.theCoordinates)
            && theCountryDetails.equals(m.theCountryDetails);
    }

    @Override
    public int hashCode() {
        // Folds the fields in with the usual multiply-by-31 scheme in a fixed order; every field
        // equals compares contributes, so equal instances hash alike.
        int hash = theAddress.hashCode();

        hash = hash * 31 + theHostName.hashCode();
        hash = hash * 31 + theResolvedName.hashCode();
        hash = hash * 31 + theAddressType.hashCode();
        hash = hash * 31 + theCoordinates.hashCode();
        hash = hash * 31 + theCountryDetails.hashCode();

        return hash;
    }

    @Override
    public String toString() {
        // Produces text such as "Address=..., Host=..., Resolved=..., Type=..., Coordinates=[...],
        // Country Details=[...]", wrapping the nested objects' own toString output in brackets.
        final StringBuilder builder = new StringBuilder();

        builder.append("Address="); //$NON-NLS-1$
        builder.append(theAddress);
        builder.append(", Host="); //$NON-NLS-1$
        builder.append(theHostName);
        builder.append(", Resolved="); //$NON-NLS-1$
        builder.append(theResolvedName);
        builder.append(", Type="); //$NON-NLS-1$
        builder.append(theAddressType);
        builder.append(", Coordinates=["); //$NON-NLS-1$
        builder.append(theCoordinates);
        builder.append("], Country Details=["); //$NON-NLS-1$
        builder.append(theCountryDetails);
        builder.append("]"); //$NON-NLS-1$

        return builder.toString();
    }

    /**
     * Implementation of {@link CountryDetails}.
     */
    public static final class CountryDetailsImpl implements CountryDetails {

        /**
         * The country code.
         */
        private final String theCountry;

        /**
         * The language code.
         */
        private final String theLanguage;

        /**
         * Constructor.
         *
         * @param theCountry the country code.
         * @param theLanguage the language code.
         */
        public CountryDetailsImpl(String theCountry, String theLanguage) {
            // Values are stored as given, with no null checks or fallbacks, unlike the outer
            // constructor.
            this.theCountry = theCountry;
            this.theLanguage = theLanguage;
        }

        @Override
        public String getCountry() {
            return theCountry;
        }

        @Override
        public String getLanguage() {
            return theLanguage;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null) {
                return false;
            }
            if (CountryDetailsImpl.class != object.getClass()) {
                return false;
            }
            final CountryDetailsImpl m = (CountryDetailsImpl)object;
            // Equal only when the other object is exactly this class and both the country and
            // language codes match.
            return theCountry.equals(m.theCountry)
                && theLanguage.equals(m.theLanguage);
        }

        @Override
        public int hashCode() {
            // Combines country then language with the same multiplier as the outer class, so
            // swapping the two codes usually gives a different hash.
            int hash = theCountry.hashCode();

            hash = hash * 31 + theLanguage.hashCode();

            return hash;
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder(100);

            builder.append("Country="); //$NON-NLS-1$
            builder.append(theCountry);
            builder.append(", Language="); //$NON-NLS-1$
            builder.append(theLanguage);

            return builder.toString();
        }
    }

    /**
     * Implementation of {@code Coordinates}.
     */
    public static final class CoordinatesImpl implements Coordinates {

        /**
         * The latitude.
         */
        private final float theLatitude;

        /**
         * The longitude.
         */
        private final float theLongitude;

        /**
         * Constructor.
         *
         * @param theLatitude the latitude.
         * @param theLongitude the longitude.
         */
        public CoordinatesImpl(float theLatitude, float theLongitude) {
            this.theLatitude = theLatitude;
            this.theLongitude = theLongitude;
        }

        @Override
        public float getLatitude() {
            return theLatitude;
        }

        @Override
        public float getLongitude() {
            return theLongitude;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null) {
                return false;
            }
            if (CoordinatesImpl.class != object.getClass()) {
                return false;
            }
            final CoordinatesImpl m = (CoordinatesImpl)object;
            // Compares int bit patterns rather than using ==, so two NaN values count as equal
            // while 0.0f and -0.0f do not, the same rule Float.equals uses.
            return Float.floatToIntBits(theLatitude) == Float.floatToIntBits(m.theLatitude)
                    && Float.floatToIntBits(theLongitude) == Float.floatToIntBits(m.theLongitude);
        }

        @Override
        public int hashCode() {
            // Adds the two bit patterns, so swapped latitude and longitude give the same hash;
            // equals still tells them apart.
            return Float.floatToIntBits(theLatitude) + Float.floatToIntBits(theLongitude);
        }

        @Override
        public String toString() {
            // Produces text such as "Latitude=51.5, Longitude=-0.12".
            final StringBuilder builder = new StringBuilder(100);

            builder.append("Latitude="); //$NON-NLS-1$
            builder.append(theLatitude);
            builder.append(", Longitude="); //$NON-NLS-1$
            builder.append(theLongitude);

            return builder.toString();
        }
    }
}
