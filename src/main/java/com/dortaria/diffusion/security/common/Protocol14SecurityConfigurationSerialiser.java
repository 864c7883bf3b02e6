package com.dortaria.diffusion.security.common;

import com.dortaria.diffusion.client.features.control.clients.SecurityControl.SecurityConfiguration;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;

@CommandSerialiser(
  spec = "protocol14-security-configuration",
  valueType = SecurityConfiguration.class
)
public final class Protocol14SecurityConfigurationSerialiser extends AbstractSecurityConfigurationSerialiser {

  public Protocol14SecurityConfigurationSerialiser() {
    // The layout comes from the base class. This subclass fixes the role encoding to the protocol
    // 14 role serialiser.
    super(RoleSerialiser.createProtocol14RoleSerialiser());
  }
}
