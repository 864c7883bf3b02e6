/*
 * Immutable value for a request to change properties of one session, pairing the session ID held
 * by AbstractSessionIdRequest with a map of properties to overwrite and a list of property names
 * to remove. Equality, hashing and the string form each extend the parent's version with these two
 * collections.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.session.impl.InternalSessionId;

import java.util.List;
import java.util.Map;

/**
 * Set session property request.
 *
 */
public final class SetSessionPropertiesRequest extends AbstractSessionIdRequest {
  private final Map<String, String> overwriteProperties;
  private final List<String> removeProperties;

  /**
   * Constructor.
   *
   * @param sessionId ID of the session.
   * @param overwriteProperties properties to overwrite.
   * @param removeProperties properties to remove.
   */
  public SetSessionPropertiesRequest(
      final InternalSessionId sessionId, final Map<String, String> overwriteProperties,
      final List<String> removeProperties) {
    super(sessionId);
    this.overwriteProperties = overwriteProperties;
    this.removeProperties = removeProperties;
  }

  @Override
  public void appendStringDetails(final StringBuilder result) {
    super.appendStringDetails(result);
    result.append(", ");
    result.append(overwriteProperties);
    result.append(", ");
    result.append(removeProperties);
  }

  @Override
  public boolean equals(final Object obj) {
    // The cast below is reached only when the parent's equals returns true, so it depends on that
    // check rejecting objects of other types.
    if (!super.equals(obj)) {
      return false;
    }

    final SetSessionPropertiesRequest other = (SetSessionPropertiesRequest) obj;

    return overwriteProperties.equals(other.overwriteProperties)
        && removeProperties.equals(other.removeProperties);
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
    // Combines the parent hash with both collections using the usual 31 multiplier, covering the
    // same fields that equals compares.
    return (super.hashCode() * 31 + overwriteProperties.hashCode()) * 31 + removeProperties.hashCode();
  }
}
