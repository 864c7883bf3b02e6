package com.dortaria.diffusion.io.nio;

import com.dortaria.diffusion.io.selector.SelectorTask;

import java.nio.channels.SelectableChannel;
import java.nio.channels.ServerSocketChannel;

/**
 * A selector with its own thread, which runs the requests made of it and dispatches the
 * channels' read and write readiness.
 */
public interface UnifiedSelector extends SelectorOperations {

    void cancel(SelectableChannel channel);

    boolean isRunning();

    void registerForAccept(NIOConnector connector, ServerSocketChannel channel);

    void registerForRead(SelectableChannel channel);

    void registerForWrite(SelectableChannel channel, SelectorOpCallback onReady);

    /**
     * Runs the task on the selector's thread.
     */
    void request(SelectorTask task);

    void start();

    void stop(long timeout);

    /**
     * Called when a channel is ready for the operation it was registered for.
     */
    interface SelectorOpCallback {
        void notifyReady();
    }
}
