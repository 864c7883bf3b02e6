package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.session.impl.InternalSessionId;

/**
 * Set client queue conflation request.
 *
 */
public final class SetClientQueueConflationRequest extends AbstractSessionIdRequest {
  private final boolean conflate;

  /**
   * Constructor.
   *
   * @param sessionId the client session ID.
   * @param conflate whether or not to conflate.
   */
  public SetClientQueueConflationRequest(final InternalSessionId sessionId, final boolean conflate) {
    super(sessionId);
    this.conflate = conflate;
  }

  @Override
  protected void appendStringDetails(final StringBuilder result) {
    super.appendStringDetails(result);
    result.append(", ");
    result.append(conflate);
  }

  /**
   * The cast is reached only after super.equals returns true, so it relies on that check rejecting
   * other classes.
   */
  @Override
  public boolean equals(final Object obj) {
    return super.equals(obj) && conflate == ((SetClientQueueConflationRequest) obj).conflate;
  }

  /**
   * @return whether or not to conflate the client queue.
   */
  public boolean getConflate() {
    return conflate;
  }

  /**
   * Folds the flag in as 1 or 0. For example, a parent hash of 7 with conflate true gives 7 * 31 +
   * 1 = 218.
   */
  @Override
  public int hashCode() {
    return super.hashCode() * 31 + (conflate ? 1 : 0);
  }
}
