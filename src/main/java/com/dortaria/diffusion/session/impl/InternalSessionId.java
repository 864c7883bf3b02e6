package com.dortaria.diffusion.session.impl;

import com.dortaria.diffusion.client.session.SessionId;

/**
 * A session id as the protocol carries it: the server instance that gave it, and a value unique
 * within that instance.
 */
public interface InternalSessionId extends SessionId {

    /**
     * @return the server instance
     */
    long getServerInstance();

    /**
     * @return the value within the server instance
     */
    long getValue();
}
