/*
 * Creates selectors that each own a fixed-capacity task queue. Callers enqueue tasks through
 * putRequest, and the selector thread loops in runProcessing: it runs queued tasks with
 * processTasks, then blocks in select for up to the timeout before handing ready keys to the
 * processor.
 */
package com.dortaria.diffusion.io.selector.blocking;

import com.dortaria.diffusion.io.nio.AbstractUnifiedSelector;
import com.dortaria.diffusion.io.nio.SelectedKeyProcessor;
import com.dortaria.diffusion.io.selector.SelectorTask;
import com.dortaria.diffusion.io.selector.UnifiedSelectorFactory;
import com.dortaria.diffusion.io.selector.UnifiedSelectorParameters;

import java.io.IOException;
import java.nio.channels.Selector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public final class BlockingSelectorFactory implements UnifiedSelectorFactory {

    /**
     * Number of tasks to allocate space for in task BlockingQueue.
     */
    public static final int TASK_QUEUE_SIZE = Integer.getInteger("diffusion.selector.task.queue.size", 1024);

    /**
     * Capacity of every queue built by createUnifiedSelector. It is only checked there, where
     * ArrayBlockingQueue rejects a value below 1 with IllegalArgumentException.
     */
    private final int taskQueueSize;
    private final UnifiedSelectorParameters parameters;

    /**
     * Create a factory using {@link #TASK_QUEUE_SIZE} and selectTimeout of 1000ms.
     */
    public BlockingSelectorFactory() {
        this(TASK_QUEUE_SIZE, UnifiedSelectorParameters.selectTimeout(1_000L));
    }

    @Override
    public BlockingUnifiedSelector createUnifiedSelector(String name) {
        // Each call builds a new queue, so selectors never share pending tasks; only the
        // parameters object is shared.
        BlockingQueue<SelectorTask> queue = new ArrayBlockingQueue<>(taskQueueSize);
        return new BlockingUnifiedSelector(name, queue, parameters);
    }

    private static class BlockingUnifiedSelector extends AbstractUnifiedSelector<BlockingQueue<SelectorTask>> {
        private final BlockingQueue<SelectorTask> blockingQueue;

        BlockingUnifiedSelector(String name, BlockingQueue<SelectorTask> taskQueue, UnifiedSelectorParameters parameters) {
            super(name, taskQueue, parameters);
            this.blockingQueue = taskQueue;
        }

        /**
         * Retries offer every second instead of blocking in put, so a full queue cannot hold the
         * caller forever. Once isRunning turns false, the loop ends and the command is returned
         * from without being queued.
         */
        @Override
        protected void putRequest(BlockingQueue<SelectorTask> queue, SelectorTask command) throws InterruptedException {
            // We have to spin on isRunning because taskQueue may become full
            while (isRunning() && !blockingQueue.offer(command, 1L, TimeUnit.SECONDS)) {
                // Nothing to do
            }
        }

        @Override
        protected void runProcessing(BlockingQueue<SelectorTask> queue, Selector selector, SelectedKeyProcessor processor,
                                     UnifiedSelectorParameters parameters) throws IOException {
            long selectTimeout = parameters.getSelectTimeout();
            for (;;) {
                processTasks(selector);

                // With no ready key, select returns after at most selectTimeout ms, so the loop
                // comes back to processTasks; zero selected keys skips the processor.
                if (selector.select(selectTimeout) > 0) {
                    processor.process(selector);
                }
            }
        }
    }

    BlockingSelectorFactory(int taskQueueSize, UnifiedSelectorParameters parameters) {
        this.taskQueueSize = taskQueueSize;
        this.parameters = parameters;
        // Selector.select(long) rejects negative timeouts, so such parameters are refused when the
        // factory is built.
        if (parameters.getSelectTimeout() < 0) {
            throw new IllegalArgumentException("Blocking selector cannot use selectNow():" + parameters);
        }
    }
}
