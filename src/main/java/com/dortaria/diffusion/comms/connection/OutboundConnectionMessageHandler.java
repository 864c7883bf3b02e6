package com.dortaria.diffusion.comms.connection;

import com.dortaria.diffusion.message.InternalMessage;
import com.dortaria.diffusion.message.ParseMessageException;

/**
 * Handles the messages that arrive on a connection.
 */
public interface OutboundConnectionMessageHandler {

    void handleMessage(InternalMessage message, OutboundConnection connection) throws ParseMessageException;
}
