package app.core.coroutines

import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/**
 * Supplies the coroutine contexts used by the app.
 */
open class CoroutineHolder @Inject constructor() {
    // Created on first access only.
    private val Main: CoroutineContext by lazy { Dispatchers.Main }
    /**
     * Open, so subclasses may replace it, and unlike Main it is evaluated at construction.
     */
    open val backgroundContext: CoroutineContext = Dispatchers.IO
}
