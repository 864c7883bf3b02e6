/*
 * Holds a session factory's connection settings and turns them into a SessionAttributesImpl. Each
 * setter clones the receiver, checks the one value and writes it to the clone, so the receiver
 * never changes and any builder reached from DEFAULTS can be shared. The clone is shallow, so
 * references such as the transport list, SSL context and proxy authentication are shared with the
 * original; no method here changes them after assignment. build() uses the host, port, path,
 * transports and security set here, while build(url) takes those five from the parsed URL and
 * keeps every other setting.
 */
package com.dortaria.diffusion.client.session.impl;

import com.dortaria.diffusion.api.internal.connection.DiffusionURI;
import com.dortaria.diffusion.client.session.SessionAttributes;
import com.dortaria.diffusion.client.session.SessionAttributes.Transport;
import com.dortaria.diffusion.client.session.proxy.HTTPProxyAuthentication;
import com.dortaria.diffusion.client.session.reconnect.ReconnectionStrategy;
import com.dortaria.diffusion.proxy.NullChallengeHandler;

import java.net.SocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * Immutable builder of {@link SessionAttributes}: each setting returns a new builder, so a
 * {@link SessionFactoryImpl} can share one with the factories derived from it.
 */
/* package */ final class SessionAttributesBuilder implements Cloneable {

    /**
     * The attributes of a factory on which nothing has been set: a plain WebSocket to
     * localhost:80/diffusion.
     */
    static final SessionAttributesBuilder DEFAULTS = new SessionAttributesBuilder();

    private int connectionTimeout = 10000;
    private int writeTimeout = 2000;
    private int inputBufferSize = 128 * 1024;
    private int outputBufferSize = 128 * 1024;
    /**
     * Any positive int passes the setter's check, so this default is the largest value allowed.
     */
    private int maximumMessageSize = Integer.MAX_VALUE;
    private int maximumQueueSize = 1000;
    private int reconnectionTimeout = 60000;
    /**
     * Null until set; the setter refuses null, so once set it can't be cleared again.
     */
    private ReconnectionStrategy reconnectionStrategy;
    private int recoveryBufferSize = 128;
    private SocketAddress localSocketAddress;
    private SSLContext sslContext;
    private String httpProxyHost;
    /**
     * Stays 0 until httpProxy is called, because that method requires a positive port.
     */
    private int httpProxyPort;
    /**
     * Null until httpProxy is called; the two-argument form stores a handler rather than null.
     */
    private HTTPProxyAuthentication httpProxyAuth;
    private String serverHost = "localhost";
    private int serverPort = 80;
    private boolean secureTransport;
    private String requestPath = "/diffusion";
    /**
     * Immutable default; requestedTransports replaces it with a fixed-size list.
     */
    private List<Transport> requestedTransports = Collections.singletonList(Transport.WEBSOCKET);

    /**
     * Private, so the only instances are DEFAULTS and clones made by copy().
     */
    private SessionAttributesBuilder() {
    }

    /**
     * Object.clone copies every field, so a newly added field is carried through each setter with
     * no change here.
     */
    private SessionAttributesBuilder copy() {
        try {
            return (SessionAttributesBuilder) clone();
        }
        catch (CloneNotSupportedException e) {
            // Only reachable if Cloneable were removed; wrapping it spares every setter a checked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Zero passes: reconnectionTimeout(0) is kept, while -1 throws "reconnectionTimeout is
     * negative: -1".
     */
    private static int notNegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " is negative: " + value);
        }
        return value;
    }

    /**
     * Zero fails too: connectionTimeout(0) throws "connectionTimeout must be positive: 0".
     */
    private static int positive(int value, String name) {
        if (value <= 0) {
            throw new IllegalArgumentException(name + " must be positive: " + value);
        }
        return value;
    }

    SessionAttributesBuilder connectionTimeout(int value) {
        // The value is checked after copying, so a rejected value throws, the copy is dropped and
        // the receiver is left as it was.
        final SessionAttributesBuilder result = copy();
        result.connectionTimeout = positive(value, "connectionTimeout");
        return result;
    }

    SessionAttributesBuilder writeTimeout(int value) {
        final SessionAttributesBuilder result = copy();
        result.writeTimeout = positive(value, "writeTimeout");
        return result;
    }

    SessionAttributesBuilder inputBufferSize(int value) {
        final SessionAttributesBuilder result = copy();
        result.inputBufferSize = positive(value, "inputBufferSize");
        return result;
    }

    SessionAttributesBuilder outputBufferSize(int value) {
        final SessionAttributesBuilder result = copy();
        result.outputBufferSize = positive(value, "outputBufferSize");
        return result;
    }

    SessionAttributesBuilder maximumMessageSize(int value) {
        final SessionAttributesBuilder result = copy();
        result.maximumMessageSize = positive(value, "maximumMessageSize");
        return result;
    }

    SessionAttributesBuilder maximumQueueSize(int value) {
        final SessionAttributesBuilder result = copy();
        result.maximumQueueSize = positive(value, "maximumQueueSize");
        return result;
    }

    SessionAttributesBuilder reconnectionTimeout(int value) {
        final SessionAttributesBuilder result = copy();
        // Unlike the other timeouts, zero is accepted here.
        result.reconnectionTimeout = notNegative(value, "reconnectionTimeout");
        return result;
    }

    SessionAttributesBuilder reconnectionStrategy(ReconnectionStrategy value) {
        // Null is rejected before any copy is made.
        if (value == null) {
            throw new IllegalArgumentException("reconnectionStrategy is null");
        }
        final SessionAttributesBuilder result = copy();
        result.reconnectionStrategy = value;
        return result;
    }

    SessionAttributesBuilder recoveryBufferSize(int value) {
        final SessionAttributesBuilder result = copy();
        result.recoveryBufferSize = notNegative(value, "recoveryBufferSize");
        return result;
    }

    SessionAttributesBuilder localSocketAddress(SocketAddress value) {
        final SessionAttributesBuilder result = copy();
        // No check, so null is accepted and clears an earlier address.
        result.localSocketAddress = value;
        return result;
    }

    SessionAttributesBuilder sslContext(SSLContext value) {
        if (value == null) {
            throw new IllegalArgumentException("sslContext is null");
        }
        final SessionAttributesBuilder result = copy();
        result.sslContext = value;
        return result;
    }

    SessionAttributesBuilder httpProxy(String host, int port) {
        // A proxy that asks for authentication fails the connection.
        return httpProxy(host, port, attributes -> NullChallengeHandler.INSTANCE);
    }

    /**
     * The host is checked before copying and the port after; either failure leaves the receiver
     * unchanged. The authentication is stored without a null check.
     */
    SessionAttributesBuilder httpProxy(String host, int port, HTTPProxyAuthentication authentication) {
        if (host == null) {
            throw new IllegalArgumentException("proxy host is null");
        }
        final SessionAttributesBuilder result = copy();
        result.httpProxyHost = host;
        result.httpProxyPort = positive(port, "proxyPort");
        result.httpProxyAuth = authentication;
        return result;
    }

    SessionAttributesBuilder serverHost(String value) {
        final SessionAttributesBuilder result = copy();
        // No check, so null is stored and build() passes it on as the host.
        result.serverHost = value;
        return result;
    }

    SessionAttributesBuilder serverPort(int value) {
        final SessionAttributesBuilder result = copy();
        result.serverPort = positive(value, "serverPort");
        return result;
    }

    SessionAttributesBuilder secureTransport(boolean value) {
        final SessionAttributesBuilder result = copy();
        result.secureTransport = value;
        return result;
    }

    SessionAttributesBuilder requestPath(String value) {
        final SessionAttributesBuilder result = copy();
        // No check; null or any string is passed to build() as the path.
        result.requestPath = value;
        return result;
    }

    SessionAttributesBuilder requestedTransports(Transport... transports) {
        // A null or empty array is refused, so at least one transport is always requested.
        if (transports == null || transports.length == 0) {
            throw new IllegalArgumentException("no transports");
        }
        final SessionAttributesBuilder result = copy();
        // Cloning the array keeps the caller's later writes to it out of the stored list.
        result.requestedTransports = Arrays.asList(transports.clone());
        return result;
    }

    /**
     * @return the attributes for a session at the host, port and path set on this builder
     */
    SessionAttributes build() {
        // A null URL marks attributes built from separate settings rather than from a URL.
        return build(null, serverHost, serverPort, requestedTransports, secureTransport, requestPath);
    }

    /**
     * @param url a URL such as ws://host:port/path; its scheme gives the transport and security
     * @return the attributes for a session at that URL
     * @throws IllegalArgumentException if the URL can't be parsed
     */
    SessionAttributes build(String url) {
        // Only the one transport named by the scheme is requested, so this builder's transports,
        // host, port, security and path are all ignored here.
        final DiffusionURI uri = DiffusionURI.parse(url);
        return build(
            url,
            uri.getHost(),
            uri.getPort(),
            Collections.singletonList(uri.getTransport()),
            uri.isSecure(),
            uri.getPath());
    }

    private SessionAttributes build(
        String url,
        String host,
        int port,
        List<Transport> transports,
        boolean secure,
        String path) {
        // The arguments must follow the SessionAttributesImpl constructor's order, where
        // recoveryBufferSize and maximumQueueSize come last, after path. Many neighbours are ints,
        // so a swap would still compile.
        return new SessionAttributesImpl(
            url,
            connectionTimeout,
            writeTimeout,
            inputBufferSize,
            outputBufferSize,
            maximumMessageSize,
            reconnectionTimeout,
            reconnectionStrategy,
            localSocketAddress,
            sslContext,
            httpProxyAuth,
            httpProxyHost,
            httpProxyPort,
            host,
            port,
            transports,
            secure,
            path,
            recoveryBufferSize,
            maximumQueueSize);
    }
}
