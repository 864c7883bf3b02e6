/*
 * Encodes a request to turn conflation of a client's queue on or off. The parent serialiser
 * handles the session ID, and this class adds one trailing byte for the flag, read and written
 * just after the ID.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.session.impl.SessionIdSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link SetClientQueueConflationRequest}.
 *
 */
@CommandSerialiser(spec = "set-client-queue-conflation-request", valueType = SetClientQueueConflationRequest.class)
public final class SetClientQueueConflationRequestSerialiser
    extends AbstractSessionIdRequestSerialiser<SetClientQueueConflationRequest> {

  /**
   * Constructor.
   *
   * @param serialiser the serialiser to use for {@link InternalSessionId}.
   */
  public SetClientQueueConflationRequestSerialiser(final SessionIdSerialiser serialiser) {
    super(serialiser);
  }

  @Override
  protected SetClientQueueConflationRequest completeRead(
      final InputStream source,
      final InternalSessionId sessionId)
      throws IOException {

    // Only the exact value 1 means true; 0 or any other byte decodes as false rather than failing.
    final boolean conflate = EncodedDataCodec.readByte(source) == 1;
    return new SetClientQueueConflationRequest(sessionId, conflate);
  }

  @Override
  protected void completeWrite(
      final OutputStream destination,
      final SetClientQueueConflationRequest value)
      throws IOException {

    // Writes 1 for true and 0 for false, the inverse of completeRead.
    EncodedDataCodec.writeByte(destination, (byte) (value.getConflate() ? 1 : 0));
  }
}
