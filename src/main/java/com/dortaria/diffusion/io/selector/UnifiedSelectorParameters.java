/*
 * Carries the fixed settings a selector runs with: how long each select may wait, whether the key
 * set optimisation is off, and whether each request wakes the selector. The only factory always
 * sets the last to true and reads the optimisation switch from a system property each time it is
 * called.
 */
package com.dortaria.diffusion.io.selector;

/**
 * How a selector runs.
 */
public final class UnifiedSelectorParameters {

    private final long selectTimeout;
    private final boolean keySetOptimisationDisabled;
    private final boolean useWakeup;

    private UnifiedSelectorParameters(long selectTimeout, boolean keySetOptimisationDisabled, boolean useWakeup) {
        this.selectTimeout = selectTimeout;
        this.keySetOptimisationDisabled = keySetOptimisationDisabled;
        this.useWakeup = useWakeup;
    }

    /**
     * @return parameters for a selector that waits up to the given time in each select and is
     * woken for each request
     */
    public static UnifiedSelectorParameters selectTimeout(long selectTimeoutMillis) {
        // Boolean.getBoolean is true only when the system property is set to "true", ignoring
        // case; unset or any other value leaves the optimisation on.
        return new UnifiedSelectorParameters(
            selectTimeoutMillis,
            Boolean.getBoolean("diffusion.selector.disable.optimisation"),
            true);
    }

    public long getSelectTimeout() {
        return selectTimeout;
    }

    public boolean isKeySetOptimisationDisabled() {
        return keySetOptimisationDisabled;
    }

    public boolean useWakeup() {
        return useWakeup;
    }

    @Override
    public String toString() {
        return "UnifiedSelectorParameters[selectTimeout=" + selectTimeout +
            ", keySetOptimisationDisabled=" + keySetOptimisationDisabled +
            ", useWakeup=" + useWakeup + "]";
    }
}
