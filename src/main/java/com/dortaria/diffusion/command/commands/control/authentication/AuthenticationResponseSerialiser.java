/*
 * Encodes an AuthenticationResponse as one type byte, followed by role and property data only when
 * the response carries an AuthenticationResult. The static converter fixes the byte for each type
 * code. Both methods rely on it, in opposite directions, so changing a mapping here changes the
 * wire format for reading and writing alike.
 */
package com.dortaria.diffusion.command.commands.control.authentication;

import com.dortaria.diffusion.client.security.authentication.AuthenticationResult;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.collections.ImmutableSet;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.security.authentication.types.AuthenticationResultImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser implementation for {@link AuthenticationResponse}
 */
@CommandSerialiser(spec = "authentication-response", valueType = AuthenticationResponse.class)
public final class AuthenticationResponseSerialiser extends AbstractSerialiser<AuthenticationResponse> {

    /**
     * {@link EnumConverter} from {@link AuthenticationResponse.TypeCode} to byte.
     */
    private static final EnumConverter<AuthenticationResponse.TypeCode> TYPE_CODE_CONVERTER =
            new EnumConverter.Builder<AuthenticationResponse.TypeCode>(AuthenticationResponse.TypeCode.class)
                .bimap(0, AuthenticationResponse.TypeCode.DENY)
                .bimap(1, AuthenticationResponse.TypeCode.ABSTAIN)
                .bimap(2, AuthenticationResponse.TypeCode.ALLOW)
                .bimap(3, AuthenticationResponse.TypeCode.ALLOW_WITH_RESULT)
                .build();

    @Override
    protected AuthenticationResponse readUnchecked(InputStream stream) throws IOException {
        // The first byte picks the response. For example, byte 2 maps to ALLOW and returns the
        // shared ALLOW constant with nothing more read. Byte 3 goes on to read the roles and then
        // the property map.
        final AuthenticationResponse.TypeCode code = TYPE_CODE_CONVERTER.fromByte(EncodedDataCodec.readByte(stream));
        switch (code) {
        case DENY:
        default:
            return AuthenticationResponse.DENY;
        case ABSTAIN:
            return AuthenticationResponse.ABSTAIN;
        case ALLOW:
            return AuthenticationResponse.ALLOW;
        case ALLOW_WITH_RESULT:
            return AuthenticationResponse.allow(new AuthenticationResultImpl(
                    ImmutableSet.from(readStrings(stream)),
                    readStringMap(stream)));
        }
    }

    @Override
    public void write(OutputStream stream, AuthenticationResponse value) throws IOException {
        final AuthenticationResponse.TypeCode code = value.getType();
        // The type byte is always written first. ALLOW_WITH_RESULT then adds the roles followed by
        // the property map, the same order readUnchecked reads them in, and its result must be
        // non-null because it is dereferenced here.
        EncodedDataCodec.writeByte(stream, TYPE_CODE_CONVERTER.toByte(code));
        if (code == AuthenticationResponse.TypeCode.ALLOW_WITH_RESULT) {
            final AuthenticationResult result = value.getResult();
            writeStrings(stream, result.getAdditionalRoles());
            writeStringMap(stream, result.getAdditionalProperties());
        }
    }
}
