package com.dortaria.diffusion.flowcontrol;

/**
 * Slows the caller down while the measured pressure is high.
 */
public interface FlowControl {

    /**
     * Waits according to the current pressure.
     */
    void apply();

    void startLogging();

    void stopLogging();
}
