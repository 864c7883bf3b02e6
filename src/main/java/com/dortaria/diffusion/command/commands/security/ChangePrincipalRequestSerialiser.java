/*
 * Writes a ChangePrincipalRequest as the principal string followed by the credentials, through the
 * injected CredentialsSerialiser, and reads them back in that order.
 */
package com.dortaria.diffusion.command.commands.security;

import com.dortaria.diffusion.client.types.Credentials;
import com.dortaria.diffusion.client.types.impl.CredentialsSerialiser;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link ChangePrincipalRequest}.
 */
@CommandSerialiser(
    spec = "change-principal-request",
    valueType = ChangePrincipalRequest.class)
public class ChangePrincipalRequestSerialiser extends AbstractSerialiser<ChangePrincipalRequest> {
    private final CredentialsSerialiser credentialsSerialiser;

    /**
     * Constructor.
     *
     * @param credentialsSerialiser
     */
    public ChangePrincipalRequestSerialiser(CredentialsSerialiser credentialsSerialiser) {
        this.credentialsSerialiser = credentialsSerialiser;
    }

    @Override
    protected ChangePrincipalRequest readUnchecked(InputStream aInput) throws IOException {
        // Read into locals first so the principal is consumed before the credentials, matching
        // write.
        final String principal = EncodedDataCodec.readString(aInput);
        final Credentials credentials = credentialsSerialiser.read(aInput);
        return new ChangePrincipalRequest(principal, credentials);
    }

    @Override
    public void write(OutputStream aOutput, ChangePrincipalRequest aValue) throws IOException {
        // The principal goes first; readUnchecked relies on this order.
        EncodedDataCodec.writeString(aOutput, aValue.getPrincipal());
        credentialsSerialiser.write(aOutput, aValue.getCredentials());
    }
}
