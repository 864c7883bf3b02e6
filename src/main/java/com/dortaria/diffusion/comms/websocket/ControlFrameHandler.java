package com.dortaria.diffusion.comms.websocket;

import java.nio.ByteBuffer;

/**
 * Told of the WebSocket control frames read with the data frames.
 */
public interface ControlFrameHandler {

    /**
     * A handler that ignores every control frame.
     */
    ControlFrameHandler IGNORE_CONTROL_FRAMES = new ControlFrameHandler() {
        @Override
        public void close(int statusCode, ByteBuffer reason) {
        }

        @Override
        public void ping(ByteBuffer data) {
        }

        @Override
        public void pong(ByteBuffer data) {
        }
    };

    /**
     * The peer asks to close.
     *
     * @param reason the rest of the close frame's payload
     */
    void close(int statusCode, ByteBuffer reason);

    void ping(ByteBuffer data);

    void pong(ByteBuffer data);
}
