package com.dortaria.diffusion.client.topics;

/**
 * Parses topic selectors.
 */
public interface TopicSelectors {

    /**
     * @param expression a selector expression
     * @return the selector
     * @throws IllegalArgumentException if the expression is not valid
     */
    TopicSelector parse(String expression);

    /**
     * @param selectors selector expressions
     * @return a selector of what any of them selects
     * @throws IllegalArgumentException if an expression is not valid
     */
    TopicSelector anyOf(String... selectors);

    /**
     * @param selectors selectors
     * @return a selector of what any of them selects
     */
    TopicSelector anyOf(TopicSelector... selectors);
}
