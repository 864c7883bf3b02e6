/*
 * Matches a topic path against a fixed, validated path, selecting an exact match, only strict
 * descendants, or both, according to the descendant qualifier. Bad paths are rejected at
 * construction.
 */
package com.dortaria.diffusion.topics.selectors;

import com.dortaria.diffusion.client.topics.TopicPathSelector;

/**
 * Optimised AbstractTopicSelector that compares the full path.
 *
 */
class PathSelector extends AbstractNonSetTopicSelector implements TopicPathSelector {

  /**
   * Minimal constructor of PathSelector.
   *
   * @param selectorComponents topic selector components
   */
  PathSelector(SelectorComponents selectorComponents) {
    super(selectorComponents);

    // For a PATH selector the prefix is the canonicalised input, so "/" or "//" trims to empty and
    // is rejected here.
    final String topicPath = selectorComponents.getPrefix();
    if (topicPath.isEmpty()) {
      throw new IllegalArgumentException(
          "Topic path must have at least one part: \"" + selectorComponents.getRemainder() + '\"');
    }
    if (topicPath.contains("//")) {
      throw new IllegalArgumentException(
          "Topic path contains empty part: \"" + selectorComponents.getRemainder() + '\"');
    }
  }

  @Override
  public final boolean confirmSelects(String topicPath) {
    final int pathLength = getPath().length();
    final int topicPathLength = topicPath.length();

    final boolean equalLength = pathLength == topicPathLength;

    // Only lengths and the character just past the path are tested; for path "a/b" and topic
    // "a/b/c", index 3 holds '/', so both descendant qualifiers select it.
    switch (getDescendantQualifier()) {
      case MATCH:
        return equalLength;
      case DESCENDANTS_OF_MATCH:
        return !equalLength && (topicPath.charAt(pathLength) == '/');
      default:
        return equalLength || (topicPath.charAt(pathLength) == '/');
    }
  }

  @Override
  public final String getPath() {
    return getPathPrefix();
  }
}
