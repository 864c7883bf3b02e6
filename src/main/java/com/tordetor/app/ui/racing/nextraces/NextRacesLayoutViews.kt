/*
 * Gives access to a next-races section's loading, title, error, list and root views;
 * NextRacesLayout implements it.
 */
package com.tordetor.app.ui.racing.nextraces

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

interface NextRacesLayoutViews {
    fun getLoadingView(): View

    fun getTitleView(): AppCompatTextView

    fun getErrorView(): View

    fun getListView(): RecyclerView

    fun getRoot(): View
}
