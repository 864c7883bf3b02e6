/*
 * Holds header lines a client writes to ask for a WebSocket upgrade, already encoded as ASCII byte
 * arrays ready to copy into a request. It also gives each thread a SHA-1 digest for the
 * Sec-WebSocket-Accept value.
 */
package com.dortaria.diffusion.comms.websocket;

import com.dortaria.diffusion.utils.CharsetUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The fixed parts of the WebSocket opening handshake (RFC 6455).
 */
public final class WebSocketConstants {

    public static final byte[] UPGRADE_CRLF_BYTES = CharsetUtils.stringToASCII("Upgrade: websocket\r\n");

    public static final byte[] CONNECTION_CRLF_BYTES = CharsetUtils.stringToASCII("Connection: Upgrade\r\n");

    /**
     * Unlike the two lines above, this one has no CRLF, so the writer must add the line end.
     */
    public static final byte[] SEC_WEBSOCKET_VERSION_HEADER_BYTES =
        CharsetUtils.stringToASCII("Sec-WebSocket-Version: 13");

    /**
     * Ends with a space and no CRLF: the key value and the line end follow.
     */
    public static final byte[] SEC_WEBSOCKET_KEY_BYTES = CharsetUtils.stringToASCII("Sec-WebSocket-Key: ");

    /**
     * A SHA-1 digest per thread, for the Sec-WebSocket-Accept value.
     */
    public static final ThreadLocal<MessageDigest> HTTP_SHA1 = new ThreadLocal<MessageDigest>() {
        @Override
        protected MessageDigest initialValue() {
            // MessageDigest keeps state between calls, so each thread gets its own instance, made
            // on first use.
            try {
                return MessageDigest.getInstance("SHA-1");
            }
            catch (NoSuchAlgorithmException e) {
                // Java platforms must support SHA-1, so this turns an unexpected checked exception
                // into an unchecked one.
                throw new IllegalStateException(e);
            }
        }
    };

    private WebSocketConstants() {
    }
}
