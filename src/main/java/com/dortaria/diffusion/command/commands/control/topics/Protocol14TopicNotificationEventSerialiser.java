package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.topics.details.Protocol14TopicSpecificationSerialiser;

/**
 * Serialiser of {@link TopicNotificationEvent} for protocol 14, whose topic types the
 * specification serialiser of protocol 14 encodes.
 */
@CommandSerialiser(spec = "protocol14-topic-notification-event", valueType = TopicNotificationEvent.class)
public final class Protocol14TopicNotificationEventSerialiser extends AbstractTopicNotificationEventSerialiser {

    /**
     * Constructor.
     *
     * @param conversationIdSerialiser the serialiser of conversation ids
     * @param topicSpecificationSerialiser the serialiser of the topic specification
     */
    public Protocol14TopicNotificationEventSerialiser(
        ConversationIdSerialiser conversationIdSerialiser,
        Protocol14TopicSpecificationSerialiser topicSpecificationSerialiser) {
        super(conversationIdSerialiser, topicSpecificationSerialiser);
    }
}
