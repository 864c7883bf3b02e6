package com.dortaria.diffusion.client.topics;

/**
 * A selector of a single topic path.
 */
public interface TopicPathSelector extends TopicSelector {

    /**
     * @return the topic path
     */
    String getPath();
}
