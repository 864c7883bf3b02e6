package com.tordetor.app.ui.common

import android.app.Activity

/** The toolbar calls that a screen makes on the host's toolbar, with the toolbar's own defaults. */
object ToolbarHelper {

    fun setNavIconAsHamburger(toolbar: AppToolbar, activity: Activity?) = toolbar.setNavIconAsHamburger(activity)

    fun setNavIconAsArrow(toolbar: AppToolbar, activity: Activity?) = toolbar.setNavIconAsArrow(activity)

    fun updateMultipleTitle(toolbar: AppToolbar, title: String?, subTitle: String?) =
        toolbar.updateMultipleTitle(title, subTitle)
}
