/*
 * Holds two executors, one for background work and one that runs tasks on the Android main thread;
 * the no-argument constructor supplies a single-thread background executor.
 */
package com.tordetor.app.utils.common

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AppExecutors(backgroundIO: Executor, diskIO: Executor, networkIO: Executor, mainThread: Executor) {

    val backgroundExecutor: Executor

    val mainExecutor: Executor

    constructor() : this(
        Executors.newSingleThreadExecutor(),
        Executors.newSingleThreadExecutor(),
        Executors.newFixedThreadPool(3),
        MainThreadExecutor())

    init {
        mainExecutor = mainThread
        backgroundExecutor = backgroundIO
    }

    private class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            // post only queues the task on the main Looper, so it runs later even when execute is
            // called from the main thread.
            mainThreadHandler.post(command)
        }
    }
}
