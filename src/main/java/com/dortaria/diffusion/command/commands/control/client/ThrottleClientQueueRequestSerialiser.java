/*
 * Encodes a request to throttle a client's message queue as the session ID, handled by the parent
 * serialiser, then a one-byte throttler type, then a 32-bit throttling limit. The type byte is
 * translated through a fixed two-way table shared by reading and writing, and both directions must
 * keep the same type-then-limit order.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.features.control.clients.MessageQueuePolicy.ThrottlerType;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.session.impl.SessionIdSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link ThrottleClientQueueRequest}.
 *
 */
@CommandSerialiser(spec = "throttle-client-queue-request", valueType = ThrottleClientQueueRequest.class)
public final class ThrottleClientQueueRequestSerialiser
    extends AbstractSessionIdRequestSerialiser<ThrottleClientQueueRequest> {
  /**
   * Fixed wire codes run from 0 for UNTHROTTLED to 4 for BUFFER_INTERVAL; changing a code changes
   * what already-encoded messages decode to.
   */
  static final EnumConverter<ThrottlerType> THROTTLER_TYPE_CONVERTER =
      new EnumConverter.Builder<>(ThrottlerType.class)
          .bimap((byte) 0, ThrottlerType.UNTHROTTLED)
          .bimap((byte) 1, ThrottlerType.MESSAGES_PER_SECOND)
          .bimap((byte) 2, ThrottlerType.BYTES_PER_SECOND)
          .bimap((byte) 3, ThrottlerType.MESSAGE_INTERVAL)
          .bimap((byte) 4, ThrottlerType.BUFFER_INTERVAL)
          .build();

  /**
   * Constructor.
   * @param serialiser the serialiser to use for {@link InternalSessionId}.
   */
  public ThrottleClientQueueRequestSerialiser(final SessionIdSerialiser serialiser) {
    super(serialiser);
  }

  @Override
  protected ThrottleClientQueueRequest completeRead(final InputStream source, final InternalSessionId sessionId)
      throws IOException {
    final ThrottlerType type = THROTTLER_TYPE_CONVERTER.fromByte(EncodedDataCodec.readByte(source));
    // The limit is written and read for every type, including UNTHROTTLED, as a signed 32-bit
    // integer.
    final int throttlingLimit = EncodedDataCodec.readInt32(source);
    return new ThrottleClientQueueRequest(sessionId, type, throttlingLimit);
  }

  @Override
  protected void completeWrite(final OutputStream destination, final ThrottleClientQueueRequest body)
      throws IOException {
    EncodedDataCodec.writeByte(destination, THROTTLER_TYPE_CONVERTER.toByte(body.getThrottlerType()));
    EncodedDataCodec.writeInt32(destination, body.getThrottlingLimit());
  }
}
