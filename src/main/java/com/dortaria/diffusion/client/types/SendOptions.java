package com.dortaria.diffusion.client.types;

import java.util.List;

/**
 * Options for sending a message: its priority and headers.
 */
public interface SendOptions {

    /**
     * @return the message's priority
     */
    Priority getPriority();

    /**
     * @return the message's headers
     */
    List<String> getHeaderList();

    /**
     * Message priorities.
     */
    enum Priority {
        /** Ahead of normal messages. */
        HIGH,
        /** The default. */
        NORMAL,
        /** Behind normal messages. */
        LOW
    }

    /**
     * Builds send options.
     */
    interface Builder {

        /**
         * @param priority the priority
         * @return this builder
         */
        Builder priority(Priority priority);

        /**
         * @param headers the headers
         * @return this builder
         */
        Builder headers(List<String> headers);

        /**
         * @return the options
         */
        SendOptions build();
    }
}
