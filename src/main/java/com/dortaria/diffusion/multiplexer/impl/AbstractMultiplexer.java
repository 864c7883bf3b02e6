package com.dortaria.diffusion.multiplexer.impl;

import com.dortaria.diffusion.exceptions.InterruptedError;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.multiplexer.CancellableMultiplexerEvent;
import com.dortaria.diffusion.multiplexer.Multiplexer;
import com.dortaria.diffusion.multiplexer.MultiplexerCallerPriority;
import com.dortaria.diffusion.multiplexer.MultiplexerClientState;
import com.dortaria.diffusion.multiplexer.MultiplexerEvent;
import com.dortaria.diffusion.multiplexer.MultiplexerState;
import com.dortaria.diffusion.util.concurrent.threads.FastThreadLocalThread;
import com.dortaria.diffusion.util.concurrent.threads.UncaughtExceptionLogger;
import org.picocontainer.Startable;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import org.slf4j.Logger;

/**
 * Abstract implementation of {@link Multiplexer}.
 */
public abstract class AbstractMultiplexer<T extends MultiplexerStateImpl>
    extends CacheLinePadding
    implements Multiplexer, Startable {

  /**
   * INITIAL moves to RUNNING only through start. Any state moves to STOPPED through stop or thread
   * exit, and nothing leaves STOPPED.
   */
  private enum RunState {
    INITIAL,
    RUNNING,
    STOPPED
  }

  private static final Logger LOG = I18nLogger.getLogger(AbstractMultiplexer.class);

  /**
   * The string must match the volatile field name exactly, or class initialisation fails.
   */
  private static final AtomicReferenceFieldUpdater<AbstractMultiplexer, RunState> STATE_UPDATER =
      AtomicReferenceFieldUpdater.newUpdater(
          AbstractMultiplexer.class,
          RunState.class,
          "runState");

  private final T multiplexerState;
  private final Thread thread;
  private final ScheduledExecutorService scheduler;
  private final MultiplexerRecorder multiplexerRecorder;
  private volatile RunState runState = RunState.INITIAL;

  /**
   * Constructor.
   *
   * @param multiplexerState Multiplexer state.
   * @param scheduler Scheduler.
   * @param multiplexerRecorder Recorder.
   */
  protected AbstractMultiplexer(
      T multiplexerState,
      ScheduledExecutorService scheduler,
      MultiplexerRecorder multiplexerRecorder) {
    this.multiplexerState = multiplexerState;
    this.scheduler = scheduler;
    this.multiplexerRecorder = multiplexerRecorder;
    // The thread is created here but only started by start, and is named after the multiplexer.
    this.thread = new FastThreadLocalThread(
        new MultiplexerRunnable(),
        multiplexerState.getMultiplexerName());
    this.thread.setUncaughtExceptionHandler(new UncaughtExceptionLogger());
  }

  /**
   * Utility method to cancel an event if it is cancellable.
   *
   * @param event Event.
   */
  public static final void cancelEvent(MultiplexerEvent<?> event) {
    // Non-cancellable events are dropped without action. Exceptions from cancel are logged so that
    // draining continues with the remaining events.
    if (event instanceof CancellableMultiplexerEvent) {
      CancellableMultiplexerEvent<?> cme = (CancellableMultiplexerEvent<?>) event;
      try {
        cme.cancel();
      } catch (RuntimeException e) {
        LOG.error("MULTIPLEXER_EVENT_PROCESSOR_ERROR", e);
      }
    }
  }

  /**
   * Perform an atomic compare and set of the run state.
   *
   * @param expected The expected state.
   * @param update The state to update to.
   *
   * @return {@code true} if the state update was successful.
   */
  private boolean casRunState(RunState expected, RunState update) {
    return STATE_UPDATER.compareAndSet(this, expected, update);
  }

  /**
   * Set the run state.
   *
   * @param update The new run state.
   *
   * @return The previous run state.
   */
  private RunState setRunState(RunState update) {
    return STATE_UPDATER.getAndSet(this, update);
  }

  /**
   * Executes the runnable in line if the calling thread is not the multiplexer thread, otherwise on a thread obtained
   * from the {@link ScheduledExecutorService}. The runnable is run at the HIGH caller priority.
   *
   * @param runnable Runnable to be executed.
   */
  @Override
  public final void dispatchInNonMultiplexerThread(Runnable runnable) {
    // HIGH priority applies only while the runnable runs. It is reset to STANDARD afterwards, even
    // if the runnable throws.
    Runnable priorityExecution = () -> {
      try {
        MultiplexerCallerPriority.set(MultiplexerCallerPriority.Priority.HIGH);
        runnable.run();
      } finally {
        MultiplexerCallerPriority.set(MultiplexerCallerPriority.Priority.STANDARD);
      }
    };

    // Work from the multiplexer thread is handed to the scheduler so that it does not run on that
    // thread. If the scheduler rejects it, the error is logged and the runnable never runs.
    if (!isMultiplexerThread()) {
      priorityExecution.run();
    } else {
      try {
        scheduler.execute(priorityExecution);
      } catch (RejectedExecutionException e) {
        LOG.error("MULTIPLEXER_EVENT_SCHEDULE_FAILURE", e);
      }
    }
  }

  /**
   * @return Multiplexer recorder.
   */
  protected final MultiplexerRecorder getMultiplexerRecorder() {
    return multiplexerRecorder;
  }

  /**
   * @return The multiplexer state.
   */
  protected final T getMultiplexerState() {
    return multiplexerState;
  }

  /**
   * @return The scheduler.
   */
  protected final ScheduledExecutorService getScheduler() {
    return scheduler;
  }

  /**
   * @return The multiplexer thread.
   */
  protected final Thread getThread() {
    return thread;
  }

  /**
   * @return {@code true} if the multiplexer has been initialised but not started.
   */
  protected final boolean isInitialising() {
    return runState == RunState.INITIAL;
  }

  /**
   * @return {@code true} if the caller is running on the thread of the multiplexer.
   */
  protected final boolean isMultiplexerThread() {
    return thread == Thread.currentThread();
  }

  /**
   * @return {@code true} when the multiplexer is stopped.
   */
  public final boolean isStopped() {
    return runState == RunState.STOPPED;
  }

  /**
   * Process the next ready client.
   *
   * @param recorder MultiplexerRecorder.
   *
   * @return Delay in nanoseconds until the next active client.
   */
  protected final long processClient(MultiplexerRecorder recorder) {
    T state = this.multiplexerState;
    // Handles at most one client per call. A client whose mark was already consumed, or that is
    // unregistered, is skipped.
    MultiplexerClientState client = state.pollClientForProcessing();
    long now = recorder.getLastTime();
    if (client != null) {
      if (client.requiresProcessing()) {
        try {
          client.process(state, now);
          recorder.clientsProcessed(1);
        } catch (RuntimeException e) {
          // A failing client is logged and not counted, and the loop carries on.
          LOG.warn("MULTIPLEXER_ERROR_PROCESSING_CLIENT", client, e);
        }
      }
    }
    // Delayed clients are released against the same time value. The result is the wait in
    // nanoseconds, and 0 means a client is ready now.
    return state.queueDelayedClientsForProcessing(now);
  }

  /**
   * Process an event.
   *
   * @param event The event to process.
   */
  protected void processEvent(MultiplexerEvent<MultiplexerState> event) {
    try {
      event.handleEvent(multiplexerState);
    } catch (InterruptedError e) {
      throw e;
    } catch (Exception e) {
      LOG.error("MULTIPLEXER_EVENT_PROCESSOR_ERROR", e);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void start() {
    // Only the first call from INITIAL starts the thread; after stop the multiplexer can never be
    // restarted.
    if (!casRunState(RunState.INITIAL, RunState.RUNNING)) {
      // Already started or stopped.
      return;
    }

    thread.start();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void stop() {
    // The previous state decides whether to join, since only RUNNING means the thread was started.
    // The interrupt wakes a blocked poll.
    RunState runState = setRunState(RunState.STOPPED);
    thread.interrupt();

    if (runState == RunState.RUNNING) {
      try {
        // Waits for the final drain and cancel before the state is destroyed, so the state is
        // never destroyed while the thread still uses it.
        thread.join();
      } catch (InterruptedException e) {
        throw new InterruptedError(e);
      }
    }

    multiplexerState.destroy();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final String toString() {
    return multiplexerState.getMultiplexerName();
  }

  /**
   * Drains any events from the event queue.
   */
  protected abstract void drainAndCancel();

  /**
   * Run multiplexer processing.
   *
   * @param recorder MultiplexerRecorder.
   */
  protected abstract void runProcessing(MultiplexerRecorder recorder);

  /**
   * Runnable for multiplexer execution.
   */
  private final class MultiplexerRunnable implements Runnable {

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
      LOG.debug("MULTIPLEXER_STARTED", AbstractMultiplexer.this);
      try {
        // The finally block marks the multiplexer STOPPED before draining, so that from then on
        // enqueueEvent cancels events instead of queuing them.
        runProcessing(multiplexerRecorder);
      } catch (InterruptedError e) {
        LOG.debug("Stopping due to interrrupt." , e);
      } finally {
        // Ensure fully stopped.
        setRunState(RunState.STOPPED);

        // Drain and cancel any events in queue.
        drainAndCancel();
      }
    }
  }
}
