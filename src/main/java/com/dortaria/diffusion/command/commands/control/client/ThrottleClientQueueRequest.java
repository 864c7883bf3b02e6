package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.features.control.clients.MessageQueuePolicy.ThrottlerType;
import com.dortaria.diffusion.session.impl.InternalSessionId;

/**
 * Throttle client request.
 *
 */
public final class ThrottleClientQueueRequest extends AbstractSessionIdRequest {
  private final ThrottlerType throttlerType;
  /**
   * equals and hashCode dereference throttlerType, so it must not be null. The limit is stored
   * without any range check.
   */
  private final int throttlingLimit;

  /**
   * Constructor.
   *
   * @param sessionId the client {@link com.dortaria.diffusion.client.types.SessionId}.
   * @param throttlerType the {@link ThrottlerType} to use to throttle the queue.
   * @param throttlingLimit the limit to apply.
   */
  public ThrottleClientQueueRequest(
      final InternalSessionId sessionId, final ThrottlerType throttlerType, final int throttlingLimit) {
    super(sessionId);
    this.throttlerType = throttlerType;
    this.throttlingLimit = throttlingLimit;
  }

  @Override
  protected void appendStringDetails(final StringBuilder result) {
    super.appendStringDetails(result);
    result.append(", ");
    result.append(throttlerType);
    result.append(", ");
    result.append(throttlingLimit);
  }

  @Override
  public boolean equals(final Object obj) {
    // The cast is reached only after super.equals returns true, so it relies on that check
    // rejecting other classes.
    if (!super.equals(obj)) {
      return false;
    }

    final ThrottleClientQueueRequest other = (ThrottleClientQueueRequest) obj;
    return (throttlingLimit == other.throttlingLimit) && throttlerType.equals(other.throttlerType);
  }

  /**
   * @return the {@link ThrottlerType} to use to throttle the queue.
   */
  public ThrottlerType getThrottlerType() {
    return throttlerType;
  }

  /**
   * @return the limit to apply to the throttler.
   */
  public int getThrottlingLimit() {
    return throttlingLimit;
  }

  @Override
  public int hashCode() {
    // With a parent hash of 1, a type hash of 2 and a limit of 3, this gives (1 * 31 + 2) * 31 + 3
    // = 1026. Overflow simply wraps.
    return (super.hashCode() * 31 + throttlerType.hashCode()) * 31 + throttlingLimit;
  }
}
