package com.dortaria.diffusion.util.concurrent.threads;

/**
 * Runs tasks on a pool of threads; tasks with the same affinity key run one at a time, in the
 * order given.
 */
public interface ExecutionPool {

    void execute(Object affinityKey, Runnable task);
}
