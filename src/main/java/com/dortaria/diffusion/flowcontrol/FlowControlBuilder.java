package com.dortaria.diffusion.flowcontrol;

/**
 * Builds a {@link FlowControl} over a set of measurements.
 */
public interface FlowControlBuilder {

    /**
     * @return a builder that also uses the measurement
     */
    FlowControlBuilder with(FlowMeasurement measurement);

    FlowControl build();
}
