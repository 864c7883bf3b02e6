/*
 * Holds one system principal: its name, its assigned role names and an optional locking principal
 * stored as a nullable string. The two-argument constructor passes null, meaning there is no
 * locking principal, and getLockingPrincipal turns that null into an empty Optional. equals,
 * hashCode and toString all cover the three fields and accept a null locking principal.
 */
package com.dortaria.diffusion.security.common;

import com.dortaria.diffusion.client.features.control.clients.SystemAuthenticationControl;
import com.dortaria.diffusion.collections.ImmutableSet;

import java.util.Set;

import java8.util.Objects;
import java8.util.Optional;

public final class SystemPrincipalImpl
implements SystemAuthenticationControl.SystemPrincipal {
    private final String name;
    private final Set<String> roles;
    /**
     * Null when there is none; callers see it only through the Optional returned by
     * getLockingPrincipal.
     */
    private final String lockingPrincipal;

    public SystemPrincipalImpl(String name, Set<String> set) {
        this(name, set, null);
    }

    public SystemPrincipalImpl(String name, Set<String> set, String lockingPrincipal) {
        this.name = name;
        this.roles = ImmutableSet.from(set);
        this.lockingPrincipal = lockingPrincipal;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        Class otherClass = object.getClass();
        if (SystemPrincipalImpl.class != otherClass) {
            return false;
        }
        SystemPrincipalImpl systemPrincipalImpl = (SystemPrincipalImpl)object;
        // name and roles are compared directly, so they must be non-null. The locking principal
        // goes through Objects.equals, so two nulls are equal.
        if (!this.name.equals(systemPrincipalImpl.name)) {
            return false;
        }
        if (!this.roles.equals(systemPrincipalImpl.roles)) {
            return false;
        }
        if (!Objects.equals(this.lockingPrincipal, systemPrincipalImpl.lockingPrincipal)) {
            return false;
        }
        return true;
    }

    @Override
    public Set<String> getAssignedRoles() {
        return this.roles;
    }

    @Override
    public Optional<String> getLockingPrincipal() {
        return Optional.ofNullable(this.lockingPrincipal);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts a null member, so an absent locking principal still hashes.
        return Objects.hash(this.name, this.roles, this.lockingPrincipal);
    }

    @Override
    public String toString() {
        return String.format("%s[name=%s, roles=%s, lockingPrincipal=%s]", SystemPrincipalImpl.class.getSimpleName(), this.name, this.roles, this.lockingPrincipal);
    }
}
