/*
 * Wraps another measurement, passing each pressure straight through while keeping the highest one
 * seen. The task from logTask reads and resets that peak under the wrapper's lock, turns it into a
 * percentage and logs it at a level picked by threshold. Each task remembers the level it last
 * logged at, so a drop back to zero logs one "off" message and later quiet periods log nothing.
 */
package com.dortaria.diffusion.flowcontrol;

import com.dortaria.diffusion.logs.i18n.I18nLogger;

import org.slf4j.Logger;

/**
 * A {@link FlowMeasurement} that logs the result of the measurements.
 *
 */
final class FlowMeasurementLogger implements FlowMeasurement {

    private static final Logger LOG = I18nLogger.getLogger(FlowMeasurementLogger.class);

    private final FlowMeasurement delegate;

    /**
     * Both the update in toPressure and the task's read-and-reset hold the instance lock, so a
     * pressure recorded between the read and the reset is not wiped.
     */
    private volatile double peak;

     /**
      * Constructor.
      *
      */
    FlowMeasurementLogger(FlowMeasurement delegate) {
        super();
        this.delegate = delegate;
    }

    /**
     * Returns the logging task.
     */
    public Runnable logTask() {
        return new Runnable() {
            private volatile Level last = null;

            @Override
            public void run() {
                final int percentage;
                synchronized (FlowMeasurementLogger.this) {
                    // The fraction is truncated: a peak of 0.456 gives 45, which forPressure maps
                    // to INFO, and 0.75 gives 75 and WARN.
                    percentage = (int) (peak * 100.0);
                    peak = 0;
                }
                last = Level.forPressure(percentage).log(last, percentage);
            }
        };
    }

    @Override
    public double toPressure(PressureCalculator calculator) {
        final double p = delegate.toPressure(calculator);
        synchronized (this) {
            peak = Math.max(p, peak);
        }
        return p;
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    private enum Level {
        NORMAL(0) {
            @Override
            Level log(Level previous, int percentage) {
                if (previous == WARN && LOG.isWarnEnabled()) {
                    LOG.warn("FLOW_CONTROL_OFF");
                } else if (previous == INFO && LOG.isInfoEnabled()) {
                    LOG.info("FLOW_CONTROL_OFF");
                }
                return null;
            }
        },

        INFO(50) {
            @Override
            Level log(Level previous, int percentage) {
                if (LOG.isInfoEnabled()) {
                    LOG.info("FLOW_CONTROL_PRESSURE", percentage);
                    return INFO;
                } else {
                    return null;
                }
            }
        },

        WARN(100) {
            @Override
            Level log(Level previous, int percentage) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("FLOW_CONTROL_PRESSURE", percentage);
                    return WARN;
                } else {
                    return null;
                }
            }
        },
        ;

        /**
         * Levels are tried in declaration order, so the first threshold at or above the percentage
         * wins. 0 or less is NORMAL, 1 to 50 is INFO, 51 to 100 is WARN, and anything higher is
         * also WARN.
         */
        static Level forPressure(int percentage) {
            for (Level level : values()) {
                if (percentage <= level.threshold) {
                    return level;
                }
            }
            return WARN;
        }

        private final int threshold;

        private Level(int threshold) {
            this.threshold = threshold;
        }

        abstract Level log(Level previous, int percentage);
    }
}
