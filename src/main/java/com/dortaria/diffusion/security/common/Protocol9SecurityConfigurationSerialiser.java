/*
 * Concrete SecurityConfiguration serialiser registered as "protocol9-security-configuration"; it
 * only supplies the role serialiser from RoleSerialiser.createProtocol9RoleSerialiser and takes
 * its read and write layout from its base class.
 */
package com.dortaria.diffusion.security.common;

import com.dortaria.diffusion.client.features.control.clients.SecurityControl.SecurityConfiguration;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;

@CommandSerialiser(
  spec = "protocol9-security-configuration",
  valueType = SecurityConfiguration.class
)
public final class Protocol9SecurityConfigurationSerialiser extends AbstractSecurityConfigurationSerialiser {

  public Protocol9SecurityConfigurationSerialiser() {
    super(RoleSerialiser.createProtocol9RoleSerialiser());
  }
}
