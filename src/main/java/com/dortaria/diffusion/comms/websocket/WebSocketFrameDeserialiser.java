package com.dortaria.diffusion.comms.websocket;

import com.dortaria.diffusion.io.bytebuffer.serialisation.AbstractByteBufferDeserialiser;
import com.dortaria.diffusion.io.bytebuffer.serialisation.ByteBufferDeserialiser;
import com.dortaria.diffusion.io.bytebuffer.serialisation.DeserialisationException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * The {@code ByteBufferDeserialiser} implementation for web sockets.
 */
public final class WebSocketFrameDeserialiser extends AbstractByteBufferDeserialiser {

	private static final byte MASK_FLAG = (byte) 0x80;
	/**
	 * Read once from a system property, with a default of 50; this is the cost charged per
	 * fragment in the complexity check.
	 */
	private static final int FRAGMENT_WEIGHT = Integer.getInteger("diffusion.ws.fragmentweight", 50);

	private final ByteBufferDeserialiser delegate;
	private final int maximumMessageSize;
	private final boolean isClient;

	/**
	 * Construct a new {@code WebSocketFrameDeserialiser}
	 *
	 * @param delegate The {@code ByteBufferDeserialiser} to continue deserialising from.
	 * @param maximumMessageSize the maximum permissible size of messages expected on the connection
	 * @param isClient whether we are acting as the client in this connection
	 */
	public WebSocketFrameDeserialiser(final ByteBufferDeserialiser delegate, int maximumMessageSize, final boolean isClient) {
		this.delegate = delegate;
		this.maximumMessageSize = maximumMessageSize;
		this.isClient = isClient;
	}

	/**
	 * Payloads are compacted over the start of the buffer. Each write position stays at or behind
	 * the read position because every frame header takes at least two bytes, so no unread payload
	 * is overwritten. Control frames are handled here and left out of the message.
	 */
	private Object handleCompleteFragmentList(
			final List<WebSocketFrameData> frames,
			final ByteBuffer buffer,
			ControlFrameHandler controlFrameHandler)
			throws DeserialisationException {
		// the payloads of all fragments are compacted into the start of the buffer
		ByteBuffer combined = buffer.duplicate();

		((Buffer) combined).position(0);
		// a separate view is used to read each fragment's payload
		ByteBuffer view = buffer.duplicate();
		for (WebSocketFrameData frame: frames) {
			((Buffer) view).limit(frame.nextFrame()).position(frame.payloadStart());
			frame.maskPayload(view);
			if (!handleControlFrame(frame.opcode(), view, controlFrameHandler)) {
				combined.put(view);
			}
		}
		((Buffer) combined).flip();

		return delegate.read(combined);
	}

	// returns true if the frame was a control frame and has been handled
	private static boolean handleControlFrame(
			byte opcode, final ByteBuffer buffer, ControlFrameHandler controlFrameHandler)
			throws DeserialisationException {

		// A close frame's payload holds the status code first; the rest is passed to the handler.
		switch (opcode) {
			case 0x8:
				//remote _requesting a close_.
				controlFrameHandler.close(readResonseCode(buffer), buffer);
				return true;
			case 0x9:
				controlFrameHandler.ping(buffer);
				return true;
			case 0xA:
				//no state changes here
				controlFrameHandler.pong(buffer);
				return true;
			default:
				return false;
		}
	}

