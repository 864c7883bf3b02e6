/*
 * Binds the shared layout of ID, path and details to the protocol 5 details serialiser, registered
 * under the "protocol5-topic-details-info" spec for TopicDetailsInfo values.
 */
package com.dortaria.diffusion.topics.info;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.topics.details.serialisers.Protocol5TopicDetailsSerialiser;

/**
 * {@link TopicDetailsInfo} serialiser for protocol 5.
 *
 */
@CommandSerialiser(spec = "protocol5-topic-details-info", valueType = TopicDetailsInfo.class)
public final class Protocol5TopicDetailsInfoSerialiser extends
		AbstractTopicDetailsInfoSerialiser {

	/**
	 * Constructor.
	 * 
	 * @param topicDetailsSerialiser to serialise topic details.
	 */
	public Protocol5TopicDetailsInfoSerialiser(
			Protocol5TopicDetailsSerialiser topicDetailsSerialiser) {
		super(topicDetailsSerialiser);
	}

}
