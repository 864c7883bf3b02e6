/*
 * Turns a connection string into host, port, path, transport and a secure flag. parse first
 * canonicalises the string, adding a missing "//" and forcing a "/diffusion" path. It then checks
 * for a scheme and lets the private constructor map that scheme to its transport, security and
 * default port. Instances are immutable and can be built only through parse.
 */
package com.dortaria.diffusion.api.internal.connection;

import com.dortaria.diffusion.client.session.SessionAttributes;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Represents a parsed URI
 */
public final class DiffusionURI {
    private final String host;
    private final SessionAttributes.Transport transport;
    private final boolean isSecure;
    private final int port;
    private final String path;
    
    private DiffusionURI(String scheme, URI uri) {
        host = uri.getHost();
        
        // Each case assigns all five final fields and the default throws, so an unknown scheme
        // such as "http" never yields an instance. Insecure schemes default to port 80 and secure
        // ones to 443.
        switch (scheme) {
        case "ws":
            transport = SessionAttributes.Transport.WEBSOCKET;
            isSecure = false;
            port = portOrHTTPDefault(uri);
            path = uri.getPath();
            break;
        case "wss":
            transport = SessionAttributes.Transport.WEBSOCKET;
            isSecure = true;
            port = portOrHTTPSDefault(uri);
            path = uri.getPath();
            break;
        case "xhr":
            transport = SessionAttributes.Transport.HTTP_POLLING;
            isSecure = false;
            port = portOrHTTPDefault(uri);
            path = uri.getPath();
            break;
        case "xhrs":
            transport = SessionAttributes.Transport.HTTP_POLLING;
            isSecure = true;
            port = portOrHTTPSDefault(uri);
            path = uri.getPath();
            break;
        default:
            throw new IllegalArgumentException("Unknown scheme: " + scheme);
        }
    }

    private static URI canonicaliseConnectionURI(String uriString) {
        try {
            URI uri = new URI(uriString);
            uri = uri.getHost() == null
                // no '//' prefix, so add one
                ? new URI(uri.getScheme(), "//" + uri.getSchemeSpecificPart(), null)
                : new URI(uri.getScheme(), uri.getSchemeSpecificPart(), null);

            if (!uri.getPath().contains("/diffusion")) {

                // keep only scheme, host and port and add diffusion
                // to the path, e.g. ws://localhost
                // resolves to ws://localhost/diffusion
                return URI.create(new URI(uri.getScheme(), null, uri.getHost(), uri.getPort(),
                        null, null, null) + "/diffusion");

            } else {
                return uri;
            }
        } catch (URISyntaxException e) {
            // Syntax errors surface as IllegalArgumentException, the same type thrown for a
            // missing or unknown scheme.
            throw new IllegalArgumentException(e);
        }
    }

    public static DiffusionURI parse(String uriString) {
        URI uri = canonicaliseConnectionURI(uriString);

        String scheme = uri.getScheme();
        // The check runs after canonicalisation, so input such as "localhost" becomes
        // "//localhost/diffusion" and fails here with no scheme.
        if (scheme == null) {
            throw new IllegalArgumentException("No scheme: " + uri);
        }

        return new DiffusionURI(scheme, uri);
    }

    private static int portOrHTTPDefault(URI uri) {
        int port = uri.getPort();
        if (port == -1) {
            return 80;
        } else {
            return port;
        }
    }

    private static int portOrHTTPSDefault(URI uri) {
        int port = uri.getPort();
        if (port == -1) {
            return 443;
        } else {
            return port;
        }
    }

    public String getHost() {
        return this.host;
    }
    
    public String getPath() {
        return this.path;
    }
    
    public int getPort() {
        return this.port;
    }
    
    public SessionAttributes.Transport getTransport() {
        return this.transport;
    }
    
    public boolean isSecure() {
        return this.isSecure;
    }

}
