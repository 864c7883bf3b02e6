/*
 * Extension helpers for RecyclerView snapping, position lookup and decoration removal, for reading
 * a window's soft input mode, and for view visibility. The helpers share no state and can be
 * called in any order.
 */
package com.tordetor.app.common.view

import android.view.View
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.tordetor.app.ui.common.IndexCallback
import com.tordetor.app.ui.common.SnapScrollListener

public fun RecyclerView.attachSnapHelperWithListener(
    snapHelper: SnapHelper,
    behavior: SnapScrollListener.ScrollNotifyMode,
    onSnapPositionChangeListener: IndexCallback
): Unit {
    // SnapHelper.attachToRecyclerView throws IllegalStateException if an OnFlingListener is
    // already set, for example by an earlier snap helper, so the listener is cleared first.
    setOnFlingListener(null)
    snapHelper.attachToRecyclerView(this)
    addOnScrollListener(SnapScrollListener(snapHelper, behavior, onSnapPositionChangeListener))
}

public fun RecyclerView.getCompletelyVisibleItemPosition(): Int {
    val manager = layoutManager as? LinearLayoutManager
    // Gives 0 when the layout manager is not a LinearLayoutManager, but a -1 meaning no fully
    // visible item is passed through unchanged.
    return manager?.findFirstCompletelyVisibleItemPosition() ?: 0
}

public fun Window.getSoftInputMode(): Int {
    return getAttributes().softInputMode
}

public fun View.gone(): Unit {
    setVisibility(View.GONE)
}

public fun goneAll(vararg views: View): Unit {
    for (view in views) {
        view.gone()
    }
}

public fun View.hide(): Unit {
    setVisibility(View.INVISIBLE)
}

public fun RecyclerView.removeAllItemDecorations(): Unit {
    // Always removing index 0 avoids skipping entries as the remaining decorations shift down, and
    // the loop stops once the count reaches 0.
    while (itemDecorationCount > 0) {
        removeItemDecorationAt(0)
    }
}

// Without a layout manager of the expected kind the position is 0.
public fun RecyclerView.getSelectedItemPosition(): Int {
    val manager = layoutManager as? LinearLayoutManager ?: return 0
    // A -1 from findFirstCompletelyVisibleItemPosition() falls back to findFirstVisibleItemPosition(), so this can return -1 even though a missing manager
    // gives 0.
    return if (manager.findFirstCompletelyVisibleItemPosition() != -1) manager.findFirstCompletelyVisibleItemPosition() else manager.findFirstVisibleItemPosition()
}

public fun View.show(): Unit {
    setVisibility(View.VISIBLE)
}

public fun showAll(vararg views: View): Unit {
    for (view in views) {
        view.show()
    }
}
