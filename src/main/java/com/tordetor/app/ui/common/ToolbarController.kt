package com.tordetor.app.ui.common

import android.app.Activity

/**
 * Toolbar operations a screen calls on its host. Every alpha defaults to 1.0f, every style to
 * CONTRAST, and iconRes and iconColor to null.
 */
interface ToolbarController {

    fun updateMultipleTitle(
        title: String,
        subtitle: String,
        iconRes: Int? = null,
        alpha: Float = 1.0f
    )


    fun setNavIconAsHamburger(
        activity: Activity,
        iconColor: Int? = null,
        alpha: Float = 1.0f,
        style: AppToolbar.TextAndIconsColor = AppToolbar.TextAndIconsColor.CONTRAST
    )

    /**
     * Overload taking a string resource id instead of text.
     */
    fun updateSingleTitle(
        titleRes: Int,
        iconRes: Int? = null,
        alpha: Float = 1.0f
    )

    fun updateSingleTitle(
        title: String,
        iconRes: Int? = null,
        alpha: Float = 1.0f
    )

    fun setNavIconAsArrow(
        activity: Activity,
        iconColor: Int? = null,
        alpha: Float = 1.0f,
        style: AppToolbar.TextAndIconsColor = AppToolbar.TextAndIconsColor.CONTRAST
    )

    fun setToolbarReceipt(
        activity: Activity,
        title: String,
        iconRes: Int? = null,
        alpha: Float = 1.0f,
        style: AppToolbar.TextAndIconsColor = AppToolbar.TextAndIconsColor.CONTRAST
    )
}
