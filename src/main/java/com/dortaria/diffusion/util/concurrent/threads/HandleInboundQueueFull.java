package com.dortaria.diffusion.util.concurrent.threads;

import com.dortaria.diffusion.exceptions.InterruptedError;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * When an inbound queue is full, waits for room rather than dropping the task, so that inbound
 * messages keep their order.
 */
public final class HandleInboundQueueFull implements RejectedExecutionHandler {

    public static final HandleInboundQueueFull INSTANCE = new HandleInboundQueueFull();

    private HandleInboundQueueFull() {
    }

    @Override
    public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
        if (executor.isShutdown()) {
            throw new RejectedExecutionException("Pool stopped");
        }
        try {
            executor.getQueue().put(task);
        }
        catch (InterruptedException e) {
            throw new InterruptedError(e);
        }
    }
}
