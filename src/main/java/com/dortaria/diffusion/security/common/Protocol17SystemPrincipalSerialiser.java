/*
 * Reads and writes a SystemPrincipal as its name, then its assigned roles, then an optional
 * locking principal. The optional value is encoded as a boolean presence flag, followed by the
 * string only when the flag is true.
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

import java8.util.Optional;

/**
 * Reads/writes {@link SystemPrincipal} instances.
 *
 */
@CommandSerialiser(
  spec = "protocol17-system-principal",
  valueType = SystemPrincipal.class
)
public final class Protocol17SystemPrincipalSerialiser extends AbstractSerialiser<SystemPrincipal> {

  @Override
  protected SystemPrincipal readUnchecked(InputStream in) throws IOException {
    String name = EncodedDataCodec.readString(in);
    ImmutableSet<String> roles = ImmutableSet.from(readStrings(in));
    boolean hasLockingPrincipal = EncodedDataCodec.readBoolean(in);
    // When the flag is false no string is read and the principal is built with a null locking
    // principal, matching write, which emits the string only when one is present.
    String lockingPrincipal = hasLockingPrincipal ? EncodedDataCodec.readString(in) : null;
    return new SystemPrincipalImpl(name, roles, lockingPrincipal);
  }

  @Override
  public void write(OutputStream out, SystemPrincipal principal) throws IOException {
    EncodedDataCodec.writeString(out, principal.getName());
    writeStrings(out, principal.getAssignedRoles());
    Optional<String> lockingPrincipal = principal.getLockingPrincipal();
    boolean hasLockingPrincipal = lockingPrincipal.isPresent();
    EncodedDataCodec.writeBoolean(out, hasLockingPrincipal);
    if(hasLockingPrincipal) {
      EncodedDataCodec.writeString(out, lockingPrincipal.get());
    }
  }
}
