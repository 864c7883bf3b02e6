package com.dortaria.diffusion.util.concurrent.threads;

import java.util.concurrent.ScheduledExecutorService;

/**
 * The thread pools shared by the components.
 */
public interface CommonThreadPools {

    ScheduledExecutorService getBackgroundThreadPool();

    ExecutionPool getDefaultInboundThreadPool();

    ExecutionPool getInboundThreadPool(String poolSpec);
}
