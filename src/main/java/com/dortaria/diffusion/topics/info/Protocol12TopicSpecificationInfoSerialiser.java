/*
 * Fits the shared topic specification info layout with the protocol 12 specification serialiser,
 * which the constructor is given.
 */
package com.dortaria.diffusion.topics.info;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.topics.details.Protocol12TopicSpecificationSerialiser;

@CommandSerialiser(spec = "protocol12-topic-specification-info", valueType = TopicSpecificationInfo.class)
public final class Protocol12TopicSpecificationInfoSerialiser extends
		AbstractTopicSpecificationInfoSerialiser {

	/**
	 * The parameter's concrete type fixes which specification encoding is used.
	 */
	public Protocol12TopicSpecificationInfoSerialiser(
			Protocol12TopicSpecificationSerialiser specificationSerialiser) {
		super(specificationSerialiser);
	}
}
