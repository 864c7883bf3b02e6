/*
 * Converts an authenticated principal to and from a stream as its name string followed by a
 * counted collection of role strings, using the shared codec and the collection helpers of the
 * base serialiser. Reading must consume the fields in the same order that write produces them.
 */
package com.dortaria.diffusion.server.security.authorisation.model;

import com.dortaria.diffusion.collections.ImmutableSet;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * {@link AuthenticatedPrincipal} serialiser.
 */
@CommandSerialiser(spec = "authenticated-principal", valueType = AuthenticatedPrincipal.class)
public final class AuthenticatedPrincipalSerialiser extends AbstractSerialiser<AuthenticatedPrincipal> {

    /**
     * Constructor.
     */
    public AuthenticatedPrincipalSerialiser() {
    }

    @Override
    protected AuthenticatedPrincipal readUnchecked(InputStream in) throws IOException {
        final String principal = EncodedDataCodec.readString(in);
        final List<String> roles = readList(in, EncodedDataCodec::readString);
        // The roles arrive as a list and are turned into an immutable set, so repeated role names
        // in the stream collapse to one.
        return new AuthenticatedPrincipalImpl(principal, ImmutableSet.from(roles));
    }

    @Override
    public void write(OutputStream out, AuthenticatedPrincipal value) throws IOException {
        EncodedDataCodec.writeString(out, value.getPrincipal());
        writeCollection(out, EncodedDataCodec::writeString, value.getAssignedRoles());
    }

}
