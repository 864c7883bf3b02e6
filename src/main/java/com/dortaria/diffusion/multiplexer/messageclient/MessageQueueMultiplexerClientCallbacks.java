package com.dortaria.diffusion.multiplexer.messageclient;

/**
 * What a message queue multiplexer client asks of its owner.
 */
public interface MessageQueueMultiplexerClientCallbacks {

    /**
     * @return how long, in milliseconds, the connection may be away and reconnect; 0 for no
     * reconnection
     */
    long getReconnectPeriod();
}
