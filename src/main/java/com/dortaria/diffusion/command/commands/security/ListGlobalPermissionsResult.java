/*
 * Wraps the set of global permissions returned by a listing, with equality and hash delegated to
 * that set.
 */
package com.dortaria.diffusion.command.commands.security;

import com.dortaria.diffusion.client.types.GlobalPermission;

import java.util.Set;

/**
 * Result of listing global permissions.
 */
public final class ListGlobalPermissionsResult {

    private final Set<GlobalPermission> permissions;

    /**
     * Constructor
     *
     * @param permissions
     */
    public ListGlobalPermissionsResult(Set<GlobalPermission> permissions) {
        super();
        // Kept as given; getPermissions returns this same set.
        this.permissions = permissions;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (ListGlobalPermissionsResult.class != obj.getClass()) {
            return false;
        }
        ListGlobalPermissionsResult other = (ListGlobalPermissionsResult) obj;
        // Set equality ignores implementation, so an EnumSet and a HashSet holding the same
        // permissions give equal results.
        return permissions.equals(other.getPermissions());
    }

    /**
     * @return the permissions
     */
    public Set<GlobalPermission> getPermissions() {
        return permissions;
    }

    @Override
    public int hashCode() {
        // Delegates to the set, matching equals.
        return permissions.hashCode();
    }

    @Override
    public String toString() {
        return ListGlobalPermissionsResult.class.getSimpleName() + ": " + permissions;
    }

}
