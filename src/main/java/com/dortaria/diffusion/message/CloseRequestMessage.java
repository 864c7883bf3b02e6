package com.dortaria.diffusion.message;

/**
 * Asks the other side to close the connection.
 */
public final class CloseRequestMessage extends ControlMessage {

    public static final CloseRequestMessage INSTANCE = new CloseRequestMessage();

    private CloseRequestMessage() {
    }

    @Override
    public byte getMessageType() {
        return MessageTypes.CLOSE;
    }
}
