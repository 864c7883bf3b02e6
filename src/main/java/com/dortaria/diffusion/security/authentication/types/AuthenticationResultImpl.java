package com.dortaria.diffusion.security.authentication.types;

import com.dortaria.diffusion.client.security.authentication.AuthenticationResult;
import com.dortaria.diffusion.collections.ImmutableSet;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import java8.util.Objects;

/**
 * Basic implementation of {@link com.dortaria.diffusion.client.security.authentication.AuthenticationResult}
 * interface.
 *
 */
public class AuthenticationResultImpl implements AuthenticationResult {
  /**
   * An empty AuthenticationResultImpl. Contains no additional roles or properties.
   */
  public static final AuthenticationResult EMPTY =
      new AuthenticationResultImpl(ImmutableSet.empty(), Collections.emptyMap());

  /**
   * Additional roles specified in the Authentication Result.
   */
  private final Set<String> roles;

  /**
   * Additional properties specified in the Authentication Result.
   */
  private final Map<String, String> properties;

  /**
   * Creates a new AuthenticationResultImpl with specified roles and properties.
   *
   * @param roles sets additional roles
   * @param properties sets additional properties
   */
  public AuthenticationResultImpl(Set<String> roles, Map<String, String> properties) {
    // The set and map are stored as passed and the getters return them directly. A caller that
    // changes them later changes this result, including its equals and hashCode.
    this.roles = roles;
    this.properties = properties;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Requires the exact same class, so a subclass instance never equals a base instance. This
    // keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AuthenticationResultImpl that = (AuthenticationResultImpl) o;

    return roles.equals(that.roles) && properties.equals(that.properties);
  }

  @Override
  public Map<String, String> getAdditionalProperties() {
    return properties;
  }

  @Override
  public final Set<String> getAdditionalRoles() {
    return roles;
  }

  @Override
  public int hashCode() {
    return Objects.hash(roles, properties);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + roles + " " + properties;
  }
}
