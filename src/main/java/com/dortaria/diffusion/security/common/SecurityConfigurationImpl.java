/*
 * Holds a security configuration: the role names given to anonymous sessions, those given to named
 * sessions, and the list of role definitions. The constructor fixes all three fields and the
 * getters return them directly. equals, hashCode and toString all use the same three fields, so
 * instances with equal contents compare and hash alike.
 */
package com.dortaria.diffusion.security.common;

import com.dortaria.diffusion.client.features.control.clients.SecurityControl;
import com.dortaria.diffusion.collections.ImmutableSet;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import java8.util.Objects;

public final class SecurityConfigurationImpl
implements SecurityControl.SecurityConfiguration {
    private final Set<String> theRolesForAnonymousSessions;
    private final Set<String> theRolesForNamedSessions;
    private final List<SecurityControl.Role> theRoles;

    public SecurityConfigurationImpl(Collection<String> rolesForAnonymousSessions, Collection<String> rolesForNamedSessions, List<SecurityControl.Role> roles) {
        this.theRolesForAnonymousSessions = ImmutableSet.from(rolesForAnonymousSessions);
        this.theRolesForNamedSessions = ImmutableSet.from(rolesForNamedSessions);
        // roles must not be null, or construction throws NullPointerException.
        // Collections.unmodifiableList gives a read-only view rather than a copy, and List
        // equality depends on order, so the same roles in a different order make configurations
        // unequal.
        this.theRoles = Collections.unmodifiableList(Objects.requireNonNull(roles));
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        // Requires the exact class rather than instanceof, then compares the two name sets before
        // the role list.
        Class otherClass = object.getClass();
        if (SecurityConfigurationImpl.class != otherClass) {
            return false;
        }
        SecurityConfigurationImpl securityConfigurationImpl = (SecurityConfigurationImpl)object;
        if (!this.theRolesForAnonymousSessions.equals(securityConfigurationImpl.theRolesForAnonymousSessions)) {
            return false;
        }
        if (!this.theRolesForNamedSessions.equals(securityConfigurationImpl.theRolesForNamedSessions)) {
            return false;
        }
        if (!this.theRoles.equals(securityConfigurationImpl.theRoles)) {
            return false;
        }
        return true;
    }

    @Override
    public List<SecurityControl.Role> getRoles() {
        return this.theRoles;
    }

    @Override
    public Set<String> getRolesForAnonymousSessions() {
        return this.theRolesForAnonymousSessions;
    }

    @Override
    public Set<String> getRolesForNamedSessions() {
        return this.theRolesForNamedSessions;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, which keeps the two consistent.
        return Objects.hash(this.theRolesForAnonymousSessions, this.theRolesForNamedSessions, this.theRoles);
    }

    @Override
    public String toString() {
        return "Roles for Anonymous Sessions=" + this.theRolesForAnonymousSessions + ", Roles for Named Sessions=" + this.theRolesForNamedSessions + ", Roles=" + this.theRoles;
    }
}
