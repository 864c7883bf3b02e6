/*
 * Binds the shared layout of ID, path and details to the protocol 12 details serialiser,
 * registered under the "protocol12-topic-details-info" spec for TopicDetailsInfo values.
 */
package com.dortaria.diffusion.topics.info;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.topics.details.serialisers.Protocol12TopicDetailsSerialiser;

/**
 * {@link TopicDetailsInfo} serialiser for protocol 12.
 *
 */
@CommandSerialiser(spec = "protocol12-topic-details-info", valueType = TopicDetailsInfo.class)
public final class Protocol12TopicDetailsInfoSerialiser extends
		AbstractTopicDetailsInfoSerialiser {

	/**
	 * Constructor.
	 * 
	 * @param topicDetailsSerialiser to serialise topic details.
	 */
	public Protocol12TopicDetailsInfoSerialiser(
			Protocol12TopicDetailsSerialiser topicDetailsSerialiser) {
		super(topicDetailsSerialiser);
	}

}
