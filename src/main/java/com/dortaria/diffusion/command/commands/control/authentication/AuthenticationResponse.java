package com.dortaria.diffusion.command.commands.control.authentication;

import com.dortaria.diffusion.client.security.authentication.AuthenticationHandler;
import com.dortaria.diffusion.client.security.authentication.AuthenticationResult;

/**
 * Carries the response to an {@link AuthenticationRequest}.
 *
 */

public final class AuthenticationResponse {

    /**
     * Indicates that the {@link AuthenticationHandler} has rejected the
     * authentication request.
     */
    public static final AuthenticationResponse DENY = new AuthenticationResponse(TypeCode.DENY);

    /**
     * Indicates that the {@link AuthenticationHandler} has abstained from
     * making a decision on the authentication request.
     */
    public static final AuthenticationResponse ABSTAIN = new AuthenticationResponse(TypeCode.ABSTAIN);

    /**
     * Indicates that the {@link AuthenticationHandler} has accepted the
     * authentication request without returning any user authentication details.
     */
    public static final AuthenticationResponse ALLOW = new AuthenticationResponse(TypeCode.ALLOW);

    /**
     * Enumeration type of the response
     */
    public enum TypeCode {

        /** Authentication denied */
        DENY,

        /** Authentication abstained */
        ABSTAIN,

        /** Authentication allowed without {@link AuthenticationResult} */
        ALLOW,

        /** Authentication allowed with {@link AuthenticationResult} */
        ALLOW_WITH_RESULT
    }

    /**
     * The type of the response.
     */
    private final TypeCode type;

    /**
     * The result when the type is {@link TypeCode#ALLOW_WITH_RESULT}. Otherwise {@code null}.
     */
    private final AuthenticationResult authenticationResult;

    /**
     * Private constructor.
     *
     * @param type the response type
     */
    private AuthenticationResponse(TypeCode type) {
        // Used only by the shared DENY, ABSTAIN and ALLOW constants, so those carry a null result.
        this(type, null);
    }

    /**
     * Private constructor.
     *
     * @param type the response type
     * @param authenticationResult the result
     */
    private AuthenticationResponse(TypeCode type, AuthenticationResult authenticationResult) {
        this.type = type;
        this.authenticationResult = authenticationResult;
    }

    /**
     * Factory method.
     *
     * @param authenticationResult the authentication result to include in the response.
     * @return an {@link AuthenticationResponse} of type {@link TypeCode#ALLOW_WITH_RESULT}
     */
    public static AuthenticationResponse allow(AuthenticationResult authenticationResult) {
        // Each call builds a new instance. The result is stored as given, and the serialiser later
        // reads its roles and properties from it.
        return new AuthenticationResponse(TypeCode.ALLOW_WITH_RESULT, authenticationResult);
    }

    /**
     * Apply this response to the given callback. Calls the appropriate
     * callback method based on the response type.
     */
    public void apply(AuthenticationHandler.Callback callback) {
        // ALLOW and ALLOW_WITH_RESULT call different allow overloads; only the latter passes the
        // result.
        switch (type) {
        case ALLOW:
            callback.allow();
            break;
        case ALLOW_WITH_RESULT:
            callback.allow(authenticationResult);
            break;
        case ABSTAIN:
            callback.abstain();
            break;
        case DENY:
        // Any unlisted type falls through to deny, so an unexpected type rejects rather than
        // allows.
        default:
            callback.deny();
            break;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final AuthenticationResponse other = (AuthenticationResponse) obj;

        // Instances without a result are the shared constants, which the identity check above
        // already matches.
        return type == other.type
            && authenticationResult.equals(other.authenticationResult);
    }

    /**
     * @return the authentication result.
     */
    public AuthenticationResult getResult() {
        return authenticationResult;
    }

    /**
     * @return the response type.
     */
    public TypeCode getType() {
        return type;
    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        // A null result, as on the three constants, hashes as 0.
        result = 31 * result + (authenticationResult == null ? 0 : authenticationResult.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The result is appended only when present, e.g. "AuthenticationResponse(DENY)".
        return new StringBuilder().append(AuthenticationResponse.class.getSimpleName())
            .append("(")
            .append(type)
            .append(authenticationResult != null ? ", " + authenticationResult : "")
            .append(")")
            .toString();
    }

}
