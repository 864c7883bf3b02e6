package app.core.coroutines

import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.b1

/**
 * Supplies the coroutine contexts used by the app.
 */
open class CoroutineHolder @Inject constructor() {
    // Created on first access only.
    private val Main: CoroutineContext by lazy { b1.c() }
    /**
     * Open, so subclasses may replace it, and unlike Main it is evaluated at construction.
     */
    open val backgroundContext: CoroutineContext = b1.b()
}
