/*
 * Creates, hands out and shuts down a single BlockingMultiplexer as part of a container lifecycle.
 * start builds it from a client multiplexer state, the background thread pool and a recorder that
 * logs slow cycles. nextMultiplexer returns that same instance on every call and throws until
 * start has run, and stop shuts it down and clears it. The three methods are synchronized on the
 * source.
 */
package com.dortaria.diffusion.multiplexer.blocking;

import com.dortaria.diffusion.multiplexer.Multiplexer;
import com.dortaria.diffusion.multiplexer.MultiplexerSource;
import com.dortaria.diffusion.multiplexer.impl.AbstractMultiplexer;
import com.dortaria.diffusion.multiplexer.impl.LoggingMultiplexerReporter;
import com.dortaria.diffusion.multiplexer.impl.MultiplexerRecorder;
import com.dortaria.diffusion.multiplexer.impl.MultiplexerStateImpl;
import com.dortaria.diffusion.util.concurrent.threads.CommonThreadPools;
import org.picocontainer.Startable;

/**
 * A MultiplexerSource that creates a single {@link BlockingMultiplexer}.
 */
public final class BlockingMultiplexerSource implements MultiplexerSource<Multiplexer>, Startable {

  private static final int QUEUE_SIZE;
  private static final int REPORTING_THRESHOLD;
  static {
    // Read once at class load; when a property is absent or not an integer, the defaults 1024
    // (event queue capacity) and 1000 (recorder reporting threshold) apply.
    QUEUE_SIZE = Integer.getInteger("diffusion.blockingmultiplexer.queuesize", 1024);
    REPORTING_THRESHOLD = Integer.getInteger(
        "diffusion.blockingmultiplexer.reportthreshold",
        1000);
  }

  private final CommonThreadPools threadPools;
  private BlockingMultiplexer multiplexer;

  /**
   * Constructor.
   *
   * @param threadPools Common thread pools.
   */
  public BlockingMultiplexerSource(CommonThreadPools threadPools) {
    this.threadPools = threadPools;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized Multiplexer nextMultiplexer() {
    BlockingMultiplexer department = this.multiplexer;
    if (department == null) {
      throw new IllegalStateException("Not started");
    }
    return department;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized void start() {
    BlockingMultiplexer newMultiplexer = new BlockingMultiplexer(
        MultiplexerStateImpl.createClientMultiplexerState(),
        QUEUE_SIZE,
        threadPools.getBackgroundThreadPool(),
        new MultiplexerRecorder(
            LoggingMultiplexerReporter.INSTANCE,
            REPORTING_THRESHOLD));
    // The field is set while the lock is held, so nextMultiplexer cannot observe it until start
    // has returned.
    this.multiplexer = newMultiplexer;
    newMultiplexer.start();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized void stop() {
    AbstractMultiplexer<MultiplexerStateImpl> mux = this.multiplexer;
    if (mux != null) {
      // Stopping interrupts the multiplexer thread, joins it if running and destroys its state;
      // clearing the field makes nextMultiplexer throw again and a repeated stop a no-op.
      mux.stop();
      this.multiplexer = null;
    }
  }
}
