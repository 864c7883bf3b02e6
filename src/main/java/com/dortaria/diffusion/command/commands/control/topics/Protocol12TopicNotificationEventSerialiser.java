package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.topics.details.Protocol12TopicSpecificationSerialiser;

/**
 * Serialiser of {@link TopicNotificationEvent} for protocol 12, whose topic types the
 * specification serialiser of protocol 12 encodes.
 */
@CommandSerialiser(spec = "protocol12-topic-notification-event", valueType = TopicNotificationEvent.class)
public final class Protocol12TopicNotificationEventSerialiser extends AbstractTopicNotificationEventSerialiser {

    /**
     * Constructor.
     *
     * @param conversationIdSerialiser the serialiser of conversation ids
     * @param topicSpecificationSerialiser the serialiser of the topic specification
     */
    public Protocol12TopicNotificationEventSerialiser(
        ConversationIdSerialiser conversationIdSerialiser,
        Protocol12TopicSpecificationSerialiser topicSpecificationSerialiser) {
        super(conversationIdSerialiser, topicSpecificationSerialiser);
    }
}
