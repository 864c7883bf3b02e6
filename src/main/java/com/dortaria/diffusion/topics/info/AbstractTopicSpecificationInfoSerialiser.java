/*
 * Reads and writes a topic specification info record as a 32-bit topic ID, the path string, then
 * the specification encoded by the delegate serialiser. Both methods must use this same order
 * because the fields are untagged. The class is abstract and only takes the delegate from its
 * constructor.
 */
package com.dortaria.diffusion.topics.info;

import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base serialiser for {@link TopicSpecificationInfo}.
 * 
 */
abstract class AbstractTopicSpecificationInfoSerialiser  extends
		AbstractSerialiser<TopicSpecificationInfo> {

	/**
	 * Delegate for the final field; it reads whatever bytes it needs after the path, so it must
	 * match the format used when writing.
	 */
	private final Serialiser<TopicSpecification> specificationSerialiser;

	/**
	 * Constructor.
	 * 
	 * @param specificationSerialiser to serialise topic specifications.
	 */
	AbstractTopicSpecificationInfoSerialiser(
			Serialiser<TopicSpecification> specificationSerialiser) {
		this.specificationSerialiser = specificationSerialiser;
	}

	@Override
	public final TopicSpecificationInfo readUnchecked(InputStream input) throws IOException {
		final int topicId = EncodedDataCodec.readInt32(input);
		final String path = EncodedDataCodec.readString(input);
		final TopicSpecification specification = this.specificationSerialiser.read(input);

		return new TopicSpecificationInfo(topicId, path, specification);
	}

	@Override
	public final void write(OutputStream os, TopicSpecificationInfo value) throws IOException {
		EncodedDataCodec.writeInt32(os, value.getTopicId());
		EncodedDataCodec.writeString(os, value.getPath());
		this.specificationSerialiser.write(os, value.getSpecification());
	}
}
