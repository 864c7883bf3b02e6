package com.dortaria.diffusion.client.details;

/**
 * The principal, client type and transport of a session.
 */
public interface ClientSummary {

    /**
     * @return the session's principal
     */
    String getPrincipal();

    /**
     * @return the kind of client library the session uses
     */
    ClientType getClientType();

    /**
     * @return the transport the session connected over
     */
    TransportType getTransportType();

    /**
     * The kinds of client library.
     */
    enum ClientType {
        /** JavaScript in a browser. */
        JAVASCRIPT_BROWSER,
        /** Android. */
        ANDROID,
        /** iOS. */
        IOS,
        /** Java. */
        JAVA,
        /** .NET. */
        DOTNET,
        /** C. */
        C,
        /** Any other. */
        OTHER
    }

    /**
     * The transports a session connects over.
     */
    enum TransportType {
        /** WebSocket. */
        WEBSOCKET,
        /** HTTP long polling. */
        HTTP_LONG_POLL,
        /** Any other. */
        OTHER
    }
}
