/*
 * Declares the two entry points for trying a list of servers: one sends a connection request for a
 * new session, the other a reconnection request. Both take the network context, a listener for
 * cascade events and a topic context id, and return a CascadeResult.
 */
package com.dortaria.diffusion.comms.connection;

import com.dortaria.diffusion.api.internal.connection.ServerDetails;
import com.dortaria.diffusion.comms.connection.request.ConnectionRequest;
import com.dortaria.diffusion.comms.connection.request.ReconnectionRequest;
import com.dortaria.diffusion.io.nio.NetworkContext;

import java.io.IOException;
import java.util.List;

/**
 * Tries the servers in turn until one accepts the connection.
 */
public interface CascadeDriver {

    CascadeResult connect(
        List<? extends ServerDetails> connectors,
        NetworkContext networkContext,
        ConnectionRequest connectionRequest,
        CascadeEventListener eventListener,
        int topicContextID) throws IOException;

    /**
     * Same inputs as connect except the ReconnectionRequest it sends in place of a
     * ConnectionRequest.
     */
    CascadeResult reconnect(
        List<? extends ServerDetails> connectors,
        NetworkContext networkContext,
        ReconnectionRequest reconnectionRequest,
        CascadeEventListener eventListener,
        int topicContextID) throws IOException;
}
