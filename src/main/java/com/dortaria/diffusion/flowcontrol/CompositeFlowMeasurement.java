/*
 * Combines several measurements into one by taking the largest pressure any of them reports,
 * starting from 0. With no delegates, or when all report 0 or less, the result is 0; for delegates
 * giving 0.3 and 0.7 it is 0.7.
 */
package com.dortaria.diffusion.flowcontrol;

import java.util.Arrays;

/**
 * A {@link FlowMeasurement} that takes the highest flow control pressure of its delegates.
 *
 */
final class CompositeFlowMeasurement implements FlowMeasurement {

    private final FlowMeasurement[] delegates;

    /**
     * Constructor.
     */
    CompositeFlowMeasurement(FlowMeasurement... delegates) {
        super();
        this.delegates = delegates;
    }

    @Override
    public double toPressure(PressureCalculator calculator) {
        double maxPressure = 0;
        for (FlowMeasurement delegate : delegates) {
            maxPressure = Math.max(maxPressure, delegate.toPressure(calculator));
        }
        return maxPressure;
    }

    @Override
    public String toString() {
        return String.format("highestOf(%s)", Arrays.toString(delegates));
    }
}
