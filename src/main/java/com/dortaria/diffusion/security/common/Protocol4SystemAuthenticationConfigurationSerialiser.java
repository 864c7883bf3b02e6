/*
 * Reads and writes a SystemAuthenticationConfiguration in the order principal list, one action
 * byte, anonymous-session roles, with each principal handled by the injected
 * Protocol4SystemPrincipalSerialiser. That principal serialiser writes only names and roles, so a
 * locking principal is not carried through this encoding. The read side builds a
 * SystemAuthenticationConfigurationImpl from the three decoded parts.
 */
package com.dortaria.diffusion.security.common;

import com.dortaria.diffusion.client.features.control.clients.SystemAuthenticationControl.AnonymousConnectionAction;
import com.dortaria.diffusion.client.features.control.clients.SystemAuthenticationControl.SystemAuthenticationConfiguration;
import com.dortaria.diffusion.client.features.control.clients.SystemAuthenticationControl.SystemPrincipal;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.collections.ImmutableSet;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Reads/writes {@link SystemAuthenticationConfiguration} instances.
 *
 */
@CommandSerialiser(
  spec = "protocol4-system-authentication-configuration",
  valueType = SystemAuthenticationConfiguration.class
)
public final class Protocol4SystemAuthenticationConfigurationSerialiser
    extends AbstractSerialiser<SystemAuthenticationConfiguration> {

  /**
   * Action bytes are fixed: ALLOW 0, DENY 1, ABSTAIN 2; the same table serves toByte on write and
   * fromByte on read, so the numbers must not change once data has been encoded.
   */
  private static final EnumConverter<AnonymousConnectionAction> ACTION_CONVERTER =
      new EnumConverter.Builder<>(AnonymousConnectionAction.class)
          .bimap(0, AnonymousConnectionAction.ALLOW)
          .bimap(1, AnonymousConnectionAction.DENY)
          .bimap(2, AnonymousConnectionAction.ABSTAIN)
          .build();


  private final Protocol4SystemPrincipalSerialiser principalSerialiser;


  /**
   * Constructor.
   */
  public Protocol4SystemAuthenticationConfigurationSerialiser(Protocol4SystemPrincipalSerialiser serialiser) {
    principalSerialiser = serialiser;
  }

  @Override
  protected SystemAuthenticationConfiguration readUnchecked(InputStream in) throws IOException {

    // Read order must match write: principals, action byte, then roles.
    List<SystemPrincipal> principals = readList(in, principalSerialiser);
    AnonymousConnectionAction action = ACTION_CONVERTER.fromByte(EncodedDataCodec.readByte(in));
    // Roles are collected into an ImmutableSet, so duplicate names on the wire collapse to one.
    ImmutableSet<String> roles = ImmutableSet.from(readStrings(in));


    return new SystemAuthenticationConfigurationImpl(
        principals,
        action,
        roles);
  }

  @Override
  public void write(OutputStream out, SystemAuthenticationConfiguration configuration) throws IOException {
    writeCollection(out, principalSerialiser, configuration.getPrincipals());
    EncodedDataCodec.writeByte(out, ACTION_CONVERTER.toByte(configuration.getAnonymousAction()));
    writeStrings(out, configuration.getRolesForAnonymousSessions());
  }
}
