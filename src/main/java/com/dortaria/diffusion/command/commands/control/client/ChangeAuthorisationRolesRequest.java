package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.collections.ImmutableSet;
import com.dortaria.diffusion.session.impl.InternalSessionId;

import java.util.Set;

/**
 * A request to change the security roles of a session.
 */
public final class ChangeAuthorisationRolesRequest extends AbstractSessionIdRequest {

    private final Set<String> rolesToRemove;
    private final Set<String> rolesToAdd;

    /**
     * Constructor.
     *
     * @param sessionId the session
     * @param rolesToRemove the roles to take away
     * @param rolesToAdd the roles to give
     */
    public ChangeAuthorisationRolesRequest(
        InternalSessionId sessionId,
        Set<String> rolesToRemove,
        Set<String> rolesToAdd) {
        super(sessionId);
        this.rolesToRemove = ImmutableSet.from(rolesToRemove);
        this.rolesToAdd = ImmutableSet.from(rolesToAdd);
    }

    /**
     * @return the roles to take away
     */
    public Set<String> getRolesToRemove() {
        return rolesToRemove;
    }

    /**
     * @return the roles to give
     */
    public Set<String> getRolesToAdd() {
        return rolesToAdd;
    }

    @Override
    protected void appendStringDetails(StringBuilder builder) {
        super.appendStringDetails(builder);
        builder.append(", -").append(rolesToRemove).append(", +").append(rolesToAdd);
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        final ChangeAuthorisationRolesRequest other = (ChangeAuthorisationRolesRequest) obj;
        return rolesToRemove.equals(other.rolesToRemove) && rolesToAdd.equals(other.rolesToAdd);
    }

    @Override
    public int hashCode() {
        return (super.hashCode() * 31 + rolesToRemove.hashCode()) * 31 + rolesToAdd.hashCode();
    }
}
