package com.dortaria.diffusion.topics.details;

import com.dortaria.diffusion.client.topics.details.TopicSpecification;

/**
 * Internal interface for topic details
 *
 */
public interface InternalTopicDetails extends TopicDetails {

    /**
     * @return the topic specification
     */
    public TopicSpecification getTopicSpecification();
}
