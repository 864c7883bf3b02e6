package com.dortaria.diffusion.multiplexer.impl;

import com.dortaria.diffusion.threads.MultiplexerOnly;
import com.dortaria.diffusion.time.SystemTime;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

/**
 * Records execution statistics for a multiplexer.
 * <P>
 * For publication of the recorded statistics to non-{@link MultiplexerOnly multiplexer} threads, the fields
 * {@link #cycle}, {@link #eventsProcessed}, {@link #clientsProcessed} and {@link #idleCycles} are specified as
 * {@code volatile}.
 * <P>
 * The {@code volatile} fields are updated using {@link AtomicLongFieldUpdater} lazy stores. Only the multiplexer
 * thread writes them, so a read followed by a lazy store is sufficient.
 * <P>
 * Cycles whose event and client latency reaches the threshold are reported as slow, with reports rate-limited by the
 * report suppression period.
 */
public final class MultiplexerRecorder extends CacheLinePadding {

  private final static AtomicLongFieldUpdater<MultiplexerRecorder> CYCLE = AtomicLongFieldUpdater.newUpdater(
      MultiplexerRecorder.class, "cycle");
  private final static AtomicLongFieldUpdater<MultiplexerRecorder> EVENTS_PROCESSED = AtomicLongFieldUpdater.newUpdater(
      MultiplexerRecorder.class, "eventsProcessed");
  private final static AtomicLongFieldUpdater<MultiplexerRecorder> CLIENTS_PROCESSED = AtomicLongFieldUpdater.newUpdater(
      MultiplexerRecorder.class, "clientsProcessed");
  private final static AtomicLongFieldUpdater<MultiplexerRecorder> IDLE_CYCLES = AtomicLongFieldUpdater.newUpdater(
      MultiplexerRecorder.class, "idleCycles");
  private final MultiplexerReporter reporter;
  private final long threshold;
  private final long reportSuppressionPeriod;
  private int clients;
  private long clientsLatency;
  private int events;
  private long eventsLatency;
  /**
   * Until updateTime() or time() runs, this is zero, so the first elapsed value equals the raw
   * clock reading.
   */
  private long lastTime = 0;
  /**
   * Starting at Long.MIN_VALUE keeps lastReport + reportSuppressionPeriod far below any clock
   * reading, so with a non-negative period the first slow cycle is reported.
   */
  private long lastReport = Long.MIN_VALUE;
  private volatile long cycle;
  private volatile long eventsProcessed;
  private volatile long clientsProcessed;
  private volatile long idleCycles;

  /**
   * Constructor.
   *
   * @param reporter for notification of slow cycles.
   * @param threshold at which cycles are reported as being slow.
   */
  public MultiplexerRecorder(MultiplexerReporter reporter, long threshold) {
    // The default suppression period is 5000 ms, so slow cycles are reported at most once every
    // five seconds.
    this(reporter, threshold, 5000l);
  }

  /**
   * Constructor.
   *
   * @param reporter for notification of slow cycles.
   * @param threshold at which cycles are reported as being slow.
   * @param reportSuppressionPeriod minimum time in milliseconds between {@link MultiplexerReporter reports} of slow
   *          cycles.
   */
  public MultiplexerRecorder(MultiplexerReporter reporter, long threshold, long reportSuppressionPeriod) {
    this.reporter = reporter;
    this.threshold = threshold;
    this.reportSuppressionPeriod = reportSuppressionPeriod;
  }

  @MultiplexerOnly
  private void addClientsProcessed(long increment) {
    lazyAdd(CLIENTS_PROCESSED, increment);
  }

  @MultiplexerOnly
  private void addTotalEvents(long increment) {
    lazyAdd(EVENTS_PROCESSED, increment);
  }

  /**
   * Unlike eventsProcessed(int), this counts events without reading the clock, so the cycle's
   * event latency is left unchanged.
   */
  @MultiplexerOnly
  public void addEvent(int increment) {
    events += increment;
    addTotalEvents(increment);
  }

  /**
   * Records the clients processed in this cycle and the time taken to process them.
   *
   * @param clients processed in this cycle
   */
  @MultiplexerOnly
  public void clientsProcessed(int clients) {
    // Elapsed time since the previous clock read. When eventsProcessed ran earlier in the cycle,
    // this covers only the time after the events.
    this.clientsLatency = time();
    this.clients = clients;
    addClientsProcessed(clients);
  }

