package com.dortaria.diffusion.security.common;

import com.dortaria.diffusion.client.features.control.clients.SecurityControl.SecurityConfiguration;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;

@CommandSerialiser(
  spec = "protocol16-security-configuration",
  valueType = SecurityConfiguration.class
)
public final class Protocol16SecurityConfigurationSerialiser extends AbstractSecurityConfigurationSerialiser {

  public Protocol16SecurityConfigurationSerialiser() {
    // The layout comes from the base class. This subclass fixes the role encoding to the protocol
    // 16 role serialiser.
    super(RoleSerialiser.createProtocol16RoleSerialiser());
  }
}
