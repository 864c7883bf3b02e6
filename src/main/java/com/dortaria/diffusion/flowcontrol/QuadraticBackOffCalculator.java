package com.dortaria.diffusion.flowcontrol;

/**
 * A {@link PressureCalculator} that implements quadratic back off. I.e. no pressure is applied below the low
 * threshold, and the pressure grows quadratically from there until it reaches 1.0 at the high threshold.
 *
 */
public final class QuadraticBackOffCalculator implements PressureCalculator {

    private final double lo, hi;

    /**
     * Constructor. Sets 'low' threshold to 0.5 and 'high' threshold to 1.0. Maximum pressure is applied when load is at
     * 1.0.
     */
    public QuadraticBackOffCalculator() {
        this(0.5, 1.0);
    }

    /**
     * Constructor.
     *
     * @param lo no pressure applied below this threshold.
     * @param hi maximum pressure applied above this threshold.
     */
    public QuadraticBackOffCalculator(double lo, double hi) {
        super();
        if (lo < 0 || lo > 1.0) {
            throw new IllegalArgumentException("Bad lo=" + lo);
        }
        if (hi < 0 || hi > 1.0) {
            throw new IllegalArgumentException("Bad hi=" + hi);
        }
        // lo == hi is allowed. The ratio is then either below lo or at least hi, so the division
        // below is never by zero.
        if (lo > hi) {
            throw new IllegalArgumentException("lo > hi");
        }
        this.lo = lo;
        this.hi = hi;
    }

    @Override
    public double toPressure(int size, int maximumSize) {
        // Rejects zero or negative sizes, which would make the ratio infinite or meaningless.
        if (maximumSize < 1) {
            throw new IllegalArgumentException("bad maxSize=" + maximumSize);
        }
        final double ratio = (double) size / (double) maximumSize;
        if (ratio < lo) {
            return 0.0;
        } else {
            // With lo 0.5 and hi 1.0, a size of 75 out of 100 gives a ratio of 0.75 and a pressure
            // of (0.25 / 0.5)² = 0.25.
            return (ratio >= hi) ? 1.0 : square((ratio - lo) / (hi - lo));
        }
    }

    @Override
    public String toString() {
        return String.format("quadratic back off [%.2f, %.2f]", lo, hi);
    }

    private static double square(double a) {
        return a * a;
    }
}
