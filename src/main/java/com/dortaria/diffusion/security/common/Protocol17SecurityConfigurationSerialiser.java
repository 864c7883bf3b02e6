package com.dortaria.diffusion.security.common;

import com.dortaria.diffusion.client.features.control.clients.SecurityControl.SecurityConfiguration;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;

@CommandSerialiser(
  spec = "protocol17-security-configuration",
  valueType = SecurityConfiguration.class
)
public final class Protocol17SecurityConfigurationSerialiser extends AbstractSecurityConfigurationSerialiser {

  public Protocol17SecurityConfigurationSerialiser() {
    // The layout comes from the base class. This subclass fixes the role encoding to the protocol
    // 17 role serialiser.
    super(RoleSerialiser.createProtocol17RoleSerialiser());
  }
}
