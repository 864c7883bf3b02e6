/*
 * Converts session-properties listener registration and deregistration requests to and from a byte
 * stream. Each message starts with an option byte: 0 is followed by the set of requested property
 * names and then the conversation ID, and 1 is followed by the conversation ID alone. Writing
 * picks the option from whether the property set is null, and reading dispatches on that byte to
 * the matching factory method, so both directions must keep the same field order.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Serialiser for {@link SessionPropertiesListenerRegistrationRequest}.
 *
 */
@CommandSerialiser(spec = "session-properties-listener-registration-request", valueType = SessionPropertiesListenerRegistrationRequest.class)
public final class SessionPropertiesListenerRegistrationRequestSerialiser
    extends AbstractSerialiser<SessionPropertiesListenerRegistrationRequest> {

  /**
   * Codec for the trailing conversation ID, which is written last in both the registration and
   * deregistration forms.
   */
  private final ConversationIdSerialiser theConversationIdSerialiser;


  /**
   * Constructor.
   *
   * @param conversationIdSerialiser the serialiser to use for conversation IDs.
   */
  public SessionPropertiesListenerRegistrationRequestSerialiser(
      final ConversationIdSerialiser conversationIdSerialiser) {
    theConversationIdSerialiser = conversationIdSerialiser;
  }

  @Override
  protected SessionPropertiesListenerRegistrationRequest readUnchecked(final InputStream source) throws IOException {
    final byte optionByte = EncodedDataCodec.readByte(source);
    if (optionByte == 0) {
      // Property names are collected into a HashSet, so duplicates on the wire collapse and their
      // order is lost; the set is read before the conversation ID, matching the write order.
      return SessionPropertiesListenerRegistrationRequest.createRegistrationRequest(
          readCollection(source, HashSet::new, EncodedDataCodec::readString), theConversationIdSerialiser.read(source));
    } else if (optionByte == 1) {
      return SessionPropertiesListenerRegistrationRequest.createDeregistrationRequest(
          theConversationIdSerialiser.read(source));
    } else {
      throw new IOException("Invalid option byte " + optionByte);
    }
  }

  @Override
  public void write(final OutputStream destination, final SessionPropertiesListenerRegistrationRequest value)
      throws IOException {

    final Set<String> requestedProperties = value.getRequestedProperties();
    if (requestedProperties == null) {
      // 1 marks a deregistration request
      EncodedDataCodec.writeByte(destination, (byte) 1);
    } else {
      // 0 marks a registration request followed by the requested properties
      EncodedDataCodec.writeByte(destination, (byte) 0);
      writeStrings(destination, requestedProperties);
    }

    theConversationIdSerialiser.write(destination, value.getConversationID());
  }

}
