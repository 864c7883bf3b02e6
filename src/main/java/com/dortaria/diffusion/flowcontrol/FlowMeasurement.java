package com.dortaria.diffusion.flowcontrol;

/**
 * Measures how full something is.
 */
public interface FlowMeasurement {

    /**
     * @return the pressure, from 0 (none) to 1 (full)
     */
    double toPressure(PressureCalculator calculator);
}
