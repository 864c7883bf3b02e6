package com.dortaria.diffusion.command.commands.control.client;

import java.util.List;
import java.util.Map;

/**
 * Set session property filter request.
 *
 */
public final class SetSessionPropertiesFilterRequest {
  /**
   * equals, hashCode and toString dereference all three fields, so none of them may be null. The
   * map and list are stored as passed.
   */
  private final String filter;
  private final Map<String, String> overwriteProperties;
  private final List<String> removeProperties;

  /**
   * Constructor.
   *
   * @param filter the filter used to select sessions.
   * @param overwriteProperties properties to overwrite.
   * @param removeProperties properties to remove.
   */
  public SetSessionPropertiesFilterRequest(
      final String filter, final Map<String, String> overwriteProperties, final List<String> removeProperties) {
    this.filter = filter;
    this.overwriteProperties = overwriteProperties;
    this.removeProperties = removeProperties;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof SetSessionPropertiesFilterRequest)) {
      return false;
    }
    final SetSessionPropertiesFilterRequest other = (SetSessionPropertiesFilterRequest) obj;

    // Map equality ignores entry order but list equality does not, so the same removals in a
    // different order make unequal requests.
    return (filter.equals(other.filter)
            && overwriteProperties.equals(other.overwriteProperties)
            && removeProperties.equals(other.removeProperties));
  }

  /**
   * @return the filter used to select sessions.
   */
  public String getFilter() {
    return filter;
  }

  /**
   * @return the properties to overwrite.
   */
  public Map<String, String> getOverwriteProperties() {
    return overwriteProperties;
  }

  /**
   * @return the properties to remove.
   */
  public List<String> getRemoveProperties() {
    return removeProperties;
  }

  @Override
  public int hashCode() {
    // Combines the fields in order. With hashes 1, 2 and 3 this gives (1 * 31 + 2) * 31 + 3 =
    // 1026.
    return (filter.hashCode() * 31 + overwriteProperties.hashCode()) * 31 + removeProperties.hashCode();
  }

  @Override
  public String toString() {
    // Produces, for example, "SetSessionPropertiesFilterRequest[f, {a=1}, [b]]".
    return String.format(
        "%s[%s, %s, %s]", SetSessionPropertiesFilterRequest.class.getSimpleName(), filter, overwriteProperties,
        removeProperties);
  }
}
