/*
 * Encodes a TopicRemoved as a single 32-bit integer through EncodedDataCodec and decodes it back;
 * the annotation registers it under the spec name "topic-removed" for that value type.
 */
package com.dortaria.diffusion.replication.topic.streams;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@CommandSerialiser(spec = "topic-removed", valueType = TopicRemoved.class)
public final class TopicRemovedSerialiser extends AbstractSerialiser<TopicRemoved> {

  @Override
  public TopicRemoved readUnchecked(InputStream inputStream) throws IOException {
    // The stream holds nothing but the id, so read and write must stay symmetric.
    int topicId = EncodedDataCodec.readInt32(inputStream);
    return new TopicRemoved(topicId);
  }

  @Override
  public void write(OutputStream outputStream, TopicRemoved topicRemoved) throws IOException {
    EncodedDataCodec.writeInt32(outputStream, topicRemoved.getTopicId());
  }

}
