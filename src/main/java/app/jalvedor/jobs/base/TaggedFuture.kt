/*
 * Pairs a Future with tags so that it can be cancelled by tag; cancel uses the interrupt setting
 * given at construction unless one is passed.
 */
package app.jalvedor.jobs.base

import java.util.HashSet
import java.util.concurrent.Future

class TaggedFuture(
    private val future: Future<*>,
    private val tags: HashSet<String>,
    private val mayInterruptOnCancel: Boolean
) {
    fun cancel(mayInterrupt: Boolean? = null): Boolean {
        return if (mayInterrupt != null) future.cancel(mayInterrupt) else future.cancel(mayInterruptOnCancel)
    }

    /**
     * True when any tag is shared; false if either set is empty.
     */
    fun hasAnyTag(tags: HashSet<String>): Boolean {
        for (tag in this.tags) {
            if (tag in tags) return true
        }
        return false
    }
}
