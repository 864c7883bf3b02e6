/*
 * Holds an immutable name and specification pair whose equality and hash code are based on both
 * strings.
 */
package com.dortaria.diffusion.topics.views;

/**
 * Name/specification pair.
 */
public final class NamedTopicViewSpecification {
  private final String name;
  private final String specification;

  /**
   * Constructor.
   *
   * @param name          name
   * @param specification specification
   */
  public NamedTopicViewSpecification(String name, String specification) {
    this.name = name;
    this.specification = specification;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || NamedTopicViewSpecification.class != o.getClass()) {
      return false;
    }

    NamedTopicViewSpecification that = (NamedTopicViewSpecification) o;

    // Both fields of this object must be non-null, or equals throws NullPointerException; a null
    // field on the other object only yields false.
    return this.name.equals(that.name)
        && this.specification.equals(that.specification);
  }

  /**
   * @return name
   */
  public String getName() {
    return name;
  }

  /**
   * @return specification
   */
  public String getSpecification() {
    return specification;
  }

  @Override
  public int hashCode() {
    // For example, name "a" (hash 97) and specification "b" (hash 98) give 31 * 97 + 98 = 3105; a
    // null field throws here.
    int result = name.hashCode();
    return 31 * result + specification.hashCode();
  }

  @Override
  public String toString() {
    return "NamedTopicViewSpecification[" + name + ' ' + specification + ']';
  }
}
