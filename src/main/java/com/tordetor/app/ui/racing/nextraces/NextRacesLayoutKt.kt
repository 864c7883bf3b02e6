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

/**
 * Shows the section with no error before its loading view is shown.
 */
fun NextRacesLayoutViews.prepareLoading() {
    show()
    getErrorView().gone()
}

/**
 * Nothing is loading: neither the loading view nor an error shows.
 */
fun NextRacesLayoutViews.showIdle() {
    getLoadingView().gone()
    getErrorView().gone()
}
