/*
 * Encodes a create-topic-view result as its error report list followed by the view's name,
 * specification and roles, but the view part is only present when that list is empty. Each error
 * entry goes through the ErrorReportSerialiser passed to the constructor. The read side rebuilds
 * the view as a TopicViewImpl, so a result that has errors comes back with a null view. Reading
 * and writing must test the same emptiness condition, or the stream falls out of step.
 */
package com.dortaria.diffusion.topics.views;

import com.dortaria.diffusion.client.features.control.topics.views.TopicView;
import com.dortaria.diffusion.client.types.ErrorReport;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.types.ErrorReportSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serialiser for {@link CreateTopicViewResult}.
 */
@SuppressWarnings("unused")
@CommandSerialiser(
    spec = "create-topic-view-result",
    valueType = CreateTopicViewResult.class
)
public final class CreateTopicViewResultSerialiser
    extends AbstractSerialiser<CreateTopicViewResult> {

  private final ErrorReportSerialiser errorReportSerialiser;

  /**
   * Constructor.
   *
   * @param errorReportSerialiser {@link ErrorReportSerialiser}
   */
  public CreateTopicViewResultSerialiser(
      ErrorReportSerialiser errorReportSerialiser) {

    this.errorReportSerialiser = errorReportSerialiser;
  }

  /**
   * Reads the fields in the order writeView writes them. Roles are copied into a HashSet, so
   * duplicate role names collapse and their order is lost.
   */
  private static TopicView readView(InputStream in) throws IOException {
    String name = EncodedDataCodec.readString(in);
    String specification = EncodedDataCodec.readString(in);
    Set<String> roles = new HashSet<>(readStrings(in));
    return new TopicViewImpl(name, specification, roles);
  }

  private static void writeView(OutputStream out, TopicView view) throws
                                                                  IOException {

    EncodedDataCodec.writeString(out, view.getName());
    EncodedDataCodec.writeString(out, view.getSpecification());
    writeStrings(out, view.getRoles());
  }

  @Override
  protected CreateTopicViewResult readUnchecked(InputStream in)
      throws IOException {

    List<ErrorReport> errors = readList(in, errorReportSerialiser);
    // For example, two error reports mean nothing follows them in the stream and the view is null,
    // while zero reports mean a view follows.
    TopicView view = errors.isEmpty() ? readView(in) : null;
    return new CreateTopicViewResult(view, errors);
  }

  @Override
  public void write(OutputStream out, CreateTopicViewResult result)
      throws IOException {

    writeCollection(out, errorReportSerialiser, result.getErrors());
    // A successful result must carry a non-null view, because writeView calls its getters.
    if (result.getErrors().isEmpty()) {
      writeView(out, result.getView());
    }
  }
}
