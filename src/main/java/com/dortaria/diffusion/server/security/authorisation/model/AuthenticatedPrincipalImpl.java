package com.dortaria.diffusion.server.security.authorisation.model;

import com.dortaria.diffusion.collections.ImmutableSet;

import java.util.Set;

public final class AuthenticatedPrincipalImpl implements AuthenticatedPrincipal {

    public static final AuthenticatedPrincipal NO_AUTHENTICATED_PRINCIPAL = new AuthenticatedPrincipalImpl("<none>",
            ImmutableSet.empty());

    private final String principal;
    private final Set<String> roles;

    public AuthenticatedPrincipalImpl(String principal, Set<String> roles) {
        this.principal = principal;
        this.roles = roles;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The exact class test means another AuthenticatedPrincipal implementation never equals
        // this one, even with the same name and roles.
        if (o == null || o.getClass() != AuthenticatedPrincipalImpl.class) {
            return false;
        }
        final AuthenticatedPrincipalImpl other = (AuthenticatedPrincipalImpl) o;
        return principal.equals(other.principal) && roles.equals(other.roles);
    }

    @Override
    public Set<String> getAssignedRoles() {
        return roles;
    }

    @Override
    public String getPrincipal() {
        return principal;
    }

    @Override
    public int hashCode() {
        return principal.hashCode() * 31 + roles.hashCode();
    }

    @Override
    public String toString() {
        // Only the name is printed; the roles are left out.
        return principal;
    }

}
