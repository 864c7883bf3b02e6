/*
 * Combines several selectors into one that selects a path when any member does. At construction
 * the public constructor gathers each member's path prefix and passes them to the protected
 * constructor. That constructor reduces the prefixes to the longest run of whole leading parts
 * they all share, which becomes this set's own path prefix.
 */
package com.dortaria.diffusion.topics.selectors;

import com.dortaria.diffusion.client.topics.TopicSelector;
import com.dortaria.diffusion.java7.Streams;
import com.dortaria.diffusion.topics.tree.TopicPathUtilities;

import java.util.Collection;

import java8.util.stream.Collectors;

/**
 * Container for a collection of TopicSelectors.
 *
 */
class SelectorSet<T extends TopicSelector> extends AbstractTopicSelector {
  // Fields

  private final Collection<T> selectors;

  // Construction

  /**
   * Constructor.
   */
  SelectorSet(Collection<T> selectors, String selectString, TopicSelector.Type expectedType) {
    // Prefixes are listed in the collection's iteration order, so prefixParts[0] below is the
    // first member's prefix.
    this(
        selectors,
        Streams.stream(selectors)
            .map(TopicSelector::getPathPrefix)
            .collect(Collectors.toList()),
        selectString,
        expectedType);
  }

  // Implementation

  private static String extractCommonPathPrefix(Collection<String> staticPrefixes) {
    // An empty set has no shared parts, so its prefix is empty.
    if (staticPrefixes.isEmpty()) {
      return "";
    }

    final int prefixCount = staticPrefixes.size();
    final String prefixParts[][] = new String[prefixCount][];
    int minPrefixPartsLength = Integer.MAX_VALUE;
    int i = 0;
    for (String prefix : staticPrefixes) {
      // String.split drops trailing empty strings, and an empty prefix splits into one empty part,
      // which then matches only other empty first parts.
      final String parts[] = prefix.split(TopicPathUtilities.PATH_SEPARATOR_STRING);
      minPrefixPartsLength = Math.min(minPrefixPartsLength, parts.length);
      prefixParts[i++] = parts;
    }

    final StringBuilder commonPrefix = new StringBuilder();
    // Only the first minPrefixPartsLength parts can be shared; e.g. "a/b/c" and "a/b/d" agree on
    // parts 0 and 1, stop at 2, and build "a/b/".
    for (int current_part = 0; current_part < minPrefixPartsLength; current_part++) {
      final String first_part = prefixParts[0][current_part];
      boolean partsMatch = true;

      for (int selector = 1; selector < prefixCount; selector++) {
        if (!first_part.equals(prefixParts[selector][current_part])) {
          partsMatch = false;
          break;
        }
      }

      if (!partsMatch) {
        break;
      }

      commonPrefix.append(first_part).append('/');
    }

    // Removes the separator appended after the last shared part, giving "a/b" in the example
    // above.
    return TopicPathUtilities.canonicalisePath(commonPrefix.toString());
  }

  /**
   * Returns the selectors of this set.
   *
   * @return the parts of the SelectorSet
   */
  public final Collection<T> getComponentSelectors() {
    // Returns the collection given to the constructor itself.
    return selectors;
  }

  /**
   * Tests whether the {@code TopicSelector} selects a topic with the specified path.
   */
  @Override
  public final boolean selects(String path) {
    // Stops at the first member that selects the path; an empty set selects nothing.
    for (T selector : selectors) {
      if (selector.selects(path)) {
        return true;
      }
    }

    return false;
  }

  protected SelectorSet(
      Collection<T> selectors,
      Collection<String> staticPrefixes,
      String selectString,
      TopicSelector.Type expectedType) {
    // The common prefix is computed before the field is assigned because it must be passed to the
    // superclass constructor.
    super(selectString, extractCommonPathPrefix(staticPrefixes), expectedType);
    this.selectors = selectors;
  }
}
