package com.dortaria.diffusion.client.types;

/**
 * The credentials a session presents with its principal.
 */
public interface Credentials {

    /**
     * @return the kind of credentials
     */
    Type getType();

    /**
     * @return the credentials' bytes: empty for none, UTF-8 for a password
     */
    byte[] toBytes();

    /**
     * The kinds of credentials.
     */
    enum Type {
        /** No credentials. */
        NONE,
        /** A plain password. */
        PLAIN_PASSWORD,
        /** Bytes that an authentication handler understands. */
        CUSTOM
    }

    /**
     * Makes credentials.
     */
    interface Factory {

        /**
         * @return no credentials
         */
        Credentials noCredentials();

        /**
         * @param password the password
         * @return a plain password
         */
        Credentials password(String password);

        /**
         * @param bytes the bytes
         * @return custom credentials
         */
        Credentials custom(byte[] bytes);
    }
}
