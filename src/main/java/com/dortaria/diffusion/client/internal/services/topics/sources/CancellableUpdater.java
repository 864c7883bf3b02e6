package com.dortaria.diffusion.client.internal.services.topics.sources;

import com.dortaria.diffusion.client.features.control.impl.BytesUpdater;
import com.dortaria.diffusion.timeout.Cancellable;

/**
 * The updater an update source gets while active; cancelled when the source goes standby or
 * closes.
 */
public interface CancellableUpdater extends BytesUpdater, Cancellable {

    /**
     * @return whether the updater is cancelled
     */
    boolean isClosed();
}
