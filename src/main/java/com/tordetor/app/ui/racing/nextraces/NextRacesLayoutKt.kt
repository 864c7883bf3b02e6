package com.tordetor.app.ui.racing.nextraces

import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show

/**
 * Hides or shows the whole section through its root view.
 */
fun NextRacesLayoutViews.gone() {
    getRoot().gone()
}

fun NextRacesLayoutViews.show() {
    getRoot().show()
}
