/*
 * Provides a Unit callback whose invoke does nothing.
 */
package com.tordetor.app.ui.jalvedor

internal object NoOpConsumer : ((Unit) -> Unit) {
    override fun invoke(v: Unit) {
        // pass
    }
}
