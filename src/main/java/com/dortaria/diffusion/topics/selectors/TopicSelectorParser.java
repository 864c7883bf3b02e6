package com.dortaria.diffusion.topics.selectors;

import com.dortaria.diffusion.client.topics.TopicSelector;

import java.util.List;

/**
 * {@code TopicSelectorParser} provides an interface to converting Strings to the formal
 * definition of the concept, a TopicSelector.
 * <p>
 * This interface behaves very similarly to the {@link java.lang.reflect.Constructor}, except it
 * provides additional properties. Like the Constructor, the semantics of the factory methods
 * exposed can be controlled by the properties defined at the point of creation, and the factory
 * methods themselves throw exceptions if they fail.
 * <p>
 * The properties of TopicSelectors are not defined here in this documentation, but in the source
 * code that defines the implementations of the trees. This is so that implementations can be
 * different and work in different ways.
 *
 **/
public interface TopicSelectorParser {

  /**
   * Parses the input String and returns the corresponding TopicSelector object.
   *
   * @param selector - the textual representation of a TopicSelector
   * @return selector - the TopicSelector representation of the input
   * @throws -
   *           IllegalArgumentException if the input is malformed, contains an invalid sequence of
   *           characters, or is not tolerated by the parser
   */
  public TopicSelector parse(String selector) throws IllegalArgumentException;

  /**
   * Combine a set of TopicSelectors into a single TopicSelector for convenience.
   */
  public TopicSelector selectorSet(List<? extends TopicSelector> selectors);

}
