package com.dortaria.diffusion.multiplexer.blocking;

import com.dortaria.diffusion.exceptions.InterruptedError;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.multiplexer.MultiplexerEvent;
import com.dortaria.diffusion.multiplexer.MultiplexerState;
import com.dortaria.diffusion.multiplexer.impl.AbstractMultiplexer;
import com.dortaria.diffusion.multiplexer.impl.MultiplexerRecorder;
import com.dortaria.diffusion.multiplexer.impl.MultiplexerStateImpl;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * A multiplexer implementation using an ArrayBlockingQueue for passing messages.
 */
final class BlockingMultiplexer extends AbstractMultiplexer<MultiplexerStateImpl> {

  private static final Logger LOG = I18nLogger.getLogger(BlockingMultiplexer.class);

  private final BlockingQueue<MultiplexerEvent<MultiplexerState>> eventQueue;

  /**
   * Constructor.
   *
   * @param multiplexerState The multiplexer state.
   * @param queueSize The event queue size.
   * @param scheduler ScheduledExecutorService.
   * @param recorder MultiplexerRecorder.
   */
  BlockingMultiplexer(
      MultiplexerStateImpl multiplexerState,
      int queueSize,
      ScheduledExecutorService scheduler,
      MultiplexerRecorder recorder) {
    super(multiplexerState, scheduler, recorder);
    // Bounded capacity; ArrayBlockingQueue rejects a capacity below 1 with
    // IllegalArgumentException.
    this.eventQueue = new ArrayBlockingQueue<>(queueSize);
  }

  /**
   * Process all events in the queue.
   *
   * @param recorder MultiplexerRecorder
   *
   * @return {@code true} if the multiplexer stopped while processing events, {@code false} if the queue was emptied.
   */
  private boolean processEvents(MultiplexerRecorder recorder) {
    int eventCount = 0;
    // Drains until the queue is empty or the multiplexer stops. True means stopped, which tells
    // runProcessing to leave its inner loop.
    while (!isStopped()) {
      MultiplexerEvent<MultiplexerState> event = eventQueue.poll();
      if (event == null) {
        recorder.eventsProcessed(eventCount);
        return false;
      }

      processEvent(event);
      eventCount += 1;
    }

    recorder.eventsProcessed(eventCount);
    return true;
  }

  /**
   * {@inheritDoc}
   * <p>
   * Specialised for the ArrayBlockingQueue implementation.
   */
  @Override
  protected void drainAndCancel() {
    MultiplexerEvent<MultiplexerState> event = eventQueue.poll();
    while (event != null) {
      AbstractMultiplexer.cancelEvent(event);
      event = eventQueue.poll();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void enqueueEvent(MultiplexerEvent<?> event) {
    // Events arriving after stop are cancelled, because the drain in the run loop may already have
    // finished.
    if (isStopped()) {
      AbstractMultiplexer.cancelEvent(event);
      return;
    }

    MultiplexerEvent<MultiplexerState> theEvent = (MultiplexerEvent<MultiplexerState>) event;
    if (eventQueue.offer(theEvent)) {
      return;
    }

    // The queue is full. On the multiplexer thread the event runs inline, because blocking there
    // would wait on the queue's only consumer. Before start nothing consumes, so overflow is
    // raised instead of blocking. Other threads block until space frees.
    if (isMultiplexerThread()) {
      processEvent(theEvent);
    } else if (isInitialising()) {
      LOG.error("MULTIPLEXER_OVERFLOW", this);
      throw new IllegalStateException("Multiplexer overflow");
    } else {
      try {
        eventQueue.put(theEvent);
      } catch (InterruptedException e) {
        throw new InterruptedError(e);
      }
    }
  }

  /**
   * @return The number of events in the queue.
   */
  int getEventQueueSize() {
    return eventQueue.size();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void runProcessing(MultiplexerRecorder recorder) {
    try {
      while (!isStopped()) {
        recorder.startCycle();
        recorder.updateTime();

        // Each pass handles events first, then at most one client. A wait of 0 means another
        // client is ready now, so a fresh cycle starts at once.
        while (true) {
          // Process events and clients (both involve running application code)
          if (processEvents(recorder)) {
            break;
          }
          long waitNs = processClient(recorder);
          if (waitNs == 0L) {
            break;
          }

          // The cycle is closed before the timed wait and reopened after it, so the wait is not
          // part of the recorded cycle.
          recorder.endCycle();

          // Wait for a new event or delayed client ...
          MultiplexerEvent<MultiplexerState> event = eventQueue.poll(waitNs, TimeUnit.NANOSECONDS);
          recorder.startCycle();
          // The time is refreshed after waiting, because processClient reads it as the current
          // time.
          recorder.updateTime();

          if (event != null) {
            processEvent(event);
            recorder.addEvent(1);
          }
        }
        recorder.endCycle();
      }
    } catch (InterruptedException e) {
      throw new InterruptedError(e);
    }
  }
}
