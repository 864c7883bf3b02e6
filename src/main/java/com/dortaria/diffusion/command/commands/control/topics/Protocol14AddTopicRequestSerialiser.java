/*
 * Registers the protocol14 add-topic request format, reusing the shared add-topic request
 * serialiser and differing from the other request variants only in the protocol14 topic details
 * serialiser it takes.
 */
package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.content.ContentSerialiser;
import com.dortaria.diffusion.topics.details.serialisers.Protocol14TopicDetailsSerialiser;

/**
 * Proto14 AddTopicRequest serialiser.
 */
@CommandSerialiser(spec = "protocol14-add-topic-request", valueType = AddTopicRequest.class)
public final class Protocol14AddTopicRequestSerialiser extends AbstractAddTopicRequestSerialiser {

    /**
     * Constructor.
     *
     * @param detailsSerialiser topic details serialiser
     * @param contentSerialiser content serialiser
     */
    public Protocol14AddTopicRequestSerialiser(
        Protocol14TopicDetailsSerialiser detailsSerialiser,
        ContentSerialiser contentSerialiser) {

        // Both serialisers are passed to the superclass, which does the actual encoding and
        // decoding of the request.
        super(detailsSerialiser, contentSerialiser);
    }
}
