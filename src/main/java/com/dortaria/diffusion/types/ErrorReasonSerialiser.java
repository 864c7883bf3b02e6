/*
 * Encodes an error reason as a 32-bit reason code followed by its description string, and decodes
 * those two fields, in that order, into a new ErrorReason.
 */
package com.dortaria.diffusion.types;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link ErrorReason}.
 */
@CommandSerialiser(spec = "error-reason",
    valueType = ErrorReason.class)
public final class ErrorReasonSerialiser
    extends AbstractSerialiser<ErrorReason> {

  @Override
  protected ErrorReason readUnchecked(InputStream in) throws IOException {
    // The code must be read before the message, matching write; if the order differed on one side,
    // every later field in the stream would be misread.
    final int code = EncodedDataCodec.readInt32(in);
    final String message = EncodedDataCodec.readString(in);
    return new ErrorReason(code, message);
  }

  @Override
  public void write(OutputStream out, ErrorReason value) throws IOException {
    EncodedDataCodec.writeInt32(out, value.getReasonCode());
    EncodedDataCodec.writeString(out, value.getDescription());
  }
}
