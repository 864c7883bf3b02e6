package com.dortaria.diffusion.command.commands.control.client;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Result of setting session properties.
 *
 */
public final class SetSessionPropertiesResult {
  private final Map<String, String> changeProperties;
  private final List<String> newProperties;

  /**
   * Constructor.
   *
   * @param changeProperties properties to change.
   * @param newProperties new properties to add.
   */
  private SetSessionPropertiesResult(final Map<String, String> changeProperties, final List<String> newProperties) {
    this.changeProperties = changeProperties;
    this.newProperties = newProperties;
  }

  /**
   * Create a {@link SetSessionPropertiesResult} from the supplied properties.
   *
   * @param changeProperties properties to change.
   * @param newProperties new properties to add.
   * @return SetSessionPropertiesResult
   */
  public static SetSessionPropertiesResult createResult(
      final Map<String, String> changeProperties, final List<String> newProperties) {
    // Only the map is wrapped read-only. The list is kept as passed, and equals and hashCode
    // dereference it, so it must not be null.
    return new SetSessionPropertiesResult(Collections.unmodifiableMap(changeProperties), newProperties);
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || SetSessionPropertiesResult.class != obj.getClass()) {
      return false;
    }

    final SetSessionPropertiesResult other = (SetSessionPropertiesResult) obj;
    return changeProperties.equals(other.changeProperties) && newProperties.equals(other.newProperties);
  }

  /**
   * @return all the properties, new properties mapped to null.
   */
  public Map<String, String> getAllProperties() {
    // Works on a copy, leaving the read-only map untouched. New names go in last, so a name found
    // in both ends up mapped to null. For example, change {a=1, b=2} with new [b, c] gives {a=1,
    // b=null, c=null}.
    final Map<String, String> allProperties = new HashMap<>(changeProperties);
    for (final String s : newProperties) {
      allProperties.put(s, null);
    }
    return allProperties;
  }

  /**
   * @return the changed properties.
   */
  public Map<String, String> getChangeProperties() {
    return changeProperties;
  }

  /**
   * @return the new properties.
   */
  public List<String> getNewProperties() {
    return newProperties;
  }

  @Override
  public int hashCode() {
    return changeProperties.hashCode() * 31 + newProperties.hashCode();
  }

  @Override
  public String toString() {
    // Produces, for example, "SetSessionPropertiesResult : {a=1}:[c]". The 200 is only an initial
    // capacity.
    final StringBuilder builder = new StringBuilder(200);
    builder.append(SetSessionPropertiesResult.class.getSimpleName()).append(" : ");
    builder.append(changeProperties.toString()).append(':').append(newProperties.toString());
    return builder.toString();
  }
}
