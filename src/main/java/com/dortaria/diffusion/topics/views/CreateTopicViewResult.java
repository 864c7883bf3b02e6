package com.dortaria.diffusion.topics.views;

import com.dortaria.diffusion.client.features.control.topics.views.TopicView;
import com.dortaria.diffusion.client.types.ErrorReport;

import java.util.Collections;
import java.util.List;

/**
 * Result from a create topic view command.
 * <p>
 * Contains either a validation result, or a topic view.
 */
public final class CreateTopicViewResult {
  private final TopicView view;
  private final List<ErrorReport> errors;

  /**
   * Constructor.
   *
   * @param view   {@link TopicView} object
   * @param errors {@link List} of {@link ErrorReport} values
   */
  public CreateTopicViewResult(TopicView view, List<ErrorReport> errors) {
    this.view = view;
    // Wrapping keeps callers from changing the list through this result, but later changes to the
    // passed list still show through. A null list throws NullPointerException.
    this.errors = Collections.unmodifiableList(errors);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || CreateTopicViewResult.class != o.getClass()) {
      return false;
    }

    CreateTopicViewResult that = (CreateTopicViewResult) o;

    // The view may be null, but errors is never null after construction.
    if (view != null ? !view.equals(that.view) : that.view != null) {
      return false;
    }
    return this.errors.equals(that.errors);
  }

  /**
   * @return list of {@link ErrorReport} values
   */
  public List<ErrorReport> getErrors() {
    return errors;
  }

  /**
   * @return the topic view
   */
  public TopicView getView() {
    return view;
  }

  @Override
  public int hashCode() {
    int result = view != null ? view.hashCode() : 0;
    return 31 * result + errors.hashCode();
  }

  /**
   * @return true if successful.
   */
  public boolean isSuccess() {
    // Success depends only on the error list being empty. The view is not checked.
    return errors.isEmpty();
  }

  @Override
  public String toString() {
    return "CreateTopicViewResult[view=" + view + ", errors=" + errors + ']';
  }
}
