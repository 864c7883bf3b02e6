/*
 * Holds the short header names and command codes used by this HTTP exchange, with their ASCII byte
 * forms, plus ready-made fragments of standard HTTP/1.1 request lines and headers. The byte arrays
 * are encoded once, when the class loads, so callers can copy them straight into output instead of
 * encoding strings each time.
 */
package com.dortaria.diffusion.http;

import com.dortaria.diffusion.utils.CharsetUtils;

/**
 * Constants used in HTTP headers.
 *
 */
public final class HTTPConstants {

    // Headers
    public static final String AVAILABLE_CLIENT_SEQUENCE_HEADER = "cs";
    public static final String CAPABILITIES_HEADER = "ca";
    public static final String LAST_SERVER_SEQUENCE_HEADER = "ss";
    public static final String MESSAGE_SEQUENCE = "s";
    public static final String METHOD_HEADER = "m";
    public static final String PASSWORD_HEADER = "password";
    public static final String PRINCIPAL_HEADER = "username";
    public static final String RECONNECT_TIMEOUT_HEADER = "r";
    public static final String SESSION_PROPERTIES_HEADER = "sp";
    public static final String SESSION_TOKEN_HEADER = "c";
    public static final String TYPE_HEADER = "ty";
    public static final String VERSION_HEADER = "v";

    // Commands
    public static final String POLL_COMMAND = "1";
    /**
     * Command codes are single-digit strings, which keeps each command value to one byte once
     * encoded.
     */
    public static final String REGISTER_COMMAND = "0";
    public static final String SEND_COMMAND = "2";

    /**
     * CR and LF are bytes, not chars, so they can be placed directly into byte arrays such as
     * CRLF.
     */
    public static final byte CR = 0x0d;
    public static final byte LF = 0x0a;

    /**
     * The leading space lets this follow the request target directly, which closes the request
     * line.
     */
    public static final byte[] HTTP_VERSION_CRLF_BYTES = CharsetUtils.stringToASCII(" HTTP/1.1\r\n");
    /**
     * Custom header name bytes carry no colon, so a colon and then the value must be written after
     * them.
     */
    public static final byte[] TYPE_HEADER_BYTES = CharsetUtils.stringToASCII(TYPE_HEADER);
    public static final byte[] CAPABILITIES_HEADER_BYTES = CharsetUtils.stringToASCII(CAPABILITIES_HEADER);
    public static final byte[] VERSION_HEADER_BYTES = CharsetUtils.stringToASCII(VERSION_HEADER);
    public static final byte[] SESSION_TOKEN_HEADER_BYTES = CharsetUtils.stringToASCII(SESSION_TOKEN_HEADER);
    public static final byte[] PRINCIPAL_HEADER_BYTES = CharsetUtils.stringToASCII(PRINCIPAL_HEADER);
    public static final byte[] PASSWORD_HEADER_BYTES = CharsetUtils.stringToASCII(PASSWORD_HEADER);
    public static final byte[] RECONNECT_TIMEOUT_HEADER_BYTES = CharsetUtils.stringToASCII(RECONNECT_TIMEOUT_HEADER);

    public static final byte[] AVAILABLE_CLIENT_SEQUENCE_HEADER_BYTES =
        CharsetUtils.stringToASCII(AVAILABLE_CLIENT_SEQUENCE_HEADER);
    public static final byte[] LAST_SERVER_SEQUENCE_HEADER_BYTES =
        CharsetUtils.stringToASCII(LAST_SERVER_SEQUENCE_HEADER);
    public static final byte[] SESSION_PROPERTIES_HEADER_BYTES = CharsetUtils.stringToASCII(SESSION_PROPERTIES_HEADER);
    public static final byte[] METHOD_HEADER_BYTES = CharsetUtils.stringToASCII(METHOD_HEADER);
    public static final byte[] MESSAGE_SEQUENCE_BYTES = CharsetUtils.stringToASCII(MESSAGE_SEQUENCE);

    public static final byte[] CRLF = new byte[] { CR, LF };
    /**
     * Like the custom names, this has no colon, unlike the Content-Length and Host fragments
     * below.
     */
    public static final byte[] CONNECTION_BYTES = CharsetUtils.stringToASCII("Connection");
    /**
     * This includes the colon but no CRLF, so the length value and the line end still follow.
     */
    public static final byte[] CONTENT_LENGTH_BYTES = CharsetUtils.stringToASCII("Content-Length:");
    public static final byte[] TEXT_PLAIN_CHARSET_CRLF_BYTES =
        CharsetUtils.stringToASCII("Content-Type:text/plain; charset=UTF-8\r\n");
    public static final byte[] CACHE_CONTROL_CRLF_BYTES =
        CharsetUtils.stringToASCII("Cache-Control:no-store, no-cache\r\n");
    public static final byte[] HOST_BYTES = CharsetUtils.stringToASCII("Host:");
    /**
     * A complete header line for requests with an empty body.
     */
    public static final byte[] ZERO_CONTENT_LENGTH_CRLF_BYTES = CharsetUtils.stringToASCII("Content-Length:0\r\n");

    /**
     * The private constructor keeps the class from being instantiated, since it only holds static
     * constants.
     */
    private HTTPConstants() {
        super();
    }

}
