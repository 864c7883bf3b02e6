/*
 * Supplies the protocol12 failure reason codes to the shared add-topic response serialiser.
 * Reasons from EXISTS to CLUSTER_REPARTITION are registered with bimap, while the last four
 * reasons are registered with map onto codes that already belong to other reasons.
 */
package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.client.features.control.topics.TopicAddFailReason;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;

/**
 * Protocol12 AddTopicResponse serialiser.
 */
@CommandSerialiser(spec = "protocol12-add-topic-response", valueType = AddTopicResponse.class)
public class Protocol12AddTopicResponseSerialiser extends AbstractAddTopicResponseSerialiser {

    public Protocol12AddTopicResponseSerialiser() {
        // EXCEEDED_LICENSE_LIMIT is written as 9, the code bimapped to UNEXPECTED_ERROR, and
        // INCOMPATIBLE_PARENT, INCOMPATIBLE_MASTER and EXISTS_INCOMPATIBLE are written as 7, the
        // code bimapped to PERMISSIONS_FAILURE.
        super(new EnumConverter.Builder<>(TopicAddFailReason.class)
            .bimap(1, TopicAddFailReason.EXISTS)
            .bimap(2, TopicAddFailReason.EXISTS_MISMATCH)
            .bimap(3, TopicAddFailReason.INVALID_NAME)
            .bimap(4, TopicAddFailReason.INVALID_DETAILS)
            .bimap(7, TopicAddFailReason.PERMISSIONS_FAILURE)
            .bimap(8, TopicAddFailReason.INITIALISE_ERROR)
            .bimap(9, TopicAddFailReason.UNEXPECTED_ERROR)
            .bimap(10, TopicAddFailReason.CLUSTER_REPARTITION)
            .map(TopicAddFailReason.EXCEEDED_LICENSE_LIMIT, 9)
            .map(TopicAddFailReason.INCOMPATIBLE_PARENT, 7)
            .map(TopicAddFailReason.INCOMPATIBLE_MASTER, 7)
            .map(TopicAddFailReason.EXISTS_INCOMPATIBLE, 7)
            .build()
        );
    }
}
