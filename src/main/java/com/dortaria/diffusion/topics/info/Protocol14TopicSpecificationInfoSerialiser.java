/*
 * Fits the shared topic specification info layout with the protocol 14 specification serialiser,
 * which the constructor is given.
 */
package com.dortaria.diffusion.topics.info;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.topics.details.Protocol14TopicSpecificationSerialiser;

@CommandSerialiser(spec = "protocol14-topic-specification-info", valueType = TopicSpecificationInfo.class)
public final class Protocol14TopicSpecificationInfoSerialiser extends
		AbstractTopicSpecificationInfoSerialiser {

	/**
	 * The parameter's concrete type fixes which specification encoding is used.
	 */
	public Protocol14TopicSpecificationInfoSerialiser(
			Protocol14TopicSpecificationSerialiser specificationSerialiser) {
		super(specificationSerialiser);
	}
}
