package com.dortaria.diffusion.client.security.authentication;

import java.util.Map;

/**
 * Provides additional roles and properties to the result of an
 * authentication.
 */
@Deprecated
public interface AuthenticationResultSource extends AuthenticationResult {

    /**
     * Gets a copy of this authentication result with the supplied roles added.
     *
     * @param roles additional roles
     * @return a new authentication result
     */
    AuthenticationResultSource withRoles(String... roles);

    /**
     * Gets a copy of this authentication result with the supplied property.
     *
     * @param key property key
     * @param value property value
     * @return a new authentication result
     */
    AuthenticationResultSource withProperty(String key, String value);

    /**
     * Gets a copy of this authentication result with the supplied properties.
     *
     * Any key present in both the existing properties and in the supplied
     * properties will be replaced. Null keys or values are not permitted.
     *
     * @param properties new properties
     * @return a new authentication result
     */
    AuthenticationResultSource withProperties(Map<String, String> properties);
}
