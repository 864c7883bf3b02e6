/*
 * Encodes an AuthenticatorResponse as one type byte from the static converter, with a property map
 * after it only for ALLOW. Both methods use the same converter, so its byte assignments define the
 * wire format.
 */
package com.dortaria.diffusion.command.commands.control.authentication;

import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser implementation for {@link AuthenticatorResponse}
 */
@CommandSerialiser(
        spec = "authenticator-response",
        valueType = AuthenticatorResponse.class)
public final class AuthenticatorResponseSerialiser extends AbstractSerialiser<AuthenticatorResponse> {

    /**
     * {@link EnumConverter} from {@link AuthenticatorResponse.TypeCode} to byte.
     */
    private static final EnumConverter<AuthenticatorResponse.TypeCode> TYPE_CODE_CONVERTER =
            new EnumConverter.Builder<AuthenticatorResponse.TypeCode>(AuthenticatorResponse.TypeCode.class)
                .bimap(0, AuthenticatorResponse.TypeCode.DENY)
                .bimap(1, AuthenticatorResponse.TypeCode.ABSTAIN)
                .bimap(2, AuthenticatorResponse.TypeCode.ALLOW)
                .build();

    @Override
    protected AuthenticatorResponse readUnchecked(InputStream stream) throws IOException {
        // Bytes 0 and 1 give the shared DENY and ABSTAIN constants with nothing more read. Byte 2
        // reads the property map that follows and wraps it in a new ALLOW response.
        final AuthenticatorResponse.TypeCode code = TYPE_CODE_CONVERTER.fromByte(EncodedDataCodec.readByte(stream));
        switch (code) {
        case DENY:
        default:
            return AuthenticatorResponse.DENY;
        case ABSTAIN:
            return AuthenticatorResponse.ABSTAIN;
        case ALLOW:
            return AuthenticatorResponse.allow(readStringMap(stream));
        }
    }

    @Override
    public void write(OutputStream stream, AuthenticatorResponse value) throws IOException {
        final AuthenticatorResponse.TypeCode code = value.getType();
        // DENY and ABSTAIN take a single byte on the wire. Only ALLOW appends its map, which is
        // what readUnchecked expects to find after byte 2.
        EncodedDataCodec.writeByte(stream, TYPE_CODE_CONVERTER.toByte(code));
        if (code == AuthenticatorResponse.TypeCode.ALLOW) {
            writeStringMap(stream, value.getProperties());
        }
    }
}
