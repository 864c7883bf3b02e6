/*
 * Adapts TopicSelectorParser to the TopicSelectors interface. Single strings are parsed by the
 * parser, and both anyOf overloads hand a list of selectors to parser.selectorSet to combine them
 * into one selector.
 */
package com.dortaria.diffusion.client.topics.impl;

import com.dortaria.diffusion.client.topics.TopicSelector;
import com.dortaria.diffusion.client.topics.TopicSelectors;
import com.dortaria.diffusion.topics.selectors.TopicSelectorParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implementation of {@link TopicSelectors} which uses a {@link TopicSelectorParser}
 * to parse topic selectors.
 *
 */
public final class TopicSelectorsImpl implements TopicSelectors {

    private final TopicSelectorParser parser;

    /**
     * Constructor.
     *
     * @param parser {@link TopicSelectorParser}
     */
    public TopicSelectorsImpl(TopicSelectorParser parser) {
        this.parser = parser;
    }

    @Override
    public TopicSelector anyOf(String... selectors) throws IllegalArgumentException {
        // Strings are parsed in order, and a parse failure on any of them ends the call before
        // selectorSet runs.
        final List<TopicSelector> list = new ArrayList<>(selectors.length);
        for (String selector : selectors) {
            list.add(parse(selector));
        }
        return parser.selectorSet(list);
    }

    @Override
    public TopicSelector parse(String selector) {
        return parser.parse(selector);
    }

    @Override
    public TopicSelector anyOf(TopicSelector... topicSelectors) {
        // Already-parsed selectors pass straight through as a fixed-size list view of the array,
        // with no parsing.
        return parser.selectorSet(Arrays.asList(topicSelectors));
    }
}