  /**
   * Ends the cycle.
   * <P>
   * Detects empty cycles as no {@link #events} and no {@link #clients}.
   */
  @MultiplexerOnly
  public void endCycle() {

    if (events + clients == 0) {
      /*
       * No client or event activity therefore an idle cycle.
       */
      lazyAdd(IDLE_CYCLES, 1l);
    }
    else {
      /*
       * Report only a slow cycle, being the sum of client and event latency reaching the threshold.
       */
      if (eventsLatency + clientsLatency >= threshold) {
        /*
         * Slow cycle, however, reporting is suppressed if too recent.
         */
        if (lastTime >= lastReport + reportSuppressionPeriod) {
          // The window is measured from the clock time of the last reported cycle. With the 5000
          // ms default and a report at 8000, a slow cycle at 12000 is suppressed and one at 13000
          // is reported.
          lastReport = lastTime;
          reporter.reportSlowCycle(lpCycle(), events, eventsLatency, clients, clientsLatency);
        }
      }
    }
  }

  /**
   * Records events processed. Using zero allows the method to be called irrespective of event activity; the latency is
   * then left unchanged.
   *
   * @param increment to be added to multiplexer's overall event count.
   * @return the latency of event processing in this cycle.
   */
  @MultiplexerOnly
  public long eventsProcessed(int increment) {
    // Zero or negative increments skip the clock read. The returned latency is then the earlier
    // value for this cycle, or zero right after startCycle().
    if (increment > 0) {
      eventsLatency = time();
      events += increment;
      addTotalEvents(increment);
    }
    return eventsLatency;
  }

  /**
   * @return {@link #cycle} ordinal.
   * @see #soCycle(long)
   */
  public long getCycle() {
    return cycle;
  }

  /**
   * @return {@link #eventsProcessed total event count}
   */
  public long getEventsProcessed() {
    return eventsProcessed;
  }

  /**
   * @return {@link #clientsProcessed total client count}
   */
  public long getClientsProcessed() {
    return clientsProcessed;
  }

  /**
   * @return {@link #idleCycles total idle cycle count}
   */
  public long getIdleCycles() {
    return idleCycles;
  }

  /** @return time of the last {@link #updateTime() read} of the clock */
  @MultiplexerOnly
  public long getLastTime() {
    return lastTime;
  }

  /**
   * @return {@link #cycle}
   * @see #soCycle(long)
   */
  @MultiplexerOnly
  private long lpCycle() {
    return CYCLE.get(this);
  }

  /**
   * Marks the start of the new multiplexer activity cycle and reset state accordingly.
   * <P>
   * Send the new {@link #cycle ordinal} to non-{@link MultiplexerOnly multiplexer threads}.
   */
  @MultiplexerOnly
  public void startCycle() {
    // A plain read plus a lazy store is enough because only the multiplexer thread writes the
    // cycle. Other threads may see the new ordinal late.
    soCycle(lpCycle() + 1);
    events = 0;
    eventsLatency = 0;
    clients = 0;
    clientsLatency = 0;
  }

  /**
   * Add the given {@code increment} to the {@code volatile} {@code field} with a lazy store. This is not atomic and
   * relies on the field having a single writer.
   */
  private void lazyAdd(AtomicLongFieldUpdater<MultiplexerRecorder> field, long increment) {
    // Reads of the volatile long are never torn, but another thread may see this store late.
    field.lazySet(this, field.get(this) + increment);
  }

  /**
   * Lazy/unordered store into {@code volatile} {@link #cycle}.
   *
   * @see #lpCycle()
   */
  @MultiplexerOnly
  private void soCycle(long cycle) {
    CYCLE.lazySet(this, cycle);
  }

  @MultiplexerOnly
  private long time() {
    final long now = SystemTime.currentTimeMillis();
    // Elapsed time is measured from whichever clock read ran last: updateTime(), eventsProcessed
    // or clientsProcessed.
    long elapsed = now - lastTime;
    lastTime = now;
    return elapsed;
  }

  /** Sets {@link #lastTime} to the current time. */
  @MultiplexerOnly
  public void updateTime() {
    this.lastTime = SystemTime.currentTimeMillis();
  }

}
