package com.dortaria.diffusion.util.concurrent.threads;

/**
 * A thread of the SDK's own, which {@link WaitProtectedCompletableFuture} recognises.
 */
public class FastThreadLocalThread extends Thread {

    public FastThreadLocalThread(Runnable target, String name) {
        super(target, name);
    }
}
