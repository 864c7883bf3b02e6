/*
 * Builds authentication results without changing existing instances. Each with method copies the
 * current roles or properties into a new collection, adds the supplied values and returns a new
 * instance. The receiver stays unchanged, so instances can be chained or shared. Instances start
 * with no roles and no properties.
 */
package com.dortaria.diffusion.client.security.authentication;

import com.dortaria.diffusion.collections.ImmutableSet;
import com.dortaria.diffusion.security.authentication.types.AuthenticationResultImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import java8.util.Objects;

/**
 * {@link AuthenticationResultSource AuthenticationResultSource}
 * implementation.
 */
public final class AuthenticationResultSourceImpl extends AuthenticationResultImpl
    implements AuthenticationResultSource {

    /**
     * Constructor.
     */
    public AuthenticationResultSourceImpl() {
        this(ImmutableSet.<String>empty(), Collections.<String, String>emptyMap());
    }

    @Override
    public AuthenticationResultSource withRoles(String... roles) {
        final Set<String> temp = getAdditionalRoles();
        // The capacity covers existing plus new roles; duplicate roles collapse into one.
        final Set<String> newRoles = new HashSet<>(temp.size() + roles.length);
        newRoles.addAll(temp);

        for (final String role : roles) {
            newRoles.add(role);
        }

        // Only the roles change; the current properties are passed on as they are.
        return new AuthenticationResultSourceImpl(newRoles, getAdditionalProperties());
    }

    @Override
    public AuthenticationResultSource withProperty(String key, String value) {
        final Map<String, String> newProperties = new HashMap<>(getAdditionalProperties());
        // A null key or value throws before a new result is built; an existing key gets the new
        // value.
        newProperties.put(
            Objects.requireNonNull(key, "property key"),
            Objects.requireNonNull(value, "property value"));

        return new AuthenticationResultSourceImpl(getAdditionalRoles(), newProperties);
    }

    @Override
    public AuthenticationResultSource withProperties(Map<String, String> properties) {
        final Map<String, String> newProperties = new HashMap<>(getAdditionalProperties());

        // Entries are checked one at a time, so a null part way through throws and leaves no
        // partial result.
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            newProperties.put(
                Objects.requireNonNull(entry.getKey(), "property key"),
                Objects.requireNonNull(entry.getValue(), "property value"));
        }

        return new AuthenticationResultSourceImpl(getAdditionalRoles(), newProperties);
    }

    /**
     * Only the with methods and the public constructor create instances.
     */
    private AuthenticationResultSourceImpl(Set<String> additionalRoles, Map<String, String> additionalProperties) {
        super(additionalRoles, additionalProperties);
    }
}
