/*
 * Matches a topic path part by part after the fixed path prefix, with one predicate per part. The
 * part count is checked against the number of predicates first. Then the predicates run left to
 * right over the slash-delimited parts.
 */
package com.dortaria.diffusion.topics.selectors;

import com.dortaria.diffusion.topics.tree.TopicPathUtilities;

/**
 * AbstractTopicSelector that compares each path entry using a string predicate. Extends {@link
 * AbstractNonSetTopicSelector}.
 *
 */
class SplitPathPatternSelector extends AbstractNonSetTopicSelector {

  private final AbstractTopicSelectorParserImpl.StringPredicate[] predicates;

  /**
   * Construct,
   */
  SplitPathPatternSelector(
      AbstractTopicSelectorParserImpl.StringPredicate predicates[],
      String[] selectorParts,
      SelectorComponents selectorComponents) {
    super(selectorComponents);
    this.predicates = predicates;
  }

  /*
   * First path part to test
   */
  private int suffixStart() {
    // Skips the prefix and its following separator; prefix "a/b" gives 4, and an empty prefix
    // gives 0.
    final String prefix = getPathPrefix();
    return prefix.isEmpty() ? 0 : prefix.length() + 1;
  }

  @Override
  public final boolean confirmSelects(String topicPath) {
    final int suffixStart = suffixStart();
    // For "a/b/x/y" with prefix "a/b", counting from index 4 gives 2 parts.
    final int partCount = TopicPathUtilities.countParts(topicPath, suffixStart);

    // Early out if the topic path doesn't have the correct number of entries
    switch (getDescendantQualifier()) {
      case MATCH:
        if (partCount != predicates().length) {
          return false;
        }
        break;
      case DESCENDANTS_OF_MATCH:
        if (partCount <= predicates().length) {
          return false;
        }
        break;
      default:
        if (partCount < predicates().length) {
          return false;
        }
    }

    int start = suffixStart;
    for (AbstractTopicSelectorParserImpl.StringPredicate predicate : predicates()) {
      // Each predicate sees the range [start, index); when no slash remains, the last part runs to
      // the end and its result decides. Parts beyond the last predicate are left untested, so they
      // are accepted.
      final int index = topicPath.indexOf('/', start);
      if (index == -1) {
        return predicate.test(topicPath, start, topicPath.length());
      }
      else {
        if (predicate.test(topicPath, start, index)) {
          start = index + 1;
        }
        else {
          return false;
        }
      }
    }

    return true;
  }

  protected final AbstractTopicSelectorParserImpl.StringPredicate[] predicates() {
    return predicates;
  }
}
