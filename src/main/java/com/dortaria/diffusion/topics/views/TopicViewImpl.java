/*
 * Immutable value holding a topic view's name, specification and role set, compared and hashed by
 * all three. The serialisers in this package build it from decoded fields.
 */
package com.dortaria.diffusion.topics.views;

import com.dortaria.diffusion.client.features.control.topics.views.TopicView;

import java.util.Collections;
import java.util.Set;

/**
 * Implementation of a topic view.
 */
final class TopicViewImpl implements TopicView {
  private final String name;
  private final String specification;
  private final Set<String> roles;

  TopicViewImpl(String name, String specification, Set<String> roles) {
    this.name = name;
    this.specification = specification;
    // Wraps the set rather than copying it, so the caller must not change the passed set
    // afterwards; the serialisers pass a freshly built HashSet.
    this.roles = Collections.unmodifiableSet(roles);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || TopicViewImpl.class != o.getClass()) {
      return false;
    }

    TopicViewImpl that = (TopicViewImpl) o;

    // Only another TopicViewImpl can be equal. Role sets compare by contents, so their order does
    // not matter.
    return this.name.equals(that.name) &&
        this.specification.equals(that.specification) &&
        this.roles.equals(that.roles);
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public Set<String> getRoles() {
    return roles;
  }

  @Override
  public String getSpecification() {
    return specification;
  }

  @Override
  public int hashCode() {
    // All three fields must be non-null; the hash folds name, specification and roles together
    // with the multiplier 31.
    int result = name.hashCode();
    result = 31 * result + specification.hashCode();
    return 31 * result + roles.hashCode();
  }

  @Override
  public String toString() {
    return "TopicViewImpl[name='" + name + '\'' +
        ", specification='" + specification + '\'' +
        ", roles=" + roles +
        ']';
  }
}
