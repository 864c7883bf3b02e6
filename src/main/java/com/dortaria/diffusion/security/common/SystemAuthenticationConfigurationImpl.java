/*
 * Holds system authentication settings: the system principals, the action taken for anonymous
 * connections, and the roles given to anonymous sessions. The constructor keeps the three
 * arguments as given, and equals, hashCode and toString read all three.
 */
package com.dortaria.diffusion.security.common;

import com.dortaria.diffusion.client.features.control.clients.SystemAuthenticationControl;

import java.util.Collection;
import java.util.Set;

public final class SystemAuthenticationConfigurationImpl
implements SystemAuthenticationControl.SystemAuthenticationConfiguration {
    private final Collection<SystemAuthenticationControl.SystemPrincipal> principals;
    private final SystemAuthenticationControl.AnonymousConnectionAction anoynmousAction;
    private final Set<String> rolesForAnonymousSessions;

    /**
     * Arguments must be non-null for equals and hashCode to work, since both call methods on every
     * field.
     */
    public SystemAuthenticationConfigurationImpl(Collection<SystemAuthenticationControl.SystemPrincipal> collection, SystemAuthenticationControl.AnonymousConnectionAction anonymousConnectionAction, Set<String> set) {
        this.principals = collection;
        this.anoynmousAction = anonymousConnectionAction;
        this.rolesForAnonymousSessions = set;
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
        if (SystemAuthenticationConfigurationImpl.class != otherClass) {
            return false;
        }
        SystemAuthenticationConfigurationImpl systemAuthenticationConfigurationImpl = (SystemAuthenticationConfigurationImpl)object;
        // Principals compare with the equals of whatever collection type was passed in, so whether
        // order matters depends on that type.
        if (!this.anoynmousAction.equals(systemAuthenticationConfigurationImpl.anoynmousAction)) {
            return false;
        }
        if (!this.principals.equals(systemAuthenticationConfigurationImpl.principals)) {
            return false;
        }
        if (!this.rolesForAnonymousSessions.equals(systemAuthenticationConfigurationImpl.rolesForAnonymousSessions)) {
            return false;
        }
        return true;
    }

    @Override
    public SystemAuthenticationControl.AnonymousConnectionAction getAnonymousAction() {
        return this.anoynmousAction;
    }

    @Override
    public Collection<SystemAuthenticationControl.SystemPrincipal> getPrincipals() {
        return this.principals;
    }

    @Override
    public Set<String> getRolesForAnonymousSessions() {
        return this.rolesForAnonymousSessions;
    }

    @Override
    public int hashCode() {
        int n = this.principals.hashCode();
        // Each step turns n into 32n + h. With field hashes 1, 2 and 3: n = 1, then 32 + 2 = 34,
        // then 1088 + 3 = 1091. Larger values wrap silently in int arithmetic.
        n = n + (n * 31 + this.anoynmousAction.hashCode());
        n = n + (n * 31 + this.rolesForAnonymousSessions.hashCode());
        return n;
    }

    @Override
    public String toString() {
        // Principals and roles are printed without labels; only the action is named.
        return String.format("%s[%s, anonymous connection action=%s, %s]", SystemAuthenticationConfigurationImpl.class.getSimpleName(), this.principals, this.anoynmousAction, this.rolesForAnonymousSessions);
    }
}
