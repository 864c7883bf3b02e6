package com.dortaria.diffusion.client.session;

/**
 * A session's identifier, given by the server.
 */
public interface SessionId {
}
