/*
 * Converts a ClientFilterSendRequest to and from a stream as the filter string, the path string,
 * the content and the send options, in that order. The stream carries no field tags, so write and
 * readUnchecked must keep the same order, and any change to one must be made in the other.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.content.ContentSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.types.SendOptionsSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser of {@link ClientFilterSendRequest}: the filter, the path, the content and the
 * options.
 */
@CommandSerialiser(spec = "client-filter-send-request", valueType = ClientFilterSendRequest.class)
public final class ClientFilterSendRequestSerialiser extends AbstractSerialiser<ClientFilterSendRequest> {

    private final ContentSerialiser contentSerialiser;
    private final SendOptionsSerialiser optionsSerialiser;

    /**
     * Constructor.
     *
     * @param contentSerialiser the serialiser of the content
     * @param optionsSerialiser the serialiser of the options
     */
    public ClientFilterSendRequestSerialiser(
        ContentSerialiser contentSerialiser,
        SendOptionsSerialiser optionsSerialiser) {
        this.contentSerialiser = contentSerialiser;
        this.optionsSerialiser = optionsSerialiser;
    }

    @Override
    protected ClientFilterSendRequest readUnchecked(InputStream in) throws IOException {
        // The filter is read before the path; both are plain strings, so swapping these two reads
        // would exchange the values without any error.
        final String filter = EncodedDataCodec.readString(in);
        final String path = EncodedDataCodec.readString(in);
        // Java evaluates constructor arguments left to right, so the content is read before the
        // options, matching the order that write emits them.
        return new ClientFilterSendRequest(filter, path, contentSerialiser.read(in), optionsSerialiser.read(in));
    }

    @Override
    public void write(OutputStream out, ClientFilterSendRequest value) throws IOException {
        // This order must mirror readUnchecked: filter, path, content, options.
        EncodedDataCodec.writeString(out, value.getFilter());
        EncodedDataCodec.writeString(out, value.getPath());
        contentSerialiser.write(out, value.getContent());
        optionsSerialiser.write(out, value.getSendOptions());
    }
}
