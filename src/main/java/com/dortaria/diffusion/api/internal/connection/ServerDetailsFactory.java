/*
 * Builds ServerDetails either from a connection string, via DiffusionURI.parse, or from session
 * attributes, producing one entry per requested transport. getURI formats those same fields back
 * into a connection string. The scheme prefix comes from getScheme, which supports only WebSocket
 * and HTTP polling and throws for any other transport.
 */
package com.dortaria.diffusion.api.internal.connection;

import com.dortaria.diffusion.client.session.SessionAttributes;

import java.util.ArrayList;
import java.util.List;

/**
 * A factory for {@link ServerDetails}.
 */
public final class ServerDetailsFactory {

    private static String getScheme(SessionAttributes.Transport transport, boolean secure) {
        switch (transport) {
        case WEBSOCKET:
            return secure ? "wss://" : "ws://";
        case HTTP_POLLING:
            return secure ? "xhrs://" : "xhr://";
        default:
            throw new IllegalArgumentException(
                    "The protocol " + transport + " is not supported");
        }
    }

    public static String getURI(String host, int port, SessionAttributes.Transport transport, boolean secure, String path) {
        StringBuilder result = new StringBuilder();

        result.append(getScheme(transport, secure));
        result.append(host);

        // Leave out the port when it is the scheme's default
        if (!(secure && port == 443 || !secure && port == 80)) {
            result.append(':').append(port);
        }

        result.append(path);

        return result.toString();
    }

    /**
     * Only transport, host, port, security and path are set here; unlike the attributes overload,
     * no timeouts, buffer sizes, local address or SSL context are applied.
     */
    public ServerDetails create(String connectionURL) {
        DiffusionURI uri = DiffusionURI.parse(connectionURL);

        SessionAttributes.Transport transport = uri.getTransport();
        return new ServerDetailsImpl(transport, uri.getHost(),
            uri.getPort(), uri.isSecure(), uri.getPath());
    }

    public List<ServerDetails> create(SessionAttributes attributes) {
        List<ServerDetails> details = new ArrayList<ServerDetails>();

        // Entries follow the order of getRequestedTransports and share the same host, port,
        // security, path and settings. An empty set of requested transports gives an empty list.
        for (SessionAttributes.Transport t : attributes.getRequestedTransports()) {

            ServerDetails otherDetails = new ServerDetailsImpl(
                t,
                attributes.getServerHost(),
                attributes.getServerPort(),
                attributes.isTransportSecure(),
                attributes.getRequestPath());

            otherDetails.setConnectionTimeout(attributes.getConnectionTimeout());
            otherDetails.setWriteTimeout(attributes.getWriteTimeout());
            otherDetails.setInputBufferSize(attributes.getInputBufferSize());
            otherDetails.setOutputBufferSize(attributes.getOutputBufferSize());
            otherDetails.setLocalSocketAddress(attributes.getLocalSocketAddress());
            otherDetails.setSSLContext(attributes.getSslContext());

            details.add(otherDetails);
        }

        return details;
    }
}
