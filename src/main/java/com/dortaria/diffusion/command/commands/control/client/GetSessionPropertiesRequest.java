/*
 * Carries a session id, held by the parent request, together with the names of the session
 * properties being asked for, and folds that name set into equality, hashing and the string form.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.collections.ImmutableSet;
import com.dortaria.diffusion.session.impl.InternalSessionId;

import java.util.Set;

/**
 * A request to the server asking for the properties of the supplied
 * session ID.
 */
public final class GetSessionPropertiesRequest extends AbstractSessionIdRequest {

    /**
     * Constructor.
     *
     * @param id the session identifier
     * @param properties the required properties
     */
    public GetSessionPropertiesRequest(InternalSessionId id, Set<String> properties) {
        super(id);
        theRequiredProperties = ImmutableSet.from(properties);
    }

    private final Set<String> theRequiredProperties;

    @Override
    protected void appendStringDetails(StringBuilder builder) {
        super.appendStringDetails(builder);
        builder.append(", ");
        builder.append(theRequiredProperties);
    }

    @Override
    public boolean equals(Object obj) {
        // The cast below relies on super.equals returning true only for an object of this same
        // class.
        if (!super.equals(obj)) {
            return false;
        }
        GetSessionPropertiesRequest other = (GetSessionPropertiesRequest) obj;

        return theRequiredProperties.equals(other.theRequiredProperties);
    }

    public Set<String> getRequiredProperties() {
        return theRequiredProperties;
    }

    @Override
    public int hashCode() {
        // Combines the parent's hash with the property set's hash in the same way equals combines
        // the two checks.
        return super.hashCode() * 31 + theRequiredProperties.hashCode();
    }
}
