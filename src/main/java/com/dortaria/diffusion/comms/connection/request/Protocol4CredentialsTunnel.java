package com.dortaria.diffusion.comms.connection.request;

import com.dortaria.diffusion.client.types.Credentials;
import com.dortaria.diffusion.client.types.impl.CredentialsImpl;
import com.dortaria.diffusion.client.types.impl.CredentialsSerialiser;
import com.dortaria.diffusion.io.bytes.IBytesOutputStream;
import com.dortaria.diffusion.io.bytes.IBytesOutputStreamImpl;
import com.dortaria.diffusion.io.http.ParseHTTPException;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.utils.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Streams {@link Credentials} into HTTP headers.
 */
public final class Protocol4CredentialsTunnel {

    /**
     * The only instance of this class.
     */
    public static final Protocol4CredentialsTunnel INSTANCE = new Protocol4CredentialsTunnel();

    /**
     * The {@link Credentials} serialiser.
     */
    private final Serialiser<Credentials> serialiser;

    /**
     * Constructor.
     */
    private Protocol4CredentialsTunnel() {
        // The package-private constructor lets another serialiser be supplied. This one always
        // uses CredentialsSerialiser.
        this(new CredentialsSerialiser());
    }

    /**
     * Decodes the {@link Credentials} from the given {@link String}.
     *
     * @param data the Base64 encoded {@link String}
     * @return the {@link Credentials}
     * @throws ParseHTTPException if the data is corrupt
     */
    public Credentials decodeFromString(String data) throws ParseHTTPException {
        // A missing or empty value means no credentials rather than an error.
        if (data == null || data.isEmpty()) {
            return CredentialsImpl.NO_CREDENTIALS;
        }

        final byte[] bytes;
        try {
            // Malformed Base64 and an unreadable serialised form both become the same
            // ParseHTTPException. Callers cannot tell the two apart.
            bytes = Base64.decode(data);
        }
        catch (final IllegalArgumentException e) {
            throw new ParseHTTPException("Corrupt credentials", e);
        }

        final ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        try {
            return serialiser.read(is);
        }
        catch (final IOException e) {
            throw new ParseHTTPException("Corrupt credentials", e);
        }
    }

    /**
     * Encodes the given {@link Credentials} to a {@link String}.
     *
     * @param credentials the {@link Credentials}
     * @return the Base64 encoded {@link String}
     */
    public String encodeAsString(Credentials credentials) {
        final IBytesOutputStream bos = new IBytesOutputStreamImpl();
        try {
            // The stream is in memory, so an IOException here is treated as impossible.
            serialiser.write(bos, credentials);
        }
        catch (final IOException e) {
            // Not possible...
            throw new AssertionError(e);
        }

        // decodeFromString reverses this encoding when both use the same serialiser.
        return Base64.encode(bos.toByteArray());
    }

    /**
     * Constructor using the given serialiser.
     */
    Protocol4CredentialsTunnel(Serialiser<Credentials> serialiser) {
        this.serialiser = serialiser;
    }
}
