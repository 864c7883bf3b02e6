/*
 * Builds and sends the HTTP POST that opens or resumes a polling session, then reads the server's
 * reply from the same channel. sendConnectRequest and sendReconnectRequest both go through
 * sendRequest and differ only in the formatter they pass. sendRequest writes the request line, the
 * common headers, the formatter's headers and then the blank line, in that order, and hands the
 * finished bytes to the sink in one write. processResponse consumes the HTTP headers before it
 * deserialises the connection response. The formatters and the deserialiser are static and shared
 * by every instance; the formatter classes hold no fields.
 */
package com.dortaria.diffusion.comms.http;

import com.dortaria.diffusion.api.internal.connection.InternalConnectionType;
import com.dortaria.diffusion.api.internal.connection.OutboundHandshakeFactory;
import com.dortaria.diffusion.api.internal.connection.ServerDetails;
import com.dortaria.diffusion.client.types.Credentials;
import com.dortaria.diffusion.comms.connection.AbstractHTTPOutboundHandshake;
import com.dortaria.diffusion.comms.connection.OutboundHandshake;
import com.dortaria.diffusion.comms.connection.request.ConnectOrReconnectRequest;
import com.dortaria.diffusion.comms.connection.request.ConnectionRequest;
import com.dortaria.diffusion.comms.connection.request.Protocol4CredentialsTunnel;
import com.dortaria.diffusion.comms.connection.request.ReconnectionRequest;
import com.dortaria.diffusion.comms.connection.response.ConnectionResponse;
import com.dortaria.diffusion.comms.connection.response.ConnectionResponseDeserialiser;
import com.dortaria.diffusion.http.HTTPConstants;
import com.dortaria.diffusion.http.URIEncoder;
import com.dortaria.diffusion.io.ByteSink;
import com.dortaria.diffusion.io.bytebuffer.serialisation.ByteBufferDeserialiser;
import com.dortaria.diffusion.io.bytes.IBytesOutputStream;
import com.dortaria.diffusion.io.bytes.IBytesOutputStreamImpl;
import com.dortaria.diffusion.io.nio.NetworkChannel;
import com.dortaria.diffusion.utils.CharsetUtils;
import com.dortaria.diffusion.utils.FastEncoder;
import com.dortaria.diffusion.utils.PropertyUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Implementation of the {@link OutboundHandshake} interface for the Java
 * HTTP polling client.
 */
