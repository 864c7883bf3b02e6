/*
 * Creates an idle monitor for each outbound connection that closes the connection when no system
 * ping arrives in time. The timeout is the connection's system ping period scaled by a factor read
 * once from a system property. The monitor schedules a disconnect task on the shared background
 * pool as soon as it is created. Each onSystemPing cancels that task and schedules it again, and
 * shutdown cancels it and clears the handle so later pings do nothing. The monitor's own lock
 * guards the handle to the scheduled task.
 */
package com.dortaria.diffusion.connection.activity.monitor;

import com.dortaria.diffusion.comms.connection.OutboundConnection;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.message.MessageChannelClosedReason;
import com.dortaria.diffusion.util.concurrent.threads.CommonThreadPools;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * A factory for {@link ConnectionActivityMonitorImpl} instances.
 */
public final class ConnectionActivityMonitorFactoryImpl
    implements ConnectionActivityMonitorFactory {

    /**
     * This is read once at class load and defaults to 2.0. A value that does not parse makes
     * parseDouble throw during class initialisation.
     */
    private static final double MONITOR_TIMEOUT_FACTOR = Double.parseDouble(
        System.getProperty("diffusion.activity.monitor.timeout.factor", "2.0"));

    static {
        // Values below 1.0 fail class initialisation, so the timeout is never shorter than the
        // ping period. Exactly 1.0 passes this test.
        if (MONITOR_TIMEOUT_FACTOR < 1.0) {
            throw new IllegalStateException("The " +
                "diffusion.activity.monitor.timeout.factor system property " +
                "must be greater than 1");
        }
    }

    private static final Logger LOG = I18nLogger.getLogger(ConnectionActivityMonitorFactoryImpl.class);
    private final CommonThreadPools commonThreadPools;

    /**
     * Construct a new factory.
     *
     * @param commonThreadPools the thread pools
     */
    public ConnectionActivityMonitorFactoryImpl(
        CommonThreadPools commonThreadPools) {
        this.commonThreadPools = commonThreadPools;
    }

    @Override
    public ConnectionActivityMonitor
    create(OutboundConnection outboundConnection) {
        // The product is truncated to a long number of milliseconds. For example, a 25000 ms ping
        // period times 2.0 gives a 50000 ms timeout, and a 333 ms period times 1.5 gives 499.5,
        // which becomes 499.
        long pingTimeout = (long) (outboundConnection.getResponse()
            .getSystemPingPeriod() * MONITOR_TIMEOUT_FACTOR);

        // One task per monitor, reused for every reschedule.
        DisconnectTask task = new DisconnectTask(outboundConnection);

        return new ConnectionActivityMonitorImpl(pingTimeout, task);
    }

    /**
     * Task to close a connection.
     */
    private static final class DisconnectTask implements Runnable {

        private final OutboundConnection outboundConnection;

        private DisconnectTask(
            OutboundConnection outboundConnection) {
            this.outboundConnection = outboundConnection;
        }

        @Override
        public void run() {
            // Logs the idle connection, then closes it with the IDLE_CONNECTION reason and no
            // further detail.
            LOG.warn("IDLE_CONNECTION_CLOSE", outboundConnection);
            outboundConnection.closeConnection(
                MessageChannelClosedReason.IDLE_CONNECTION, null);
        }
    }

    /**
     * Implementation of {@link ConnectionActivityMonitor}.
     */
    private final class ConnectionActivityMonitorImpl
        implements ConnectionActivityMonitor {

        private final long pingTimeout;
        private final DisconnectTask idleTask;

        private Future<?> currentTask;

        private ConnectionActivityMonitorImpl(
            long pingTimeout,
            DisconnectTask idleTask) {

            this.pingTimeout = pingTimeout;
            this.idleTask = idleTask;

            // Scheduling in the constructor starts the countdown at creation, so a connection that
            // never sends a ping is still closed after pingTimeout.
            currentTask =
                commonThreadPools.getBackgroundThreadPool().schedule(
                    idleTask,
                    pingTimeout,
                    TimeUnit.MILLISECONDS);

            LOG.debug("Connection activity monitor for {} was created", idleTask.outboundConnection);
        }

        @Override
        public void onSystemPing() {
            synchronized (this) {
                // The handle is null only after shutdown, so pings that arrive afterwards do not
                // restart the timer.
                if (currentTask != null) {
                    // cancel(false) stops a pending disconnect but does not interrupt one already
                    // running.
                    currentTask.cancel(false);
                    currentTask = commonThreadPools.getBackgroundThreadPool().schedule(
                        idleTask,
                        pingTimeout,
                        TimeUnit.MILLISECONDS);
                }
            }
        }

        @Override
        public void shutdown() {
            synchronized (this) {
                currentTask.cancel(false);

                LOG.debug("Connection activity monitor for {} was shutdown", idleTask.outboundConnection);

                // Clearing the handle marks the monitor as shut down for onSystemPing.
                currentTask = null;
            }
        }
    }
}
