/*
 * Immutable value holding a session's principal, assigned roles, connection type, protocol version
 * and session id, as exposed through SessionDescription. equals, hashCode and toString cover all
 * five fields, so two descriptions match only when every field does.
 */
package com.dortaria.diffusion.command.commands.routing;

import com.dortaria.diffusion.api.internal.connection.InternalConnectionType;
import com.dortaria.diffusion.comms.connection.ProtocolVersion;
import com.dortaria.diffusion.session.impl.InternalSessionId;

import java.util.Set;

/**
 * Basic implementation of {@link SessionDescription}
 */
public final class SessionDescriptionImpl implements SessionDescription {

    private final String principal;
    private final Set<String> roles;
    private final InternalConnectionType connectionType;
    private final ProtocolVersion protocolVersion;
    private final InternalSessionId sessionId;
    
    /**
     * Constructor
     * 
     * @param principal
     * @param roles
     * @param connectionType
     * @param protocolVersion
     * @param sessionId
     */
    public SessionDescriptionImpl(
        String principal,
        Set<String> roles,
        InternalConnectionType connectionType,
        ProtocolVersion protocolVersion,
        InternalSessionId sessionId) {

        this.principal = principal;
        // The set is stored as passed, not copied, so getAssignedRoles hands back the caller's own
        // set.
        this.roles = roles;
        this.connectionType = connectionType;
        this.protocolVersion = protocolVersion;
        this.sessionId = sessionId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SessionDescriptionImpl other = (SessionDescriptionImpl) obj;
        // Connection type and protocol version are compared by reference; the other three fields
        // use equals.
        if (connectionType != other.connectionType) {
            return false;
        }
        if (protocolVersion != other.protocolVersion) {
            return false;
        }
        // Principal, roles and session id are dereferenced without null checks here and in
        // hashCode, so they are expected to be non-null.
        if (!principal.equals(other.principal)) {
            return false;
        }
        // Set equality follows the Set contract, so two role sets with the same members match
        // whatever their implementation.
        if (!roles.equals(other.roles)) {
            return false;
        }
        if (!sessionId.equals(other.sessionId)) {
            return false;
        }
        return true;
    }
    
    @Override
    public Set<String> getAssignedRoles() {
        return roles;
    }

    @Override
    public InternalConnectionType getConnectionType() {
        return connectionType;
    }

    @Override
    public String getPrincipal() {
        return principal;
    }
    
    @Override
    public ProtocolVersion getProtocolVersionInternal() {
        return protocolVersion;
    }
    
    @Override
    public InternalSessionId getSessionId() {
        return sessionId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Seeds with the principal's hash instead of 1; for hashes p, r, c, v and s the result is
        // 31^4·p + 31^3·r + 31^2·c + 31·v + s, so all ones give 923521+29791+961+31+1 = 954305.
        int result = principal.hashCode();
        result = prime * result + roles.hashCode();
        result = prime * result + connectionType.hashCode();
        result = prime * result + protocolVersion.hashCode();
        result = prime * result + sessionId.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // The session id leads, unlike the constructor order.
        return "SessionDescription[" + sessionId + " " + principal + " " + roles + " " + connectionType + " " + protocolVersion + "]";
    }

}
