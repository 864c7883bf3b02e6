/*
 * Holds what one sport shortcut tile shows: a label, a drawable to tint, and the click handler for
 * the whole row.
 */
package com.tordetor.app.ui.main.home

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes

data class SportShortcutItem(
    @IdRes val categoryId: Int,
    val name: String,
    @DrawableRes val imageResource: Int,
    val onClickListener: View.OnClickListener,
)