public final class PollingClientOutboundHandshake
		extends AbstractHTTPOutboundHandshake {
	/**
	 * The factory for instances of this class.
	 */
	public static final OutboundHandshakeFactory FACTORY =
			new OutboundHandshakeFactory() {
				@Override
				public OutboundHandshake create(
						final ServerDetails serverDetails,
						int maxWsFrameSize,
						final ScheduledExecutorService executor) {
					// Each call builds a new handshake bound to the given server details and
					// executor.
					return new PollingClientOutboundHandshake(serverDetails, executor);
				}
			};

	static final byte[] POST_BYTES =
			CharsetUtils.stringToASCII("POST ");

	static final byte COLON = 0x3A;

	/**
	 * The connection formatter.
	 */
	private static final RequestFormatter<ConnectionRequest> CONNECTION_FORMATTER =
			new ConnectionFormatter();

	/**
	 * The reconnection formatter.
	 */
	private static final RequestFormatter<ReconnectionRequest> RECONNECTION_FORMATTER =
			new ReconnectionFormatter();

	/**
	 * The response deserialiser.
	 */
	private static final ByteBufferDeserialiser RESPONSE_DESERIALISER =
			new ConnectionResponseDeserialiser();

	private static final byte[] ACCEPT_ENCODING_CRLF_BYTES =
			CharsetUtils.stringToASCII("Accept-Encoding: deflate\r\n");

	public PollingClientOutboundHandshake(
			ServerDetails serverDetails,
			final ScheduledExecutorService executor) {
		super(serverDetails, executor);
	}

	/**
	 * Maps the WebSocket client types to their polling equivalents for the type header. Any other
	 * connection type writes no type header at all.
	 */
	private static <T extends ConnectOrReconnectRequest> void convertAndSetConnectionType(
			T request,
			OutputStream outputStream) throws IOException {

		if (request.getConnectionType() == InternalConnectionType.WEBSOCKET_JAVA_CLIENT) {
			encodeHeader(
					outputStream,
					HTTPConstants.TYPE_HEADER_BYTES,
					InternalConnectionType.JAVA_POLLING_CLIENT.getHeaderValue());
		}
		else if (request.getConnectionType() == InternalConnectionType.WEBSOCKET_FANOUT_CLIENT) {
			encodeHeader(
					outputStream,
					HTTPConstants.TYPE_HEADER_BYTES,
					InternalConnectionType.POLLING_FANOUT_CLIENT.getHeaderValue());
		}
	}

	/**
	 * Writes HOST_BYTES, the percent-encoded host, a colon, the decimal port and CRLF. For
	 * example, host h on port 8080 yields HOST_BYTES followed by h:8080 and CRLF.
	 */
	private static void encodeHost(
			final OutputStream outputStream,
			final ServerDetails serverDetails) throws IOException {
		outputStream.write(HTTPConstants.HOST_BYTES);
		URIEncoder.percentEncode(serverDetails.getHost(), outputStream);
		outputStream.write(COLON);
		FastEncoder.asciiEncode(Integer.toString(serverDetails.getPort()), outputStream);
		outputStream.write(HTTPConstants.CRLF);
	}

	/**
	 * Writes "POST ", then the percent-encoded server path, then the HTTP version bytes, which end
	 * with CRLF.
	 */
	private static void encodeRequestLine(
			final OutputStream outputStream,
			final String serverPath) throws IOException {

		outputStream.write(POST_BYTES);
		URIEncoder.percentEncodePath(serverPath, outputStream);
		outputStream.write(HTTPConstants.HTTP_VERSION_CRLF_BYTES);
	}

	private <T extends ConnectOrReconnectRequest> void sendRequest(
			final ByteSink sink,
			final RequestFormatter<T> formatter,
			final T request) throws IOException {

		// The whole request is built in memory first so that the sink receives it in a single
		// write.
		final IBytesOutputStream bytesOutputStream = new IBytesOutputStreamImpl(1024);
		final ServerDetails serverDetails = getServerDetails();

		encodeRequestLine(
				bytesOutputStream,
				serverDetails.getPath());

		encodeHost(
				bytesOutputStream,
				serverDetails);

		encodeHeader(
				bytesOutputStream,
				HTTPConstants.METHOD_HEADER_BYTES,
				"0");

		// Only the WebSocket connection types add a header here, so other requests carry no type
		// header.
		convertAndSetConnectionType(request, bytesOutputStream);

		bytesOutputStream.write(ACCEPT_ENCODING_CRLF_BYTES);

		// Request-specific headers come after the common ones and before the Connection header.
		formatter.addToHeaders(bytesOutputStream, request);

		encodeHeader(
				bytesOutputStream,
				HTTPConstants.CONNECTION_BYTES,
				"keep-alive");

		// This bare CRLF ends the header block. No body follows, so the request is complete at
		// this point.
		bytesOutputStream.write(HTTPConstants.CRLF);
		// The buffer is sized to exactly the bytes written. The flip sets position 0 and limit to
		// that length, so the sink sends the whole request and nothing more.
		final ByteBuffer byteBuffer = ByteBuffer.allocate(bytesOutputStream.length());

		bytesOutputStream.copyTo(byteBuffer);
		((Buffer) byteBuffer).flip();
		sink.write(byteBuffer, getServerDetails().getWriteTimeout());
	}

	@Override
	protected ConnectionResponse processResponse(
			NetworkChannel channel,
			ConnectOrReconnectRequest request,
			ByteBuffer buffer) throws IOException {

		// The headers must be consumed first so that the buffer position sits at the body when the
		// response deserialiser reads it.
		readHttpHeaders(channel, buffer);
		return readConnectionResponse(channel, buffer, RESPONSE_DESERIALISER);
	}

	@Override
	protected void sendConnectRequest(
			ByteSink sink,
			ConnectionRequest connectionRequest)
			throws IOException {
		sendRequest(sink, CONNECTION_FORMATTER, connectionRequest);
	}

	@Override
	protected void sendReconnectRequest(
			ByteSink sink,
			ReconnectionRequest reconnectionRequest)
			throws IOException {
		sendRequest(sink, RECONNECTION_FORMATTER, reconnectionRequest);
	}

	/**
	 * Interface for addition of headers to subclasses of
	 * {@link ConnectOrReconnectRequest}.
	 *
	 * @param <T> the type of the {@link ConnectOrReconnectRequest}.
	 */
	private interface RequestFormatter<T> {
		/**
		 * Add the follow-up request specific headers.
		 *
		 * @param outputStream the output stream
		 * @param request the request object
		 */
		void addToHeaders(
				OutputStream outputStream,
				T request)
				throws IOException;
	}

	/**
	 * Formatter for reconnection requests.
	 */
	private static final class ReconnectionFormatter
			implements RequestFormatter<ReconnectionRequest> {
		@Override
		public void addToHeaders(
				OutputStream outputStream,
				ReconnectionRequest request) throws IOException {

			// Unlike a first connection, this sends no principal or credentials. It sends the
			// session token and the two sequence values instead.
			encodeHeader(outputStream, HTTPConstants.VERSION_HEADER_BYTES, request.getProtocolVersion().asByte());
			encodeHeader(
					outputStream,
					HTTPConstants.CAPABILITIES_HEADER_BYTES,
					request.getCapabilities().asByte());

			encodeSessionToken(outputStream, request.getToken());

			encodeHeader(
					outputStream,
					HTTPConstants.AVAILABLE_CLIENT_SEQUENCE_HEADER_BYTES,
					request.availableClientSequence());
			encodeHeader(
					outputStream,
					HTTPConstants.LAST_SERVER_SEQUENCE_HEADER_BYTES,
					request.lastServerSequence());
		}
	}

	/**
	 * Formatter for connection requests.
	 */
	private static final class ConnectionFormatter
			implements RequestFormatter<ConnectionRequest> {
		@Override
		public void addToHeaders(
				OutputStream outputStream,
				ConnectionRequest request) throws IOException {

			encodeHeader(outputStream, HTTPConstants.VERSION_HEADER_BYTES, request.getProtocolVersion().asByte());
			encodeHeader(
					outputStream,
					HTTPConstants.CAPABILITIES_HEADER_BYTES,
					request.getCapabilities().asByte());

			// The principal is always sent, percent-encoded. The password header is added only
			// when the credentials type is not NONE, and its value comes from
			// Protocol4CredentialsTunnel rather than percent-encoding.
			percentEncodeHeader(outputStream, HTTPConstants.PRINCIPAL_HEADER_BYTES, request.getPrincipal());

			if (request.getCredentials().getType() != Credentials.Type.NONE) {
				encodeHeader(
						outputStream,
						HTTPConstants.PASSWORD_HEADER_BYTES,
						Protocol4CredentialsTunnel.INSTANCE.encodeAsString(request.getCredentials()));
			}

			// An empty property map leaves the header out. A non-empty map is flattened by
			// PropertyUtils.mapToString and then percent-encoded.
			final Map<String, String> sessionProperties = request.getProposedSessionProperties();
			if (!sessionProperties.isEmpty()) {
				percentEncodeHeader(
						outputStream,
						HTTPConstants.SESSION_PROPERTIES_HEADER_BYTES,
						PropertyUtils.mapToString(sessionProperties));
			}

			// The reconnection timeout header is sent on every connection request.
			encodeHeader(
					outputStream,
					HTTPConstants.RECONNECT_TIMEOUT_HEADER_BYTES,
					request.getReconnectionTimeout());
		}
	}
}
