package com.dortaria.diffusion.io.nio;

import com.dortaria.diffusion.utils.bytebuffer.DirectByteBufferPool;

/**
 * Runs tasks on a multiplexer's thread.
 */
public interface MultiplexerExecutor {

    void executeInMultiplexer(Task task);

    /**
     * A task run on the multiplexer's thread, with the multiplexer's buffer pool.
     */
    interface Task {
        void execute(DirectByteBufferPool pool);
    }
}
