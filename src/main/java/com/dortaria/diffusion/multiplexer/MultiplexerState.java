package com.dortaria.diffusion.multiplexer;

import com.dortaria.diffusion.threads.MultiplexerOnly;
import com.dortaria.diffusion.utils.bytebuffer.DirectByteBufferPool;

/**
 * MultiplexerState interface. An instance of this class will be used by a multiplexer and passed to all event
 * processors and client processors so that they can interact with the multiplexers state.
 */
@MultiplexerOnly
public interface MultiplexerState {

  /**
   * Get the buffer pool for allocating read or write buffer for this multiplexer.
   *
   * @return The direct byte buffer pool.
   */
  DirectByteBufferPool getDirectByteBufferPool();

  /**
   * Registers a client with this multiplexer thread, returning an integer which should be used as that client's
   * identity.
   *
   * @param client MultiplexerClientState
   *
   * @return The client identity.
   */
  int register(MultiplexerClientState client);

  /**
   * Queues a client for processing on this multiplexer thread later by a call to
   * {@link MultiplexerClientState#process(MultiplexerState, long)}.
   *
   * @param client MultiplexerClientState.
   */
  void queueForProcessing(MultiplexerClientState client);

  /**
   * Trim all written message from a clients recovery buffer.
   *
   * @param identity Identity of the session to trim.
   * @param verifyClient the client that must match the session identity.
   */
  void trimRecoveryBufferAfter(int identity, MultiplexerClientState verifyClient);

  /**
   * Unregisters a client with this multiplexer thread using the identity associated with the client.
   *
   * @param identity Identity of the session to unregister.
   */
  void unregister(int identity);

  /**
   * Obtain the maximum allowable recovery buffer trim interval.
   *
   * @return The maximum interval.
   */
  int getMaximumRecoveryTrimTime();
}
