/*
 * Reads one inbound WebSocket message from a byte buffer. The first byte is a header that gives
 * both the message type and the encoding, and the parser then reads the rest of the buffer using
 * those two values.
 */
package com.dortaria.diffusion.messagechannel.ws;

import com.dortaria.diffusion.io.bytebuffer.serialisation.AbstractByteBufferDeserialiser;
import com.dortaria.diffusion.message.MessageEncoding;
import com.dortaria.diffusion.message.MessageParser;
import com.dortaria.diffusion.message.ParseMessageException;

import java.nio.ByteBuffer;

public final class WebSocketMessageDeserialiser extends AbstractByteBufferDeserialiser {

    private final MessageParser messageParser;

    /**
     * Constructor.
     *
     * @param messageParser
     */
    public WebSocketMessageDeserialiser(MessageParser messageParser) {
        this.messageParser = messageParser;
    }

    @Override
    protected Object doRead(final ByteBuffer buffer) throws ParseMessageException {
        // Consuming the header moves the buffer position, so the parser starts at the body.
        byte header = buffer.get();
        return messageParser.parseMessage(MessageEncoding.extractMessageType(header),
            MessageEncoding.extractMessageEncoding(header), buffer);
    }

}
