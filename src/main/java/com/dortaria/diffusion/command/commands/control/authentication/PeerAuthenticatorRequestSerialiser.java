/*
 * Encodes and decodes a peer authenticator request as two strings, the credentials, then two
 * string maps, handing the credentials to the injected credentials serialiser. Read and write must
 * keep the same field order, since each field is read back in the order it was written.
 */
package com.dortaria.diffusion.command.commands.control.authentication;

import com.dortaria.diffusion.client.types.impl.CredentialsSerialiser;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser of {@link PeerAuthenticatorRequest}: the handler's name, the principal, the
 * credentials, the session properties and the proposed properties.
 */
@CommandSerialiser(spec = "peer-authenticator-request", valueType = PeerAuthenticatorRequest.class)
public final class PeerAuthenticatorRequestSerialiser extends AbstractSerialiser<PeerAuthenticatorRequest> {

    private final CredentialsSerialiser credentialsSerialiser;

    /**
     * Constructor.
     *
     * @param credentialsSerialiser the serialiser of credentials
     */
    public PeerAuthenticatorRequestSerialiser(CredentialsSerialiser credentialsSerialiser) {
        this.credentialsSerialiser = credentialsSerialiser;
    }

    @Override
    protected PeerAuthenticatorRequest readUnchecked(InputStream in) throws IOException {
        // The handler name comes first, then the principal, both as encoded strings.
        final String handlerName = EncodedDataCodec.readString(in);
        final String principal = EncodedDataCodec.readString(in);
        // Java evaluates arguments left to right, so the credentials are read before the session
        // properties, and those before the proposed properties, matching the order write uses.
        return new PeerAuthenticatorRequest(
            handlerName,
            principal,
            credentialsSerialiser.read(in),
            readStringMap(in),
            readStringMap(in));
    }

    @Override
    public void write(OutputStream out, PeerAuthenticatorRequest value) throws IOException {
        // Any change to this order must also be made in readUnchecked, or fields will be read into
        // the wrong slots.
        EncodedDataCodec.writeString(out, value.getHandlerName());
        EncodedDataCodec.writeString(out, value.getPrincipal());
        credentialsSerialiser.write(out, value.getCredentials());
        writeStringMap(out, value.getSessionProperties());
        writeStringMap(out, value.getProposedProperties());
    }
}
