/*
 * Supplies the protocol5 failure reason codes to the shared add-topic response serialiser. Codes 1
 * to 4 and 7 to 9 are registered with bimap, and the five remaining reasons, from
 * CLUSTER_REPARTITION on, are registered with map onto code 9.
 */
package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.client.features.control.topics.TopicAddFailReason;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;

/**
 * Protocol5 AddTopicResponse serialiser.
 */
@CommandSerialiser(spec = "protocol5-add-topic-response", valueType = AddTopicResponse.class)
public class Protocol5AddTopicResponseSerialiser extends AbstractAddTopicResponseSerialiser {

    public Protocol5AddTopicResponseSerialiser() {
        // Code 9 is also bimapped to UNEXPECTED_ERROR, so, for example, a CLUSTER_REPARTITION
        // written in this format is sent as 9, the same byte as an unexpected error.
        super(new EnumConverter.Builder<>(TopicAddFailReason.class)
            .bimap(1, TopicAddFailReason.EXISTS)
            .bimap(2, TopicAddFailReason.EXISTS_MISMATCH)
            .bimap(3, TopicAddFailReason.INVALID_NAME)
            .bimap(4, TopicAddFailReason.INVALID_DETAILS)
            .bimap(7, TopicAddFailReason.PERMISSIONS_FAILURE)
            .bimap(8, TopicAddFailReason.INITIALISE_ERROR)
            .bimap(9, TopicAddFailReason.UNEXPECTED_ERROR)
            .map(TopicAddFailReason.CLUSTER_REPARTITION, 9)
            .map(TopicAddFailReason.EXCEEDED_LICENSE_LIMIT, 9)
            .map(TopicAddFailReason.INCOMPATIBLE_PARENT, 9)
            .map(TopicAddFailReason.INCOMPATIBLE_MASTER, 9)
            .map(TopicAddFailReason.EXISTS_INCOMPATIBLE, 9)
            .build()
        );
    }
}
