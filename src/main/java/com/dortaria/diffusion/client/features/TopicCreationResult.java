package com.dortaria.diffusion.client.features;

/**
 * The outcome of a request to add a topic.
 */
public enum TopicCreationResult {
    /** The topic was added. */
    CREATED,
    /** A topic with the same specification already existed. */
    EXISTS
}
