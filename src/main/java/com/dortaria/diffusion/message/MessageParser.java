package com.dortaria.diffusion.message;

import java.nio.ByteBuffer;

/**
 * Turns the body of a received frame into a message.
 */
public interface MessageParser {

    InternalMessage parseMessage(
        byte messageType,
        MessageEncoding messageEncoding,
        ByteBuffer messageBuffer) throws ParseMessageException;
}
