package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.details.SessionDetails;
import com.dortaria.diffusion.session.impl.InternalSessionId;

import java.util.Collections;
import java.util.Set;

/**
 * A request to the server asking for the session details of the supplied
 * session ID.
 */
public final class GetSessionDetailsRequest extends AbstractSessionIdRequest {

    /**
     * Constructor.
     *
     * @param id the session identifier
     * @param types the detail types
     */
    public GetSessionDetailsRequest(InternalSessionId id, Set<SessionDetails.DetailType> types) {
        super(id);
        // unmodifiableSet is a read-only view of the caller's set, so later changes to that set
        // still show through getTypes, equals and hashCode.
        theTypes = Collections.unmodifiableSet(types);
    }

    private final Set<SessionDetails.DetailType> theTypes;

    @Override
    protected void appendStringDetails(StringBuilder builder) {
        super.appendStringDetails(builder);
        builder.append(", ");
        builder.append(theTypes);
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        // This cast relies on super.equals returning false for any object not of this class.
        GetSessionDetailsRequest other = (GetSessionDetailsRequest) obj;

        return theTypes.equals(other.theTypes);
    }

    /**
     * @return types requested.
     */
    public Set<SessionDetails.DetailType> getTypes() {
        return theTypes;
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + theTypes.hashCode();
    }
}
