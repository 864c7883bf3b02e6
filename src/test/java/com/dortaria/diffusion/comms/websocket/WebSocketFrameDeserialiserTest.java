/*
 * Feeds raw WebSocket frames to a frame deserialiser that wraps the client's message parser. It
 * checks a whole frame, a partial frame, a ping, a masked frame and an oversized frame. read
 * either returns a decoded message, returns the markers for "needs more bytes" or "frame dropped",
 * or throws.
 */
package com.dortaria.diffusion.comms.websocket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dortaria.diffusion.io.bytebuffer.serialisation.ByteBufferDeserialiser;
import com.dortaria.diffusion.io.bytebuffer.serialisation.ByteBufferDeserialiser.DeserialisationResult;
import com.dortaria.diffusion.io.bytebuffer.serialisation.DeserialisationException;
import com.dortaria.diffusion.message.ClientTopicMessage;
import com.dortaria.diffusion.messagechannel.ws.WebSocketMessageDeserialiser;

import java.nio.ByteBuffer;

import org.junit.Test;

/**
 * Messages from the server arrive one a WebSocket frame: a type byte, then the body.
 */
public class WebSocketFrameDeserialiserTest {

    /**
     * The deserialiser is shared across tests and built with a maximum message size of 1024 bytes.
     */
    private final ByteBufferDeserialiser frames =
        new WebSocketFrameDeserialiser(new WebSocketMessageDeserialiser(new MessageToClientParser()), 1024, true);

    /** A binary frame holding a topic value message: type 4, topic id 7, then the value. */
    private static ByteBuffer topicValueFrame() {
        // The length byte of 8 counts the eight bytes after it: the type, the four-byte topic id,
        // and abc.
        return ByteBuffer.wrap(new byte[] { (byte) 0x82, 8, 4, 0, 0, 0, 7, 'a', 'b', 'c' });
    }

    @Test
    public void aFrameGivesTheTopicMessageItHolds() throws Exception {
        final ClientTopicMessage message =
            (ClientTopicMessage) DeserialisationResult.deserialisedValue(frames.read(topicValueFrame()));

        assertEquals(7, message.getTopicId());
        assertArrayEquals(new byte[] { 'a', 'b', 'c' }, message.getBody().toByteArray());
    }

    @Test
    public void aPartFrameAsksForMoreData() throws Exception {
        final ByteBuffer part = topicValueFrame();
        // Only 6 of the 10 bytes are readable, so the body is incomplete and read reports
        // insufficient data instead of failing.
        part.limit(6);

        assertEquals(DeserialisationResult.INSUFFICIENT_DATA, frames.read(part));
    }

    @Test
    public void aPingFrameIsReadAndDiscarded() throws Exception {
        final ByteBuffer ping = ByteBuffer.wrap(new byte[] { (byte) 0x89, 1, 'p' });

        assertEquals(DeserialisationResult.DISCARDED, frames.read(ping));
        // The ping is consumed whole: all three bytes are read even though no message results.
        assertEquals(0, ping.remaining());
    }

    @Test(expected = DeserialisationException.class)
    public void aMaskedFrameFromTheServerIsRejected() throws Exception {
        // A frame from the server carrying a mask is refused outright rather than unmasked.
        frames.read(ByteBuffer.wrap(new byte[] { (byte) 0x82, (byte) 0x81, 1, 2, 3, 4, 4 }));
    }

    @Test(expected = MaxMessageSizeException.class)
    public void aFrameOverTheMaximumSizeIsRejected() throws Exception {
        // The header declares a 16-bit extended length of 0x1000, that is 4096 bytes, above the
        // 1024 limit. The frame is refused from its header alone, before any body arrives.
        frames.read(ByteBuffer.wrap(new byte[] { (byte) 0x82, 126, 0x10, 0x00 }));
    }
}
