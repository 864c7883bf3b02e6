/*
 * Encodes a SendRequest as its message path, then its content, then its send options. Content and
 * options are handled by the two injected serialisers, so their wire formats are defined there.
 * readUnchecked reads back in the same order that write emits; reordering either method breaks the
 * other.
 */
package com.dortaria.diffusion.command.commands.send;

import com.dortaria.diffusion.client.content.Content;
import com.dortaria.diffusion.client.types.SendOptions;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.content.ContentSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.types.SendOptionsSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A serialiser for the data required by the diffusion server when processing a
 * 'send' request.
 */
@CommandSerialiser(spec = "send-request", valueType = SendRequest.class)
public class SendRequestSerialiser extends AbstractSerialiser<SendRequest> {

    /**
     * Serialises the content field of each request.
     */
    private final ContentSerialiser cSerialiser;
    /**
     * Serialises the send options, which follow the content on the wire.
     */
    private final SendOptionsSerialiser oSerialiser;

    /**
     * Constructor.
     *
     * @param cSerialiser of the content data.
     * @param oSerialiser of the options data.
     */
    public SendRequestSerialiser(
            ContentSerialiser cSerialiser,
            SendOptionsSerialiser oSerialiser) {
        this.cSerialiser = cSerialiser;
        this.oSerialiser = oSerialiser;
    }

    @Override
    protected SendRequest readUnchecked(InputStream input) throws IOException {
        String path = EncodedDataCodec.readString(input);
        // Content is read straight after the path, so cSerialiser must consume exactly the bytes
        // it wrote, leaving the stream positioned at the options.
        Content content = cSerialiser.read(input);
        SendOptions options = oSerialiser.read(input);
        return new SendRequest(path, content, options);
    }

    @Override
    public void write(OutputStream out, SendRequest value) throws IOException {
        EncodedDataCodec.writeString(out, value.getMessagePath());
        cSerialiser.write(out, value.getContent());
        // Options are written last, matching the final read in readUnchecked.
        oSerialiser.write(out, value.getSendOptions());
    }
}
