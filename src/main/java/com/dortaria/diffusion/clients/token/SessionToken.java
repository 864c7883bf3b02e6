package com.dortaria.diffusion.clients.token;

import com.dortaria.diffusion.io.bytes.IBytes;

/**
 * The token a server gives a session when it opens, which the session presents to reconnect.
 */
public interface SessionToken extends Comparable<SessionToken> {

    /**
     * @return the token's bytes, as the server gave them
     */
    IBytes toBytes();
}
