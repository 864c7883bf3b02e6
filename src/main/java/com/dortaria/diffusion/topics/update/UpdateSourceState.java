package com.dortaria.diffusion.topics.update;

/**
 * The lifecycle state of an update source.
 */
public enum UpdateSourceState {
    /**
     * The source has been initialised but is not yet active.
     */
    INIT(false),
    /**
     * The source is active.
     */
    ACTIVE(true),
    /**
     * The source has been closed.
     */
    CLOSED(false),
    /**
     * The source is on standby.
     */
    STANDBY(false);

    /**
     * Only ACTIVE has this set, so STANDBY and INIT count as not active.
     */
    private final boolean active;

    UpdateSourceState(boolean active) {
        this.active = active;
    }

    /**
     * @return true if the source is in an active state
     */
    public boolean isActive() {
        return active;
    }
}
