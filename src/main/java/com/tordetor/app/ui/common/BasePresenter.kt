/*
 * Base presenter that holds a nullable reference to its view, registers itself on an EventBus,
 * tracks tags of background jobs for cancellation and offers a main-thread coroutine scope.
 * BaseFragment drives registerEventBus, onResume, onStop and destroy, and after destroy the view
 * is null.
 */
package com.tordetor.app.ui.common

import androidx.annotation.CallSuper
import app.jalvedor.jobs.base.JobRunner
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class BasePresenter<T : BaseView>(
    view: T,
    private val eventBus: EventBus,
    protected val jobManager: JobRunner
) : CoroutineScope {
    protected open var view: T? = view
    private val job = MainScope()
    private val tags = HashSet<String>()

    override val coroutineContext: CoroutineContext
        get() = job.coroutineContext

    /**
     * Utility method to add job tags to keep track of
     *
     * @param tag String
     */
    protected fun addTag(tag: String?) {
        // Null tags are ignored and the set drops duplicates. cancelJobs does not clear the set,
        // so later cancellations include earlier tags.
        tag?.let { tags.add(it) }
    }

    protected fun cancelJobs() {
        jobManager.cancelJobsWithTags(tags)
    }

    open fun registerEventBus() {
        // Guarded because greenrobot EventBus throws when an object is registered twice, and
        // onStart can run many times.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }

    @CallSuper
    open fun destroy() {
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
        }

        if (tags.size > 0) {
            jobManager.cancelJobsWithTags(tags)
        }

        job.cancel()

        view?.resetNavigation()
        view = null
    }

    open fun onStop() {}

    open fun onResume() {}

    @Subscribe
    fun onNullEvent(@Suppress("UNUSED_PARAMETER") event: NullEvent) {
        // Used to prevent Exceptions
    }

    class NullEvent
}
