/*
 * Wraps the set of topic permissions returned by a path permission listing, with equality and hash
 * delegated to that set.
 */
package com.dortaria.diffusion.command.commands.security;

import com.dortaria.diffusion.client.types.TopicPermission;

import java.util.Set;

/**
 * Result of listing path permissions.
 */
public final class ListPathPermissionsResult {

    private final Set<TopicPermission> permissions;

    /**
     * Constructor
     *
     * @param permissions
     */
    public ListPathPermissionsResult(Set<TopicPermission> permissions) {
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
        if (ListPathPermissionsResult.class != obj.getClass()) {
            return false;
        }
        ListPathPermissionsResult other = (ListPathPermissionsResult) obj;
        // Set equality ignores implementation, so an EnumSet and a HashSet holding the same
        // permissions give equal results.
        return permissions.equals(other.getPermissions());
    }

    /**
     * @return the permissions
     */
    public Set<TopicPermission> getPermissions() {
        return permissions;
    }

    @Override
    public int hashCode() {
        // Delegates to the set, matching equals.
        return permissions.hashCode();
    }

    @Override
    public String toString() {
        return ListPathPermissionsResult.class.getSimpleName() + ": " + permissions;
    }

}
