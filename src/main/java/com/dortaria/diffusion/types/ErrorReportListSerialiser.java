/*
 * Encodes an ErrorReportList as a list of error reports and hands each element to the
 * ErrorReportSerialiser passed to the constructor. The list layout comes from the inherited list
 * helpers, which also encode the errors in a create-topic-view result.
 */
package com.dortaria.diffusion.types;

import com.dortaria.diffusion.client.types.ErrorReport;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Serialiser for {@link ErrorReportList}.
 */
@SuppressWarnings("unused")
@CommandSerialiser(
    spec = "error-report-list",
    valueType = ErrorReportList.class
)
public final class ErrorReportListSerialiser
    extends AbstractSerialiser<ErrorReportList> {

  private final ErrorReportSerialiser errorReportSerialiser;

  /**
   * Constructor.
   *
   * @param errorReportSerialiser {@link ErrorReportSerialiser}
   */
  public ErrorReportListSerialiser(
      ErrorReportSerialiser errorReportSerialiser) {

    this.errorReportSerialiser = errorReportSerialiser;
  }

  @Override
  protected ErrorReportList readUnchecked(InputStream in) throws IOException {

    List<ErrorReport> errors =
        AbstractSerialiser.readList(in, errorReportSerialiser);
    // Always builds a new wrapper, so reading an empty list does not return the shared SUCCESS
    // instance.
    return new ErrorReportList(errors);
  }

  @Override
  public void write(OutputStream out, ErrorReportList value)
      throws IOException {

    List<ErrorReport> errors = value.getErrors();
    AbstractSerialiser.writeCollection(out, errorReportSerialiser, errors);
  }
}
