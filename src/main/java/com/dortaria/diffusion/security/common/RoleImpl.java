package com.dortaria.diffusion.security.common;

import com.dortaria.diffusion.client.features.control.clients.SecurityControl.Role;
import com.dortaria.diffusion.client.types.GlobalPermission;
import com.dortaria.diffusion.client.types.TopicPermission;
import com.dortaria.diffusion.collections.ImmutableSet;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import java8.util.Objects;
import java8.util.Optional;

/**
 * Simple implementation of an immutable Role.
 * <p>
 * A role has a name, global permissions, default topic permissions, topic permissions per topic or topic selector
 * expression, included roles and an optional locking principal.
 *
 */

public final class RoleImpl implements Role {

  private final String theName;
  private final Set<GlobalPermission> theGlobalPermissions;
  private final Set<TopicPermission> theDefaultTopicPermissions;
  private final Map<String, Set<TopicPermission>> theTopicPermissions;
  private final Set<String> theIncludedRoles;
  private final String lockingPrincipal;

  /**
   * Constructor which takes the name of the role along with permissions and included roles.
   *
   * @param name The name of the role.
   * @param globalPermissions Global permissions associated with the role.
   * @param defaultTopicPermissions Default topic permissions associated with the role.
   * @param topicPermissions Permissions specific to a topic or topic selector associated with the role.
   * @param includedRoles Roles to be included as a part of the role.
   */
  public RoleImpl(final String name, final Set<GlobalPermission> globalPermissions,
      final Set<TopicPermission> defaultTopicPermissions, final Map<String, Set<TopicPermission>> topicPermissions,
      final Collection<String> includedRoles) {
    // A null locking principal means the role has none. getLockingPrincipal then returns an empty
    // Optional.
    this(name, globalPermissions, defaultTopicPermissions, topicPermissions, includedRoles, null);
  }

  /**
   * Constructor which takes the name of the role along with permissions and included roles.
   *
   * @param name The name of the role.
   * @param globalPermissions Global permissions associated with the role.
   * @param defaultTopicPermissions Default topic permissions associated with the role.
   * @param topicPermissions Permissions specific to a topic or topic selector associated with the role.
   * @param includedRoles Roles to be included as a part of the role.
   * @param lockingPrincipal The locking principal of the role.
   */
  public RoleImpl(final String name, final Set<GlobalPermission> globalPermissions,
      final Set<TopicPermission> defaultTopicPermissions, final Map<String, Set<TopicPermission>> topicPermissions,
      final Collection<String> includedRoles, final String lockingPrincipal) {
    // A null name fails here with NullPointerException. The permission arguments and the topic
    // permission map must also be non-null, or the map's size() call throws.
    theName = Objects.requireNonNull(name);
    theGlobalPermissions = ImmutableSet.from(globalPermissions);
    theDefaultTopicPermissions = ImmutableSet.from(defaultTopicPermissions);
    // A fresh map is built, so adding or removing entries in the caller's map later does not
    // change this role's keys.
    final Map<String, Set<TopicPermission>> defensiveCopy = new HashMap<>(topicPermissions.size());
    for (final Map.Entry<String, Set<TopicPermission>> entry : topicPermissions.entrySet()) {
      defensiveCopy.put(entry.getKey(), ImmutableSet.from(entry.getValue()));
    }
    // Read-only view, so the returned map cannot be changed through getTopicPermissions.
    theTopicPermissions = Collections.unmodifiableMap(defensiveCopy);
    theIncludedRoles = ImmutableSet.from(includedRoles);
    this.lockingPrincipal = lockingPrincipal;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }

    if (o == null) {
      return false;
    }

    final Class<?> oclass = o.getClass();
    // Compares exact class. RoleImpl is final, so this behaves like instanceof apart from
    // rejecting null earlier.
    if (RoleImpl.class != oclass) {
      return false;
    }

    final RoleImpl that = (RoleImpl)o;
    // The locking principal may be null, so it is compared null-safely. All other fields are
    // non-null after construction.
    return theName.equals(that.theName) &&
        theGlobalPermissions.equals(that.theGlobalPermissions) &&
        theDefaultTopicPermissions.equals(that.theDefaultTopicPermissions) &&
        theTopicPermissions.equals((that.theTopicPermissions)) &&
        theIncludedRoles.equals(that.theIncludedRoles) &&
        Objects.equals(lockingPrincipal, that.lockingPrincipal);
  }

  @Override
  public Set<TopicPermission> getDefaultTopicPermissions() {
    return theDefaultTopicPermissions;
  }

  @Override
  public Set<GlobalPermission> getGlobalPermissions() {
    return theGlobalPermissions;
  }

  @Override
  public Set<String> getIncludedRoles() {
    return theIncludedRoles;
  }

  @Override
  public Optional<String> getLockingPrincipal() {
    return lockingPrincipal == null ? Optional.empty() : Optional.of(lockingPrincipal);
  }

  @Override
  public String getName() {
    return theName;
  }

  @Override
  public Map<String, Set<TopicPermission>> getTopicPermissions() {
    return theTopicPermissions;
  }

  @Override
  public int hashCode() {
    // Hashes the same six fields that equals compares, so equal roles always have equal hash
    // codes.
    return Objects.hash(theName,
        theGlobalPermissions,
        theDefaultTopicPermissions,
        theTopicPermissions,
        theIncludedRoles,
        lockingPrincipal);
  }

  @Override
  public String toString() {
    // With no locking principal this prints "Locking Principal=null".
    return "Name=" + theName
        + ", Global Permissions=" + theGlobalPermissions
        + ", Default Topic Permissions=" + theDefaultTopicPermissions
        + ", Topic Permissions=" + theTopicPermissions
        + ", Included Roles=" + theIncludedRoles
        + ", Locking Principal=" + lockingPrincipal;
  }
}
