package com.dortaria.diffusion.topics.selectors;

import com.dortaria.diffusion.cache.Cache;
import com.dortaria.diffusion.client.topics.TopicSelector;

/**
 * Parses the client's topic selector expressions, keeping the selectors parsed in a cache.
 */
public final class TopicSelectorParserImpl extends AbstractTopicSelectorParserImpl<TopicSelector> {

    public TopicSelectorParserImpl(Cache<String, TopicSelector> cache) {
        super(
            cache,
            PathSelector::new,
            SplitPathPatternSelector::new,
            FullPathPatternSelector::new,
            SelectorSet::new);
    }
}