	private Object handleFragment(
			final WebSocketFrameData first,
			final ByteBuffer buffer, final ControlFrameHandler controlFrameHandler)
			throws DeserialisationException {
		// Fragmented messages
		List<WebSocketFrameData> fragmentFrames = new ArrayList<>();
		// determine total fragment size
		int totalFragmentSize = first.length();
		// The first frame counts as fragment one.
		int fragmentCount = 1;
		fragmentFrames.add(first);
		((Buffer) buffer).position(first.nextFrame());
		for (;;) {
			if (!buffer.hasRemaining()) {
				return ByteBufferDeserialiser.DeserialisationResult.INSUFFICIENT_DATA;
			}
			WebSocketFrameData frameData = parseFrame(buffer);
			if (frameData == null) {
				return ByteBufferDeserialiser.DeserialisationResult.INSUFFICIENT_DATA;
			}
			fragmentFrames.add(frameData);

			((Buffer) buffer).position(frameData.nextFrame());

			final byte opcode = frameData.opcode();
			switch (opcode) {
				case 0:
					totalFragmentSize += frameData.length();
					++fragmentCount;
					// Only continuation payloads add to the total, so interleaved control frames
					// never count toward the size limit.
					if (totalFragmentSize > maximumMessageSize) {
						throw MaxMessageSizeException.logWithoutStackTrace("Received fragmented WebSocket data of " + totalFragmentSize + " bytes exceeding the configured maximum message size of " + maximumMessageSize + " bytes");
					}

					// With a maximum of 1000 and a weight of 50, more than 20 fragments are
					// rejected, since 50 × 21 is 1050, which exceeds 1000. Three fragments or
					// fewer always pass.
					if (fragmentCount > 3 && FRAGMENT_WEIGHT * fragmentCount > maximumMessageSize) {
						throw new DeserialisationException("Processed fragments exceed allowed complexity: " + totalFragmentSize + " bytes split into " + fragmentFrames.size() + " fragments");
					}

					if (frameData.isFin()) {
						return handleCompleteFragmentList(fragmentFrames, buffer, controlFrameHandler);
					}
					break;
				// Control frames may appear between fragments; they stay in the list and are
				// handled when the message completes.
				default:
					if (isControl(opcode)) {
						break;
					}
					throw new DeserialisationException("A frame of opcode " + Integer.toHexString(opcode) + " has interleaved a fragmented frame message.");
			}
		}
	}

	private Object internalRead(
			final ByteBuffer buffer,
			final ControlFrameHandler controlFrameHandler)
			throws DeserialisationException {

		final WebSocketFrameData webSocketFrameData = parseFrame(buffer);
		if (webSocketFrameData == null) {
			return ByteBufferDeserialiser.DeserialisationResult.INSUFFICIENT_DATA;
		}

		// If we're here then
		// 1. the current frame is complete and is available
		// 2. we can either access the opcode or we hold enough information to reason about what the opcode might be.

		webSocketFrameData.checkInitialOpcode();

		// A non-final first frame starts a fragmented message, which is assembled only once its
		// FIN continuation arrives.
		if (!webSocketFrameData.isFin()) {
			return handleFragment(webSocketFrameData, buffer, controlFrameHandler);
		}

		// The single frame is unmasked in place before the delegate reads it.
		webSocketFrameData.maskPayload(buffer);

		// Single frame messages
		final int originalLimit = buffer.limit();
		// position/limit of buffer will be at the beginning/limit of the payload.
		((Buffer) buffer).limit(webSocketFrameData.nextFrame());
		// The finally block moves the position to the end of the frame and restores the limit,
		// even if the delegate throws, so the next read starts at the next frame.
		try {
			return handleControlFrame(webSocketFrameData.opcode(), buffer, controlFrameHandler)
					? ByteBufferDeserialiser.DeserialisationResult.DISCARDED
					: delegate.read(buffer);
		}
		finally {
			((Buffer) buffer).position(buffer.limit()).limit(originalLimit);
		}
	}

	/**
	 * Returns null when the payload is not yet complete. Otherwise the header bytes are consumed
	 * and the position is left at the start of the payload.
	 */
	private WebSocketFrameData parseFrame(final ByteBuffer buffer) throws DeserialisationException {
		final byte firstByte = buffer.get();
		final byte secondByte = buffer.get();
		final int length = readMessageLength(buffer, (byte) (secondByte & 0x7f));
		final byte opcode = (byte) (firstByte & 0xf);

		final int mask;
		// Bit 7 of the second byte marks a masked frame; the mask is read before the payload.
		if ((secondByte & MASK_FLAG) != 0) {
			mask = readMask(buffer);
		}
		else {
			mask = 0;
		}

		if (buffer.remaining() < length) {
			return null;
		}
		return new WebSocketFrameData(firstByte, length, opcode, mask, buffer.position());
	}

	private int readMask(final ByteBuffer buffer) throws DeserialisationException {
		//masked message from server not permitted
		if (isClient) {
			throw new DeserialisationException("Received masked message from server");
		}
		return buffer.getInt();
	}

	private int readMessageLength(final ByteBuffer buffer, final byte length) throws DeserialisationException {
		final long len;
		// A length of 126 means a 16-bit unsigned length follows, and 127 means a 64-bit length; a
		// negative 64-bit value is rejected.
		if (length == 126) {
			len = buffer.getShort() & 0xffff;
		}
		else if (length == 127) {
			len = buffer.getLong();
			if (len < 0) {
				throw new DeserialisationException("Invalid length");
			}
		}
		else {
			len = length;
		}

		// A length equal to the maximum is accepted; since the maximum is an int, any
		// accepted value fits the int cast.
		if (len > maximumMessageSize) {
			throw MaxMessageSizeException.logWithoutStackTrace("Received WebSocket data frame of " + len + " bytes exceeding the configured maximum message size of " + maximumMessageSize + " bytes");
		}

		return (int) len;
	}

