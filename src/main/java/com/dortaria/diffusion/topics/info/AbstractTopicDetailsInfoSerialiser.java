/*
 * Reads and writes a topic details info record as three untagged fields in fixed order: a 32-bit
 * topic ID, the path string, then the details encoded by the serialiser given to the constructor.
 * readUnchecked and write must keep this same order, because nothing in the stream marks field
 * boundaries. Subclasses only choose which details serialiser is used.
 */
package com.dortaria.diffusion.topics.info;

import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.topics.details.InternalTopicDetails;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base serialiser for {@link TopicDetailsInfo}.
 * 
 */
abstract class AbstractTopicDetailsInfoSerialiser extends
		AbstractSerialiser<TopicDetailsInfo> {

	/**
	 * Delegate for the trailing details field, whose wire format differs by subclass.
	 */
	private final Serialiser<InternalTopicDetails> topicDetailsSerialiser;

	/**
	 * Constructor.
	 * 
	 * @param topicDetailsSerialiser to serialise topic details.
	 */
	AbstractTopicDetailsInfoSerialiser(Serialiser<InternalTopicDetails> topicDetailsSerialiser) {
		this.topicDetailsSerialiser  = topicDetailsSerialiser;
	}

	@Override
	public final TopicDetailsInfo readUnchecked(InputStream is) throws IOException {
		final int topicId = EncodedDataCodec.readInt32(is);
		final String topicPath = EncodedDataCodec.readString(is);
		final InternalTopicDetails details = this.topicDetailsSerialiser.read(is);

		return new TopicDetailsInfo(topicId, topicPath, details);
	}

	@Override
	public final void write(OutputStream os, TopicDetailsInfo value) throws IOException {
		EncodedDataCodec.writeInt32(os, value.getTopicId());
		EncodedDataCodec.writeString(os, value.getPath());
		this.topicDetailsSerialiser.write(os, value.getDetails());
	}
}
