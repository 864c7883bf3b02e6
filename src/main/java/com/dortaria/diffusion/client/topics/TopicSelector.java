package com.dortaria.diffusion.client.topics;

/**
 * Selects topics by path, by pattern, or as a set of other selectors. Made by
 * {@link TopicSelectors}.
 */
public interface TopicSelector {

    /**
     * @return the expression the selector was parsed from
     */
    String getExpression();

    /**
     * @return the path prefix shared by every topic the selector selects
     */
    String getPathPrefix();

    /**
     * @return the kind of selector
     */
    Type getType();

    /**
     * @param topicPath a topic path
     * @return whether the selector selects the topic
     */
    boolean selects(String topicPath);

    /**
     * The kinds of selector.
     */
    enum Type {
        /** A single topic path. */
        PATH(">"),
        /** A regular expression matched against each part of a path. */
        SPLIT_PATH_PATTERN("?"),
        /** A regular expression matched against the whole path. */
        FULL_PATH_PATTERN("*"),
        /** A set of selectors, selecting what any of them selects. */
        SELECTOR_SET("#");

        private final String expressionPrefix;

        Type(String expressionPrefix) {
            this.expressionPrefix = expressionPrefix;
        }

        /**
         * @return the character that starts an expression of this kind, as the parser reads it
         */
        public String getExpressionPrefix() {
            return expressionPrefix;
        }
    }
}
