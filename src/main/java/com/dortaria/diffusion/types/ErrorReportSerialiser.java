/*
 * Encodes one error report as its message string followed by its line and column as 32-bit
 * integers, and decodes those three fields, in that order, into an ErrorReportImpl.
 */
package com.dortaria.diffusion.types;

import com.dortaria.diffusion.client.types.ErrorReport;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link ErrorReport}.
 */
@SuppressWarnings("unused")
@CommandSerialiser(
    spec = "error-report",
    valueType = ErrorReport.class
)
public final class ErrorReportSerialiser
    extends AbstractSerialiser<ErrorReport> {

  @Override
  protected ErrorReport readUnchecked(InputStream in) throws IOException {

    String message = EncodedDataCodec.readString(in);
    int line = EncodedDataCodec.readInt32(in);
    int column = EncodedDataCodec.readInt32(in);

    // The list and create-result serialisers take an instance of this class in their constructors
    // and use it for each error element.
    return new ErrorReportImpl(message, line, column);
  }

  @Override
  public void write(OutputStream out, ErrorReport value) throws IOException {

    EncodedDataCodec.writeString(out, value.getMessage());
    EncodedDataCodec.writeInt32(out, value.getLine());
    EncodedDataCodec.writeInt32(out, value.getColumn());
  }
}
