/*
 * Converts a ClientSendRequest to and from a stream as the session id, the topic path, the content
 * and the send options. Each field goes to its own codec in a fixed order, and no tags separate
 * them. So write and readUnchecked mirror each other, and reordering either would misread every
 * field after the change.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.content.ContentSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.session.impl.SessionIdSerialiser;
import com.dortaria.diffusion.types.SendOptionsSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser of {@link ClientSendRequest}: the session, the path, the content and the options.
 */
@CommandSerialiser(spec = "client-send-request", valueType = ClientSendRequest.class)
public final class ClientSendRequestSerialiser extends AbstractSerialiser<ClientSendRequest> {

    private final SessionIdSerialiser sessionIdSerialiser;
    private final ContentSerialiser contentSerialiser;
    private final SendOptionsSerialiser optionsSerialiser;

    /**
     * Constructor.
     *
     * @param sessionIdSerialiser the serialiser of the session id
     * @param contentSerialiser the serialiser of the content
     * @param optionsSerialiser the serialiser of the options
     */
    public ClientSendRequestSerialiser(
        SessionIdSerialiser sessionIdSerialiser,
        ContentSerialiser contentSerialiser,
        SendOptionsSerialiser optionsSerialiser) {
        this.sessionIdSerialiser = sessionIdSerialiser;
        this.contentSerialiser = contentSerialiser;
        this.optionsSerialiser = optionsSerialiser;
    }

    @Override
    protected ClientSendRequest readUnchecked(InputStream in) throws IOException {
        // The four arguments are evaluated left to right, so the stream is read in the order write
        // produced it. Moving one read into a local variable ahead of another would misalign the
        // later fields.
        return new ClientSendRequest(
            sessionIdSerialiser.read(in),
            EncodedDataCodec.readString(in),
            contentSerialiser.read(in),
            optionsSerialiser.read(in));
    }

    @Override
    public void write(OutputStream out, ClientSendRequest value) throws IOException {
        sessionIdSerialiser.write(out, value.getSession());
        // Only the path is written directly as a string. The other three fields go through the
        // injected serialisers.
        EncodedDataCodec.writeString(out, value.getTopicPath());
        contentSerialiser.write(out, value.getContent());
        optionsSerialiser.write(out, value.getSendOptions());
    }
}
