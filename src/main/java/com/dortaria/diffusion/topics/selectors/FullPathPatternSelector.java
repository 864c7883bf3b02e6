package com.dortaria.diffusion.topics.selectors;

import java.util.regex.Pattern;

/**
 * AbstractTopicSelector that compares the full path using a pre-compiled pattern. Extends {@link
 * AbstractNonSetTopicSelector}.
 *
 */
class FullPathPatternSelector extends AbstractNonSetTopicSelector {

  private final Pattern selectsPattern;

  /**
   * Construct.
   */
  FullPathPatternSelector(Pattern pattern, Pattern selectsPattern, SelectorComponents selectorComponents) {
    super(selectorComponents);
    this.selectsPattern = selectsPattern;
  }

  @Override
  public final boolean confirmSelects(String topicPath) {
    // matches() needs the whole topic path to fit selectsPattern; a pattern that fits only part of
    // the path does not select it.
    return selectsPattern.matcher(topicPath).matches();
  }
}
