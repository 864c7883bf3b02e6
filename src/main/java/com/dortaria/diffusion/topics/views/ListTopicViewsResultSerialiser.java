/*
 * Encodes a list of topic views, each written as name, specification and roles, with the same
 * per-view layout the create-result serialiser uses. The readView and writeView methods are passed
 * as method references to the inherited list helpers, which apply them to each element in turn.
 */
package com.dortaria.diffusion.topics.views;

import com.dortaria.diffusion.client.features.control.topics.views.TopicView;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Serialiser for {@link ListTopicViewsResult}.
 */
@SuppressWarnings("unused")
@CommandSerialiser(
    spec = "list-topic-views-result",
    valueType = ListTopicViewsResult.class
)
public final class ListTopicViewsResultSerialiser
    extends AbstractSerialiser<ListTopicViewsResult> {

  /**
   * The roles arrive as a list and become a HashSet, which drops duplicates. When the view is
   * written again, its roles come out in the set's iteration order.
   */
  private TopicView readView(InputStream in) throws IOException {
    String name = EncodedDataCodec.readString(in);
    String specification = EncodedDataCodec.readString(in);
    Set<String> roles = new HashSet<>(readStrings(in));
    return new TopicViewImpl(name, specification, roles);
  }

  private void writeView(OutputStream out, TopicView view) throws IOException {
    EncodedDataCodec.writeString(out, view.getName());
    EncodedDataCodec.writeString(out, view.getSpecification());
    writeStrings(out, view.getRoles());
  }

  @Override
  protected ListTopicViewsResult readUnchecked(InputStream in)
      throws IOException {

    return new ListTopicViewsResult(readList(in, this::readView));
  }

  @Override
  public void write(OutputStream out, ListTopicViewsResult result)
      throws IOException {

    writeCollection(out, this::writeView, result.getViews());
  }
}
