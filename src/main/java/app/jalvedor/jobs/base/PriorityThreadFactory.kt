package app.jalvedor.jobs.base

import android.os.Process
import app.log.Log
import java.util.concurrent.ThreadFactory

class PriorityThreadFactory(private val priority: Int) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread {
        // The priority is applied inside the new thread, not on the caller
        return Thread {
            try {
                // If setting the priority fails, the error is logged and the job still runs at the
                // inherited priority.
                Process.setThreadPriority(priority)
            } catch (t: Throwable) {
                Log.errorThrowable(t)
            }
            runnable.run()
        }
    }
}
