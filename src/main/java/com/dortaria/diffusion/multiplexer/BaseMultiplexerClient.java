/*
 * Keeps the identity a multiplexer assigns to a client and a flag saying the client is waiting to
 * be processed, and passes events on to the multiplexer it was built with. The identity starts at
 * INITIAL_ID, takes the value returned by MultiplexerState.register, and becomes UNREGISTERED_ID
 * on unregister. markForProcessing and requiresProcessing form a set and test-and-clear pair that
 * works only while registered. Subclasses supply process and may add cleanup in doUnregister.
 */
package com.dortaria.diffusion.multiplexer;

import com.dortaria.diffusion.multiplexer.diagnostics.SessionFields;
import com.dortaria.diffusion.reports.Record;
import com.dortaria.diffusion.threads.MultiplexerOnly;

/**
 * Base implementation of {@link MultiplexerClient}.
 */
public abstract class BaseMultiplexerClient<T extends Multiplexer> implements MultiplexerClient, MultiplexerClientState {
  /**
   * A negative value means not registered: -1 before registration, -2 after unregistering.
   */
  @MultiplexerOnly
  private int identity = MultiplexerClientState.INITIAL_ID;

  @MultiplexerOnly
  private boolean markedForProcessing;

  private final T multiplexer;

  /**
   * Constructor.
   *
   * @param multiplexer Multiplexer to associate with the client.
   */
  protected BaseMultiplexerClient(T multiplexer) {
    super();
    this.multiplexer = multiplexer;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @MultiplexerOnly
  public void diagnosticReport(Record<SessionFields> report) {
    report.set(SessionFields.ID, identity);
    report.set(SessionFields.REQUIRES_PROCESSING, markedForProcessing);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void enqueueEvent(MultiplexerEvent<?> event) {
    multiplexer.enqueueEvent(event);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int getIdentity() {
    return identity;
  }

  /**
   * @return The multiplexer to associate with the client.
   */
  protected final T getMultiplexer() {
    return multiplexer;
  }

  /**
   * @return {@code true} if the client is registered.
   */
  @MultiplexerOnly
  protected final boolean isRegistered() {
    return identity >= 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @MultiplexerOnly
  public final boolean markForProcessing() {
    if (isRegistered()) {
      // True only when the flag goes from clear to set, so two marks in a row return true then
      // false and the client is queued once until requiresProcessing clears it.
      boolean queue = !markedForProcessing;
      markedForProcessing = true;
      return queue;
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @MultiplexerOnly
  public final void register(MultiplexerState multiplexerState) {
    // Only a client still at INITIAL_ID registers, so a repeat call, or a call after unregister,
    // leaves the identity unchanged.
    if (identity == MultiplexerClientState.INITIAL_ID) {
      identity = multiplexerState.register(this);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @MultiplexerOnly
  public final boolean requiresProcessing() {
    // Test-and-clear: a second call without a new mark returns false, so one mark yields one
    // processing pass.
    if (isRegistered() && markedForProcessing) {
      markedForProcessing = false;
      return true;
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @MultiplexerOnly
  public void trimRecoveryBuffer(MultiplexerState multiplexerState, long time) {
    // The default has no recovery buffer, so clients that keep one must override this.
    throw new UnsupportedOperationException(this + " does not support a recovery buffer");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @MultiplexerOnly
  public final void unregister(MultiplexerState multiplexerState) {
    int id = identity;
    if (id >= 0) {
      // The identity is cleared before the state and doUnregister run, so isRegistered is already
      // false inside them and a repeated unregister does nothing; the saved id is the one
      // released.
      identity = MultiplexerClientState.UNREGISTERED_ID;
      multiplexerState.unregister(id);
      doUnregister(multiplexerState);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @MultiplexerOnly
  public boolean delaySend(int delay) {
    // The default declines throttling by returning false.
    return false;
  }

  /**
   * Method called on unregistering.
   *
   * @param multiplexerState The multiplexer state.
   */
  @MultiplexerOnly
  protected void doUnregister(MultiplexerState multiplexerState) { // NOSONAR
    // For override
  }
}
