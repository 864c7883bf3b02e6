/*
 * Declares how a screen asks its host to change the toolbar's title and navigation icon. Each call
 * takes an optional color and an alpha, and the icon calls also take a color mode.
 */
package com.tordetor.app.ui.common

import android.app.Activity

/**
 * Toolbar operations a screen calls on its host. Every alpha defaults to 1.0f, every style to
 * CONTRAST, and every color to null.
 */
interface ToolbarController {

    /**
     * Sets a title and a subtitle together, and either may be null.
     */
    fun updateMultipleTitle(
        title: String?,
        subTitle: String?,
        color: Int? = null,
        alpha: Float = 1.0f
    )


    fun setNavIconAsHamburger(
        activity: Activity?,
        color: Int? = null,
        toolbarAlpha: Float = 1.0f,
        colorMode: AppToolbar.TextAndIconsColor = AppToolbar.TextAndIconsColor.CONTRAST
    )

    /**
     * Same as updateSingleTitle, but takes a string resource id.
     */
    fun updateSingleTitleRes(
        titleRes: Int,
        color: Int? = null,
        alpha: Float = 1.0f
    )

    fun updateSingleTitle(
        title: String?,
        color: Int? = null,
        alpha: Float = 1.0f
    )

    fun setNavIconAsArrow(
        activity: Activity?,
        color: Int? = null,
        toolbarAlpha: Float = 1.0f,
        colorMode: AppToolbar.TextAndIconsColor = AppToolbar.TextAndIconsColor.CONTRAST
    )

    /**
     * Takes a title together with the activity and color mode, unlike the plain title setters.
     */
    fun setToolbarReceipt(
        activity: Activity?,
        title: String?,
        color: Int? = null,
        alpha: Float = 1.0f,
        colorMode: AppToolbar.TextAndIconsColor = AppToolbar.TextAndIconsColor.CONTRAST
    )
}
