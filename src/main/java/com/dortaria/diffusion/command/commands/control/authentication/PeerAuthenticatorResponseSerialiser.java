/*
 * Wraps an authenticator decision for a peer server without adding anything to its encoding: the
 * bytes are exactly those of the injected decision serialiser.
 */
package com.dortaria.diffusion.command.commands.control.authentication;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser of {@link PeerAuthenticatorResponse}: the decision, as an authenticator response.
 */
@CommandSerialiser(spec = "peer-authenticator-response", valueType = PeerAuthenticatorResponse.class)
public final class PeerAuthenticatorResponseSerialiser extends AbstractSerialiser<PeerAuthenticatorResponse> {

    private final AuthenticatorResponseSerialiser responseSerialiser;

    /**
     * Constructor.
     *
     * @param responseSerialiser the serialiser of the decision
     */
    public PeerAuthenticatorResponseSerialiser(AuthenticatorResponseSerialiser responseSerialiser) {
        this.responseSerialiser = responseSerialiser;
    }

    @Override
    protected PeerAuthenticatorResponse readUnchecked(InputStream in) throws IOException {
        // Reading is left entirely to the decision serialiser, so any exception it throws on bad
        // input propagates from this method.
        return new PeerAuthenticatorResponse(responseSerialiser.read(in));
    }

    @Override
    public void write(OutputStream out, PeerAuthenticatorResponse value) throws IOException {
        // Only the decision is written, so a response and its bare decision encode to the same
        // bytes.
        responseSerialiser.write(out, value.getResponse());
    }
}
