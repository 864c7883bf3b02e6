/*
 * Supplies the protocol13 wire codes for topic add failure reasons to the shared add-topic
 * response serialiser, which inherits the reading and writing. Every reason is registered with
 * bimap, one code each, so a reason written in this format is tied to a single code in both
 * directions.
 */
package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.client.features.control.topics.TopicAddFailReason;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;

/**
 * Protocol13 AddTopicResponse serialiser.
 */
@CommandSerialiser(spec = "protocol13-add-topic-response", valueType = AddTopicResponse.class)
public class AddTopicResponseSerialiser extends AbstractAddTopicResponseSerialiser {

    public AddTopicResponseSerialiser() {
        // Codes 5 and 6 are not registered; the codes run 1 to 4 and then 7 to 14, so, for
        // example, INCOMPATIBLE_PARENT is written as 12 and a 12 is paired with
        // INCOMPATIBLE_PARENT.
        super(new EnumConverter.Builder<>(TopicAddFailReason.class)
            .bimap(1, TopicAddFailReason.EXISTS)
            .bimap(2, TopicAddFailReason.EXISTS_MISMATCH)
            .bimap(3, TopicAddFailReason.INVALID_NAME)
            .bimap(4, TopicAddFailReason.INVALID_DETAILS)
            .bimap(7, TopicAddFailReason.PERMISSIONS_FAILURE)
            .bimap(8, TopicAddFailReason.INITIALISE_ERROR)
            .bimap(9, TopicAddFailReason.UNEXPECTED_ERROR)
            .bimap(10, TopicAddFailReason.CLUSTER_REPARTITION)
            .bimap(11, TopicAddFailReason.EXCEEDED_LICENSE_LIMIT)
            .bimap(12, TopicAddFailReason.INCOMPATIBLE_PARENT)
            .bimap(13, TopicAddFailReason.INCOMPATIBLE_MASTER)
            .bimap(14, TopicAddFailReason.EXISTS_INCOMPATIBLE)
            .build()
        );
    }
}
