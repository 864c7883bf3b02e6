package com.dortaria.diffusion.types;

import com.dortaria.diffusion.client.types.ErrorReport;
import com.dortaria.diffusion.client.types.serialisation.AbstractWrapper;

import java.util.Collections;
import java.util.List;

/**
 * List of {@link ErrorReport} values.
 */
public final class ErrorReportList extends AbstractWrapper<List<ErrorReport>> {
  /**
   * List containing no errors.
   */
  public static final ErrorReportList SUCCESS =
      new ErrorReportList(Collections.emptyList());

  /**
   * Constructor.
   *
   * @param errors {@link List} of {@link ErrorReport} values
   */
  public ErrorReportList(List<ErrorReport> errors) {
    super(errors);
  }

  /**
   * @return {@link List} of {@link ErrorReport} values
   */
  public List<ErrorReport> getErrors() {
    // An empty list means success, as with SUCCESS. The list is returned as held by the wrapper.
    return getWrapped();
  }
}
