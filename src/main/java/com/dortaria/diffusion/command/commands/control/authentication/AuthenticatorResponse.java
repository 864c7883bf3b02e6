package com.dortaria.diffusion.command.commands.control.authentication;

import com.dortaria.diffusion.client.security.authentication.Authenticator;

import java.util.Map;

import java8.util.Objects;

/**
 * Carries the response to an {@link AuthenticatorRequest}.
 *
 */

public final class AuthenticatorResponse {

    /**
     * Indicates that the {@link Authenticator} has rejected the
     * authentication request.
     */
    public static final AuthenticatorResponse DENY = new AuthenticatorResponse(TypeCode.DENY);

    /**
     * Indicates that the {@link Authenticator} has abstained from
     * making a decision on the authentication request.
     */
    public static final AuthenticatorResponse ABSTAIN = new AuthenticatorResponse(TypeCode.ABSTAIN);

    /**
     * Enumeration type of the response
     */
    public enum TypeCode {

        /** Authentication denied */
        DENY,

        /** Authentication abstained */
        ABSTAIN,

        /** Authentication allowed with properties for the principal */
        ALLOW
    }

    /**
     * The type of the response.
     */
    private final TypeCode type;

    /**
     * Properties for the principal.
     */
    private final Map<String, String> properties;

    /**
     * Private constructor.
     *
     * @param type the response type
     */
    private AuthenticatorResponse(TypeCode type) {
        // Used only by the DENY and ABSTAIN constants, so they carry null properties.
        this(type, null);
    }

    /**
     * Private constructor.
     *
     * @param type the response type
     * @param properties properties for the principal
     */
    private AuthenticatorResponse(TypeCode type, Map<String, String> properties) {
        this.type = type;
        this.properties = properties;
    }

    /**
     * Factory method.
     *
     * @param properties the properties for the principal
     * @return an {@link AuthenticatorResponse} of type {@link TypeCode#ALLOW}
     */
    public static AuthenticatorResponse allow(Map<String, String> properties) {
        // Each call creates a new instance. Properties are stored by reference and may be null,
        // which equals and hashCode tolerate.
        return new AuthenticatorResponse(TypeCode.ALLOW, properties);
    }

    /**
     * Apply this response to the given callback. Calls the appropriate
     * callback method based on the response type.
     */
    public void apply(Authenticator.Callback callback) {
        switch (type) {
        case ALLOW:
            // Properties go to the callback as held, which is null if this response was built by
            // allow(null).
            callback.allow(properties);
            break;
        case ABSTAIN:
            callback.abstain();
            break;
        case DENY:
        // Unlisted types fall through to deny, never to allow.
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
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }

        final AuthenticatorResponse other = (AuthenticatorResponse) obj;

        // Null-safe, so two responses of the same type with null properties are equal.
        return type == other.type && Objects.equals(properties, other.properties);

    }

    /**
     * @return the authentication properties.
     */
    public Map<String, String> getProperties() {
        return properties;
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
        // Null properties hash as 0, matching the null-safe equals.
        result = 31 * result + (properties == null ? 0 : properties.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Properties appear only when present, e.g. "AuthenticatorResponse [type=DENY]".
        StringBuilder sb = new StringBuilder(50);
        sb.append("AuthenticatorResponse [type=").append(type);
        if (properties != null) {
            sb.append(", properties=").append(properties);
        }
        sb.append(']');
        return sb.toString();
    }

}
