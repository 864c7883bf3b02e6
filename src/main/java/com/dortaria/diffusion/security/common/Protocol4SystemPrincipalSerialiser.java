/*
 * Reads and writes a SystemPrincipal as just its name followed by its assigned roles, with no
 * locking-principal field in the encoding.
 */
package com.dortaria.diffusion.security.common;

import com.dortaria.diffusion.client.features.control.clients.SystemAuthenticationControl.SystemPrincipal;
import com.dortaria.diffusion.collections.ImmutableSet;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads/writes {@link SystemPrincipal} instances.
 *
 */
@CommandSerialiser(
  spec = "protocol4-system-principal",
  valueType = SystemPrincipal.class
)
public final class Protocol4SystemPrincipalSerialiser extends AbstractSerialiser<SystemPrincipal> {

  @Override
  protected SystemPrincipal readUnchecked(InputStream in) throws IOException {
    String name = EncodedDataCodec.readString(in);
    ImmutableSet<String> roles = ImmutableSet.from(readStrings(in));
    // The two-argument constructor is used because the stream carries no locking principal; on
    // write, any locking principal the principal has is not emitted.
    return new SystemPrincipalImpl(name, roles);
  }

  @Override
  public void write(OutputStream out, SystemPrincipal principal) throws IOException {
    EncodedDataCodec.writeString(out, principal.getName());
    writeStrings(out, principal.getAssignedRoles());
  }
}
