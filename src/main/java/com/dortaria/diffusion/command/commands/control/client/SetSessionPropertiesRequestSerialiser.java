/*
 * Reads and writes the body of a set-session-properties request after the session ID, which the
 * parent serialiser handles. The body is two optional sections in fixed order: an option byte then
 * a string map of properties to overwrite, and an option byte then a string list of property names
 * to remove. The same 0-absent and 1-present markers are defined separately in completeRead and
 * completeWrite, so a change to one must be mirrored in the other.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.session.impl.SessionIdSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Serialiser for {@link SetSessionPropertiesRequest}.
 *
 */
@CommandSerialiser(spec = "set-session-properties-request", valueType = SetSessionPropertiesRequest.class)
public final class SetSessionPropertiesRequestSerialiser
    extends AbstractSessionIdRequestSerialiser<SetSessionPropertiesRequest> {

  /**
   * Constructor.
   * @param serialiser the ID serialiser to use.
   */
  public SetSessionPropertiesRequestSerialiser(final SessionIdSerialiser serialiser) {
    super(serialiser);
  }

  @Override
  protected SetSessionPropertiesRequest completeRead(final InputStream source, final InternalSessionId sessionId)
      throws IOException {

    final byte OPT_NONE = 0;
    final byte OPT_VALUE = 1;

    final byte presentByte = EncodedDataCodec.readByte(source);
    final Map<String, String> overwriteProperties;
    // A byte other than 0 or 1 fails the read with an IOException; for example, a 2 here aborts
    // before the list section is reached.
    if (presentByte == OPT_VALUE) {
      overwriteProperties = readStringMap(source);
    } else if (presentByte == OPT_NONE) {
      overwriteProperties = Collections.<String, String> emptyMap();
    } else {
      throw new IOException("Invalid map option byte ");
    }

    List<String> removeProperties;
    final byte presentBit = EncodedDataCodec.readByte(source);
    if (presentBit == OPT_VALUE) {
      removeProperties = readStrings(source);
    } else if (presentBit == OPT_NONE) {
      removeProperties = Collections.<String> emptyList();
    } else {
      throw new IOException("Invalid list option byte ");
    }

    return new SetSessionPropertiesRequest(sessionId, overwriteProperties, removeProperties);
  }

  @Override
  protected void completeWrite(final OutputStream destination, final SetSessionPropertiesRequest body)
      throws IOException {

    final byte OPT_NONE = 0;
    final byte OPT_VALUE = 1;

    // An empty collection is sent as the 0 marker alone, so on reading it comes back as an
    // immutable empty collection rather than the original instance.
    if (body.getOverwriteProperties().isEmpty()) {
      EncodedDataCodec.writeByte(destination, OPT_NONE);
    } else {
      EncodedDataCodec.writeByte(destination, OPT_VALUE);
      writeStringMap(destination, body.getOverwriteProperties());
    }

    if (body.getRemoveProperties().isEmpty()) {
      EncodedDataCodec.writeByte(destination, OPT_NONE);
    } else {
      EncodedDataCodec.writeByte(destination, OPT_VALUE);
      writeStrings(destination, body.getRemoveProperties());
    }
  }

}
