package com.dortaria.diffusion.server.security.authorisation.model;

import java.util.Set;

/**
 * A principal that a session authenticated as, with the roles it was given.
 */
public interface AuthenticatedPrincipal {

    /**
     * @return the principal's name
     */
    String getPrincipal();

    /**
     * @return the roles assigned to the session
     */
    Set<String> getAssignedRoles();
}
