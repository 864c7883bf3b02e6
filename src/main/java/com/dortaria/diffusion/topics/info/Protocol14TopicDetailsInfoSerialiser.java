/*
 * Binds the shared layout of ID, path and details to the protocol 14 details serialiser,
 * registered under the "protocol14-topic-details-info" spec for TopicDetailsInfo values.
 */
package com.dortaria.diffusion.topics.info;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.topics.details.serialisers.Protocol14TopicDetailsSerialiser;

/**
 * {@link TopicDetailsInfo} serialiser for protocol 14.
 * 
 */
@CommandSerialiser(spec = "protocol14-topic-details-info", valueType = TopicDetailsInfo.class)
public final class Protocol14TopicDetailsInfoSerialiser extends
		AbstractTopicDetailsInfoSerialiser {

	/**
	 * Constructor.
	 * 
	 * @param topicDetailsSerialiser to serialise topic details.
	 */
	public Protocol14TopicDetailsInfoSerialiser(
			Protocol14TopicDetailsSerialiser topicDetailsSerialiser) {
		super(topicDetailsSerialiser);
	}
}
