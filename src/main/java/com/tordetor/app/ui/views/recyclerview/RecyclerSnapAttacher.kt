package com.tordetor.app.ui.views.recyclerview

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a list so that an item settles in place after a fling.
 */
class RecyclerSnapAttacher : LinearSnapHelper() {

    fun attach(recyclerView: RecyclerView) = attachToRecyclerView(recyclerView)
}
