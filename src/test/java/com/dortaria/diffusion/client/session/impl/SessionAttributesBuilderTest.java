/*
 * Checks how the builder's defaults turn a WebSocket URL into session attributes. Host and port
 * come from the URL, and the request path defaults to /diffusion. The secure flag and the default
 * port follow from the scheme. Each setter returns a new builder and leaves the one it came from
 * unchanged. Invalid input fails at once with IllegalArgumentException.
 */
package com.dortaria.diffusion.client.session.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortaria.diffusion.client.session.SessionAttributes;
import com.dortaria.diffusion.client.session.SessionAttributes.Transport;

import java.util.Collections;

import org.junit.Test;

/**
 * The attributes a session opened by URL connects with.
 */
public class SessionAttributesBuilderTest {

    @Test
    public void aWebSocketUrlGivesItsHostPortAndTheDiffusionPath() {
        // The URL has no path, so the request path comes from the defaults, and the only transport
        // requested is WebSocket.
        final SessionAttributes attributes = SessionAttributesBuilder.DEFAULTS.build("ws://localhost:8080");

        assertEquals("localhost", attributes.getServerHost());
        assertEquals(8080, attributes.getServerPort());
        assertEquals("/diffusion", attributes.getRequestPath());
        assertEquals(Collections.singletonList(Transport.WEBSOCKET), attributes.getRequestedTransports());
        assertFalse(attributes.isTransportSecure());
        // The server URL is kept exactly as given.
        assertEquals("ws://localhost:8080", attributes.getServerURL());
    }

    @Test
    public void aSecureUrlWithoutAPortUsesTheHttpsPort() {
        // With no port in a wss URL, the port falls back to 443 and the transport is secure.
        final SessionAttributes attributes = SessionAttributesBuilder.DEFAULTS.build("wss://example.org");

        assertEquals(443, attributes.getServerPort());
        assertTrue(attributes.isTransportSecure());
    }

    @Test
    public void eachSettingLeavesTheBuilderItCameFromUnchanged() {
        // DEFAULTS is shared by every test, so this setter must return a fresh builder rather than
        // change it.
        final SessionAttributesBuilder changed = SessionAttributesBuilder.DEFAULTS.reconnectionTimeout(0);

        assertEquals(0, changed.build().getReconnectionTimeout());
        // The defaults still give a positive timeout after the change above.
        assertTrue(SessionAttributesBuilder.DEFAULTS.build().getReconnectionTimeout() > 0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void aNegativeReconnectionTimeoutIsRejected() {
        // Zero is accepted, as in the previous test, but -1 is refused when it is set, not when
        // the builder is built.
        SessionAttributesBuilder.DEFAULTS.reconnectionTimeout(-1);
    }

    @Test(expected = IllegalArgumentException.class)
    public void aUrlWithAnUnknownSchemeIsRejected() {
        // A scheme other than ws or wss fails in build.
        SessionAttributesBuilder.DEFAULTS.build("ftp://localhost");
    }
}
