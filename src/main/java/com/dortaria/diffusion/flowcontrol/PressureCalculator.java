package com.dortaria.diffusion.flowcontrol;

/**
 * Turns a size and its maximum into a pressure.
 */
public interface PressureCalculator {

    /**
     * @return the pressure, from 0 (none) to 1 (full)
     */
    double toPressure(int size, int maximumSize);
}
