/*
 * Serialises a filter-based session properties update as the filter string, then an option byte
 * and string map of properties to overwrite, then an option byte and string list of properties to
 * remove. An option byte of 0 means the collection is absent and reads back as an empty immutable
 * collection, while 1 means the collection follows. Writing emits 0 for an empty collection, so
 * empty and absent collections cannot be told apart after a round trip.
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
 * Serialiser for {@link SetSessionPropertiesFilterRequest}.
 *
 */
@CommandSerialiser(spec = "set-session-properties-filter-request", valueType = SetSessionPropertiesFilterRequest.class)
public final class SetSessionPropertiesFilterRequestSerialiser
    extends AbstractSerialiser<SetSessionPropertiesFilterRequest> {

  @Override
  protected SetSessionPropertiesFilterRequest readUnchecked(final InputStream source) throws IOException {
    final String filter = EncodedDataCodec.readString(source);

    // These option markers are shared by both the map and the list; any other byte value makes
    // reading fail with an IOException.
    final byte OPT_NONE = 0;
    final byte OPT_VALUE = 1;

    final byte presentByte = EncodedDataCodec.readByte(source);
    final Map<String, String> overwriteProperties;
    if (presentByte == OPT_NONE) {
      overwriteProperties = Collections.<String, String> emptyMap();
    } else if (presentByte == OPT_VALUE) {
      overwriteProperties = readStringMap(source);
    } else {
      throw new IOException("Invalid map option byte ");
    }

    List<String> removeProperties;
    final byte presentBit = EncodedDataCodec.readByte(source);
    if (presentBit == OPT_NONE) {
      removeProperties = Collections.<String> emptyList();
    } else if (presentBit == OPT_VALUE) {
      removeProperties = readStrings(source);
    } else {
      throw new IOException("Invalid list option byte ");
    }

    return new SetSessionPropertiesFilterRequest(filter, overwriteProperties, removeProperties);
  }

  @SuppressWarnings("boxing")
  @Override
  public void write(
      final OutputStream destination,
      final SetSessionPropertiesFilterRequest value)
      throws IOException {

    EncodedDataCodec.writeString(destination, value.getFilter());

    // An empty map writes only the 0 marker with no map body, and readUnchecked then yields
    // Collections.emptyMap().
    if (value.getOverwriteProperties().isEmpty()) {
      destination.write(0);
    } else {
      destination.write(1);
      writeStringMap(destination, value.getOverwriteProperties());
    }

    if (value.getRemoveProperties().isEmpty()) {
      destination.write(0);
    } else {
      destination.write(1);
      writeStrings(destination, value.getRemoveProperties());
    }
  }
}
