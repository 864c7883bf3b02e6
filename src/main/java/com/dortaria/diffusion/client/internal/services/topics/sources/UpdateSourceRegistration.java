package com.dortaria.diffusion.client.internal.services.topics.sources;

import com.dortaria.diffusion.client.features.control.topics.TopicUpdateControl;

/**
 * Registers a session's update sources with the server.
 */
public interface UpdateSourceRegistration {

    /**
     * @param topicPath the branch of the topic tree the source updates
     * @param updateSource the source
     */
    void registerUpdateSource(String topicPath, TopicUpdateControl.UpdateSource updateSource);
}
