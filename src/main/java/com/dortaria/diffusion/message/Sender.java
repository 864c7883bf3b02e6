package com.dortaria.diffusion.message;

/**
 * Sends messages to the other side of a connection.
 */
public interface Sender {

    void send(InternalMessage message);
}
