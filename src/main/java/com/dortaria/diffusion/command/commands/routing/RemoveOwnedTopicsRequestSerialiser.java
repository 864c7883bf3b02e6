/*
 * Writes a RemoveOwnedTopicsRequest as the principal, encoded by the injected
 * AuthenticatedPrincipalSerialiser, followed by the selector expression as a string. Reading
 * consumes the same two fields in the same order and rebuilds the request. The principal's byte
 * layout is owned entirely by that nested serialiser.
 */
package com.dortaria.diffusion.command.commands.routing;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.server.security.authorisation.model.AuthenticatedPrincipal;
import com.dortaria.diffusion.server.security.authorisation.model.AuthenticatedPrincipalSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link Serialiser} for {@link RemoveOwnedTopicsRequest}.
 */
@CommandSerialiser(spec="remove-owned-topics-request", valueType=RemoveOwnedTopicsRequest.class)
public final class RemoveOwnedTopicsRequestSerialiser extends AbstractSerialiser<RemoveOwnedTopicsRequest> {

    /**
     * The principal serialiser.
     */
    private final AuthenticatedPrincipalSerialiser authenticatedPrincipalSerialiser;

    /**
     * Constructor.
     */
    public RemoveOwnedTopicsRequestSerialiser(AuthenticatedPrincipalSerialiser  authenticatedPrincipalSerialiser) {
        super();

        // The principal serialiser is the only state, and every read and write through this
        // instance shares it.
        this.authenticatedPrincipalSerialiser = authenticatedPrincipalSerialiser;
    }

    @Override
    protected RemoveOwnedTopicsRequest readUnchecked(InputStream stream) throws IOException {

        // The principal must be read before the expression because write puts it first; swapping
        // the two calls would mis-parse both fields.
        final AuthenticatedPrincipal principal = authenticatedPrincipalSerialiser.read(stream);
        final String expression = EncodedDataCodec.readString(stream);
        return new RemoveOwnedTopicsRequest(principal, expression);
    }

    @Override
    public void write(OutputStream stream, RemoveOwnedTopicsRequest value) throws IOException {

        authenticatedPrincipalSerialiser.write(stream, value.getAuthenticatedPrincipal());
        EncodedDataCodec.writeString(stream, value.getSelectorExpression());
    }
}
