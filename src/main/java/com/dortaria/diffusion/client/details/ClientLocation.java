package com.dortaria.diffusion.client.details;

/**
 * Where a session connected from.
 */
public interface ClientLocation {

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
     * @return the client's coordinates, or null if unknown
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
