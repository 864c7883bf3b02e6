/*
 * Builds a SleepingFlowControl that sleeps up to a fixed time scaled by the highest pressure among
 * the measurements added. The builder is immutable: each call to with copies the list and returns
 * a new builder, leaving earlier builders unchanged. build wraps all measurements in one
 * CompositeFlowMeasurement and hands over the background pool for logging.
 */
package com.dortaria.diffusion.flowcontrol;

import com.dortaria.diffusion.util.concurrent.threads.CommonThreadPools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java8.util.Objects;

public final class SleepingFlowControlBuilder implements FlowControlBuilder {

    /**
     * Read from the system property once, when the class loads; the default is 100 ms.
     */
    private static final int SLEEP_TIME_MS =
            Integer.getInteger("diffusion.flowcontrol.sleeptime", 100);

    private final PressureCalculator calculator;
    private final List<FlowMeasurement> measurements;
    private final CommonThreadPools threadPools;


    /**
     * Constructor.
     *
     */
    public SleepingFlowControlBuilder(PressureCalculator calculator, CommonThreadPools threadPools) {
        // A builder with no measurements builds a control whose pressure is always 0, so it never
        // sleeps.
        this(calculator, threadPools, Collections.emptyList());
    }

    @Override
    public FlowControl build() {
        return new SleepingFlowControl(
            SLEEP_TIME_MS,
            calculator,
            new CompositeFlowMeasurement(measurements.toArray(new FlowMeasurement[] {})),
            threadPools.getBackgroundThreadPool());
    }

    @Override
    public FlowControlBuilder with(FlowMeasurement measurement) {
        final List<FlowMeasurement> newMeasurements = new ArrayList<>(measurements.size() + 1);
        newMeasurements.addAll(measurements);
        newMeasurements.add(Objects.requireNonNull(measurement));
        return new SleepingFlowControlBuilder(calculator, threadPools, newMeasurements);
    }

    private SleepingFlowControlBuilder(PressureCalculator calculator, CommonThreadPools threadPools, List<FlowMeasurement> measurements) {
        super();
        this.calculator = calculator;
        this.measurements = measurements;
        this.threadPools = threadPools;
    }
}
