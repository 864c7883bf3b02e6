/*
 * Encodes a SecurityCommandScript as the single string it wraps, using the string encoding of
 * EncodedDataCodec, and rebuilds the script from that string on read.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link SecurityCommandScript} instances.
 */
@CommandSerialiser(
        spec = "security-command-script",
        valueType = SecurityCommandScript.class
)
public final class SecurityCommandScriptSerialiser extends AbstractSerialiser<SecurityCommandScript> {

    @Override
    protected SecurityCommandScript readUnchecked(InputStream in) throws IOException {
        // The whole encoding of this value is one string, which keeps read symmetric with write
        // below.
        return new SecurityCommandScript(EncodedDataCodec.readString(in));
    }

    @Override
    public void write(OutputStream out, SecurityCommandScript script) throws IOException {
        EncodedDataCodec.writeString(out, script.getScript());
    }
}
