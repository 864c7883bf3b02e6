/*
 * Declares the operations for registering message streams against topic selectors or as fallbacks,
 * finding the streams for a topic path, and removing one stream or discarding all.
 */
package com.dortaria.diffusion.client.internal.streams;

import com.dortaria.diffusion.client.features.Messaging;
import com.dortaria.diffusion.client.topics.TopicSelector;

import java.util.Set;

public interface MessageStreamRegistry {

    void add(TopicSelector selector, Messaging.MessageStream stream);

    void addFallback(Messaging.MessageStream stream);

    void discardAll();

    Set<Messaging.MessageStream> getStreamsToNotify(String topicPath);

    void remove(Messaging.MessageStream stream);

}
