/*
 * Adds the principal, credentials and proposed session properties to the fields shared with
 * reconnection.
 */
package com.dortaria.diffusion.comms.connection.request;

import com.dortaria.diffusion.client.types.Credentials;

import java.util.Map;

/**
 * A request for a new session.
 */
public interface ConnectRequest extends ConnectOrReconnectRequest {

    String getPrincipal();

    Credentials getCredentials();

    Map<String, String> getProposedSessionProperties();
}
