package com.dortaria.diffusion.client.security.authentication;

import java.util.Map;
import java.util.Set;

/**
 * Authentication service result.
 */
@Deprecated
public interface AuthenticationResult {

    /**
     * Get additional roles.
     *
     * @return set of additional roles.
     */
    Set<String> getAdditionalRoles();

    /**
     * Get additional properties.
     *
     * @return Map of properties.
     */
    Map<String, String> getAdditionalProperties();

}
