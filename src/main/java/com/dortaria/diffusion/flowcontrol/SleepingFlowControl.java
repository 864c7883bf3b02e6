package com.dortaria.diffusion.flowcontrol;

import com.dortaria.diffusion.exceptions.InterruptedError;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link FlowControl} implementation that implements flow control by sleeping. The duration of the sleep is generally
 * proportional to the flow control pressure.
 *
 */
final class SleepingFlowControl implements FlowControl {

    /**
     * Period in ms between log runs, read once at class load. The default is 30000.
     */
    private static final int LOG_PERIOD_MS =
        Integer.getInteger("diffusion.flowcontrol.logperiod", 1000 * 30);

    private static final Logger LOG = LoggerFactory.getLogger(SleepingFlowControl.class);

    private final FlowMeasurement measurement;
    private final long sleepTime;
    private final PressureCalculator strategy;
    private final ScheduledExecutorService scheduledExecutor;

    private Future<?> scheduledTask;

    /**
     * Constructor.
     *
     * @param sleepTime The max time to sleep in ms. Actual sleep time will generally be proportional to flow control
     * pressure.
     * @param strategy Calculates pressures from measurements.
     * @param measurement Measures how busy the system is.
     */
    SleepingFlowControl(
        int sleepTime,
        PressureCalculator strategy,
        FlowMeasurement measurement,
        ScheduledExecutorService scheduledExecutor) {
        super();
        this.measurement = measurement;
        this.sleepTime = sleepTime;
        this.strategy = strategy;
        this.scheduledExecutor = scheduledExecutor;
    }

    @Override
    public void apply() {
        final double pressure = measurement.toPressure(strategy);
        // With sleepTime 100 and pressure 0.25, the thread sleeps 25 ms. Truncation means a
        // pressure under 0.01 gives 0 and no sleep.
        final long st = (long) (sleepTime * pressure);
        if (st > 0) {
            LOG.debug("pressure={} => sleep for {} ms", pressure, st);
            try {
                Thread.sleep(st);
            } catch (InterruptedException e) {
                // Rethrown as an Error so apply() needs no checked exception.
                throw new InterruptedError(e);
            }
        }
    }

    @Override
    public void startLogging() {
        // Guarded so that repeated calls schedule at most one task, and so start and stop do not
        // interleave.
        synchronized (this) {
            if (scheduledTask == null) {
                // Each start uses a fresh logger, so peak and last level begin again. The first
                // report comes after one full period.
                final Runnable task = new FlowMeasurementLogger(measurement).logTask();
                scheduledTask = scheduledExecutor.scheduleWithFixedDelay(
                    task,
                    LOG_PERIOD_MS,
                    LOG_PERIOD_MS,
                    TimeUnit.MILLISECONDS);
            }
        }
    }

    @Override
    public void stopLogging() {
        synchronized (this) {
            final Future<?> t = scheduledTask;
            if (t != null) {
                // cancel(false) lets a log run already in progress finish. Clearing the field
                // allows startLogging to schedule again.
                t.cancel(false);
                scheduledTask = null;
            }
        }
    }
}
