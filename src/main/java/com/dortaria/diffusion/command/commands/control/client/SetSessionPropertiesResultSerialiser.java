/*
 * Serialises the result of a session-properties change as two optional sections: an option byte
 * with a string map of changed properties, then an option byte with a string list of new property
 * names. Byte 0 marks an empty section with no body and 1 marks a body that follows; any other
 * value fails the read with an IOException naming the bad byte.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Serialiser for {@link SetSessionPropertiesResult}.
 *
 */
@CommandSerialiser(spec = "set-session-properties-result", valueType = SetSessionPropertiesResult.class)
public final class SetSessionPropertiesResultSerialiser extends AbstractSerialiser<SetSessionPropertiesResult> {

  @Override
  protected SetSessionPropertiesResult readUnchecked(final InputStream source) throws IOException {

    final byte changeByte = EncodedDataCodec.readByte(source);
    final Map<String, String> changeProperties;
    if (changeByte == 0) {
      changeProperties = Collections.<String, String> emptyMap();
    } else if (changeByte == 1) {
      changeProperties = readStringMap(source);
    } else {
      throw new IOException("Invalid map option byte " + changeByte);
    }

    final byte newByte = EncodedDataCodec.readByte(source);
    final List<String> newProperties;
    if (newByte == 0) {
      newProperties = Collections.<String> emptyList();
    } else if (newByte == 1) {
      newProperties = readStrings(source);
    } else {
      throw new IOException("Invalid list option byte " + newByte);
    }

    // Goes through createResult, which wraps the change map as unmodifiable; the new-property list
    // is passed on as read.
    return SetSessionPropertiesResult.createResult(changeProperties, newProperties);
  }

  @SuppressWarnings("boxing")
  @Override
  public void write(final OutputStream destination, final SetSessionPropertiesResult value) throws IOException {
    // Empty sections write only the 0 marker, so a result with no changes and no new properties
    // encodes in exactly two bytes.
    if (value.getChangeProperties().isEmpty()) {
      EncodedDataCodec.writeByte(destination, (byte) 0);
    } else {
      EncodedDataCodec.writeByte(destination, (byte) 1);
      writeStringMap(destination, value.getChangeProperties());
    }
    if (value.getNewProperties().isEmpty()) {
      EncodedDataCodec.writeByte(destination, (byte) 0);
    } else {
      EncodedDataCodec.writeByte(destination, (byte) 1);
      writeStrings(destination, value.getNewProperties());
    }
  }
}
