/*
 * Encodes a GetSessionPropertiesResult as one option byte, 0x00 for NO_SUCH_SESSION or 0x01
 * followed by the property map, and decodes it back, returning the shared sentinel for 0x00.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link GetSessionPropertiesResult}.
 */
@CommandSerialiser(
    spec = "get-session-properties-result",
    valueType = GetSessionPropertiesResult.class
)
public final class GetSessionPropertiesResultSerialiser extends AbstractSerialiser<GetSessionPropertiesResult> {

    private static final byte SESSION_RESULT = 0x01;
    private static final byte NO_SESSION_RESULT = 0x00;


    @Override
    protected GetSessionPropertiesResult readUnchecked(InputStream input) throws IOException {
        byte option = EncodedDataCodec.readByte(input);
        switch (option) {
        case SESSION_RESULT:
            return GetSessionPropertiesResult.createResult(AbstractSerialiser.readStringMap(input));
        case NO_SESSION_RESULT:
            return GetSessionPropertiesResult.NO_SUCH_SESSION;
        default:
            // Any other option byte means the stream is not in this layout, so reading stops with
            // an IOException.
            throw new IOException("Invalid option byte " + option);
        }
    }

    @Override
    public void write(OutputStream output, GetSessionPropertiesResult result) throws IOException {
        // The sentinel is found by identity, so a result made from an empty map writes 0x01 and an
        // empty map, and is read back as an ordinary empty result rather than the sentinel.
        if (result == GetSessionPropertiesResult.NO_SUCH_SESSION) {
            EncodedDataCodec.writeByte(output, NO_SESSION_RESULT);
        } else {
            EncodedDataCodec.writeByte(output, SESSION_RESULT);
            AbstractSerialiser.writeStringMap(output, result.getProperties());
        }
    }

}