	private static int readResonseCode(final ByteBuffer payloadBuffer) {
		if (payloadBuffer.remaining() >= 2) {
			return payloadBuffer.getShort() & 0xffff;
		}
		// 1005 is returned when the close payload is too short to hold a status code.
		return 1005;
	}

	@Override
	public Object doRead(final ByteBuffer buffer) throws DeserialisationException {
		return internalRead(buffer, ControlFrameHandler.IGNORE_CONTROL_FRAMES);
	}

	/**
	 * Returns a view that shares this deserialiser's settings but passes control frames to the
	 * given handler.
	 */
	public ByteBufferDeserialiser with(final ControlFrameHandler handler) {
		return new AbstractByteBufferDeserialiser() {
			@Override
			public Object doRead(final ByteBuffer data) throws DeserialisationException {
				return internalRead(data, handler);
			}
		};
	}

	private static boolean isControl(final int opcode) {
		switch (opcode) {
			case 0x8: //CLOSE
			case 0x9: //PING
			case 0xA: //PONG
				return true;
			default:
				return false;
		}
	}

	private static final class WebSocketFrameData {
		private final byte frameByte;
		private final int length;
		private final byte opcode;
		private final int mask;
		private final int payloadStart;

		WebSocketFrameData(byte frameByte, int length, byte opcode, int mask, int payloadStart) {
			this.frameByte = frameByte;
			this.length = length;
			this.opcode = opcode;
			this.mask = mask;
			this.payloadStart = payloadStart;
		}

		private void doMaskPayload(final ByteBuffer buffer) {
			// Rounds the length down to a multiple of 8; for example, a length of 13 gives 8 bytes
			// masked as one long and 5 bytes masked singly.
			int notByteMask = this.length & ~7;

			// The mask is written twice in big-endian order and then read in native order, the
			// same order used to read the payload, so every byte lines up with its mask byte. The
			// buffer is reset to BIG_ENDIAN afterwards.
			if (notByteMask > 0) {
				//8-byte mode
				buffer.order(ByteOrder.nativeOrder());
				ByteBuffer mask8 = ByteBuffer.allocate(8);
				mask8.putInt(0, this.mask);
				mask8.putInt(4, this.mask);
				long mask = mask8.order(ByteOrder.nativeOrder()).getLong(0);
				for (int i = this.payloadStart; i < this.payloadStart + notByteMask; i += 8) {
					buffer.putLong(i, buffer.getLong(i) ^ mask);
				}

				buffer.order(ByteOrder.BIG_ENDIAN);
			}

			for (int i = notByteMask; i < this.length; ++i) {
				// remaining bytes are masked one at a time with the matching mask byte
				byte fragment = (byte) (this.mask >> (3 - (i & 3)) * 8);
				buffer.put((this.payloadStart) + i, (byte) (fragment ^ buffer.get(this.payloadStart + i)));
			}
		}

		/**
		 * A first frame must be text, binary or a control frame; a continuation frame with opcode
		 * 0 is rejected here.
		 */
		void checkInitialOpcode() throws DeserialisationException {
			switch (this.opcode) {
				case 0x1: //text
				case 0x2: // binary
				case 0x8: // close
				case 0x9: // ping
				case 0xA: // pong
					break;
				default:
					throw new DeserialisationException(
							"A websocket frame [" + Integer.toHexString(frameByte) + "||" + frameByte +
									"] with unknown opcode " + Integer.toHexString(this.opcode) +
									" was received, likely data corruption");
			}
		}

		boolean isFin() {
			return (frameByte & 0xff & (1 << 7)) != 0;
		}

		int length() {
			return length;
		}

		// Will mutate the buffer at the equivalent index by the frame mask.
		void maskPayload(final ByteBuffer buffer) {
			// A zero mask would leave the payload unchanged, so that work is skipped.
			if (this.mask != 0) {
				doMaskPayload(buffer);
			}
		}

		/**
		 * @return index at which the next frame may be found (in non-fragmented parlance)
		 */
		int nextFrame() {
			return payloadStart + length;
		}

		byte opcode() {
			return opcode;
		}

		int payloadStart() {
			return payloadStart;
		}
	}
}
