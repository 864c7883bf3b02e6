/*
 * Shared base for SecurityConfiguration serialisers: it reads and writes the anonymous-session
 * roles, then the named-session roles, then the role list, and leaves the role encoding to the
 * RoleSerialiser each subclass supplies. Both methods are final, so subclasses differ only in that
 * serialiser.
 */
package com.dortaria.diffusion.security.common;

import com.dortaria.diffusion.client.features.control.clients.SecurityControl.Role;
import com.dortaria.diffusion.client.features.control.clients.SecurityControl.SecurityConfiguration;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Helps serialise SecurityConfiguration.
 *
 */
/* package */ abstract class AbstractSecurityConfigurationSerialiser
    extends AbstractSerialiser<SecurityConfiguration> {

  private final RoleSerialiser theRoleSerialiser;

  /**
   * Constructor.
   *
   * @param roleSerialiser serialiser for roles in the configuration
   */
  AbstractSecurityConfigurationSerialiser(RoleSerialiser roleSerialiser) {
    theRoleSerialiser = roleSerialiser;
  }

  @Override
  protected final SecurityConfiguration readUnchecked(InputStream in)
      throws IOException {
    // Fields are read in exactly the order write emits them: anonymous-session roles,
    // named-session roles, then roles; reordering either side would misalign the stream.
    List<String> sessionRoles = readStrings(in);
    List<String> namedRoles = readStrings(in);
    List<Role> roles = readList(in, theRoleSerialiser);

    return new SecurityConfigurationImpl(sessionRoles, namedRoles, roles);
  }

  @Override
  public final void write(OutputStream out, SecurityConfiguration configuration)
      throws IOException {
    writeStrings(out, configuration.getRolesForAnonymousSessions());
    writeStrings(out, configuration.getRolesForNamedSessions());
    writeCollection(out, theRoleSerialiser, configuration.getRoles());
  }

}
