package com.dortaria.diffusion.multiplexer;

import com.dortaria.diffusion.multiplexer.diagnostics.SessionFields;
import com.dortaria.diffusion.reports.Record;
import com.dortaria.diffusion.threads.MultiplexerOnly;

/**
 * The state interface maintained by the multiplexer about a client.
 */
@MultiplexerOnly
public interface MultiplexerClientState {

  /** Indicates the identity is as yet uninitialised. */
  int INITIAL_ID = -1;

  /** Indicates the identity is no longer valid. */
  int UNREGISTERED_ID = -2;

  /**
   * @return The identity of the client, or a negative value if the client is not registered with a multiplexer.
   */
  int getIdentity();

  /**
   * Method triggered by the multiplexer when processing a client.
   *
   * @param multiplexerState MultiplexerState maintained by the multiplexer.
   * @param currentTime Current time.
   *
   * @return {@code true} if the client requires to be queued for processing in the future.
   */
  boolean process(MultiplexerState multiplexerState, long currentTime);

  /**
   * Method called when the client is registered with a multiplexer.
   *
   * @param multiplexerState MultiplexerState maintained by the multiplexer.
   */
  void register(MultiplexerState multiplexerState);

  /**
   * Method called when the client is to be unregistered.
   *
   * @param multiplexerState MultiplexerState maintained by the multiplexer.
   */
  void unregister(MultiplexerState multiplexerState);

  /**
   * Method called to mark a client for processing.
   *
   * @return {@code true} if the client is not already marked.
   */
  boolean markForProcessing();

  /**
   * Returns {@code true} if the client requires processing. If a client is registered with a multiplexer and requires
   * processing the call subsequently returns {@code false}. If a client is marked with
   * {@link #markForProcessing()} after this call, however, it will return {@code true} on the next call to this
   * method.
   *
   * @return {@code true} if the client requires processing.
   */
  boolean requiresProcessing();

  /**
   * Trim any recovery buffer after a specified time.
   *
   * @param multiplexerState MultiplexerState maintained by the multiplexer.
   * @param time Time after which to trim.
   */
  void trimRecoveryBuffer(MultiplexerState multiplexerState, long time);

  /**
   * Report the diagnostics to the given record.
   *
   * @param report The report record for filling.
   */
  void diagnosticReport(Record<SessionFields> report);

  /**
   * Enable throttling of outbound messages to the specified delay.
   *
   * @param delay The delay.
   */
  boolean delaySend(int delay);
}
