package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.collections.ImmutableSet;

import java.util.Set;

/**
 * A request to change the security roles of the sessions a filter selects.
 */
public final class ChangeAuthorisationRolesFilterRequest {

    private final String filter;
    private final Set<String> rolesToRemove;
    private final Set<String> rolesToAdd;

    /**
     * Constructor.
     *
     * @param filter the session filter
     * @param rolesToRemove the roles to take away
     * @param rolesToAdd the roles to give
     */
    public ChangeAuthorisationRolesFilterRequest(String filter, Set<String> rolesToRemove, Set<String> rolesToAdd) {
        this.filter = filter;
        this.rolesToRemove = ImmutableSet.from(rolesToRemove);
        this.rolesToAdd = ImmutableSet.from(rolesToAdd);
    }

    /**
     * @return the session filter
     */
    public String getFilter() {
        return filter;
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
    public boolean equals(Object obj) {
        if (!(obj instanceof ChangeAuthorisationRolesFilterRequest)) {
            return false;
        }
        final ChangeAuthorisationRolesFilterRequest other = (ChangeAuthorisationRolesFilterRequest) obj;
        return filter.equals(other.filter)
            && rolesToRemove.equals(other.rolesToRemove)
            && rolesToAdd.equals(other.rolesToAdd);
    }

    @Override
    public int hashCode() {
        return (filter.hashCode() * 31 + rolesToRemove.hashCode()) * 31 + rolesToAdd.hashCode();
    }

    @Override
    public String toString() {
        return "ChangeAuthorisationRolesFilterRequest[" + filter + ", -" + rolesToRemove + ", +" + rolesToAdd + "]";
    }
}
