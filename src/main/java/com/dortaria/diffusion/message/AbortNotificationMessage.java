package com.dortaria.diffusion.message;

/**
 * Sent by the server when it aborts the connection: the session is closed and cannot reconnect.
 */
public final class AbortNotificationMessage extends ControlMessage {

    public static final AbortNotificationMessage INSTANCE = new AbortNotificationMessage();

    private AbortNotificationMessage() {
    }

    @Override
    public byte getMessageType() {
        return MessageTypes.ABORT;
    }
}
