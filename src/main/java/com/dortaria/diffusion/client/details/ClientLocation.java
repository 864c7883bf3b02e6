package com.dortaria.diffusion.client.details;

/**
 * Where a session connected from.
 */
public interface ClientLocation {

    /**
     * The country details of a client whose country is not known: empty codes.
     */
    CountryDetails UNKNOWN_COUNTRY = new CountryDetails() {
        @Override
        public String getCountry() {
            return "";
        }

        @Override
        public String getLanguage() {
            return "";
        }

        @Override
        public String toString() {
            return "UNKNOWN_COUNTRY";
        }
    };

    /**
     * The coordinates of a client whose location is not known: not numbers.
     */
    Coordinates UNKNOWN_COORDINATES = new Coordinates() {
        @Override
        public float getLatitude() {
            return Float.NaN;
        }

        @Override
        public float getLongitude() {
            return Float.NaN;
        }

        @Override
        public String toString() {
            return "UNKNOWN_COORDINATES";
        }
    };

    /**
     * @return the client's IP address
     */
    String getAddress();

    /**
     * @return the client's host name
     */
    String getHostName();

    /**
     * @return the client's resolved name
     */
    String getResolvedName();

    /**
     * @return the kind of address
     */
    AddressType getAddressType();

    /**
     * @return the client's country and language
     */
    CountryDetails getCountryDetails();

    /**
     * @return the client's coordinates, {@link #UNKNOWN_COORDINATES} if unknown
     */
    Coordinates getCoordinates();

    /**
     * The kinds of address.
     */
    enum AddressType {
        /** A public address. */
        GLOBAL,
        /** A private network address. */
        LOCAL,
        /** A loopback address. */
        LOOPBACK,
        /** Not known. */
        UNKNOWN
    }

    /**
     * A country and language.
     */
    interface CountryDetails {

        /**
         * @return the country code
         */
        String getCountry();

        /**
         * @return the language code
         */
        String getLanguage();
    }

    /**
     * A latitude and longitude.
     */
    interface Coordinates {

        /**
         * @return the latitude
         */
        float getLatitude();

        /**
         * @return the longitude
         */
        float getLongitude();
    }
}
