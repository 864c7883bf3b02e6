/*
 * Encodes send options as one priority byte followed by the header strings, and decodes them into
 * a SendOptionsImpl. The priority byte comes from a fixed two-way table.
 */
package com.dortaria.diffusion.types;

import com.dortaria.diffusion.client.types.SendOptions;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Serialiser for {@link SendOptions}.
 */
@SuppressWarnings("unused")
@CommandSerialiser(
    spec = "send-options",
    valueType = SendOptions.class
)
public final class SendOptionsSerialiser
    extends AbstractSerialiser<SendOptions> {

  /**
   * The byte codes are part of the wire format: NORMAL is 0, HIGH 1 and LOW 2. Writing HIGH emits
   * byte 1, and reading 1 yields HIGH. Changing a mapping would make old and new encodings
   * disagree.
   */
  private static final EnumConverter<SendOptions.Priority>
      PRIORITY_CONVERTER =
      new EnumConverter.Builder<>(SendOptions.Priority.class)
          .bimap(0, SendOptions.Priority.NORMAL)
          .bimap(1, SendOptions.Priority.HIGH)
          .bimap(2, SendOptions.Priority.LOW)
          .build();

  @Override
  protected SendOptions readUnchecked(InputStream in) throws IOException {

    SendOptions.Priority priority = PRIORITY_CONVERTER.fromByte(EncodedDataCodec.readByte(in));
    List<String> headers = AbstractSerialiser.readStrings(in);
    // This constructor wraps the decoded header list as unmodifiable without copying it.
    return new SendOptionsImpl(priority, headers);
  }

  @Override
  public void write(OutputStream out, SendOptions value) throws IOException {

    EncodedDataCodec.writeByte(out,
        PRIORITY_CONVERTER.toByte(value.getPriority()));
    AbstractSerialiser.writeStrings(out, value.getHeaderList());
  }
}
