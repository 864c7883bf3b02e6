package com.tordetor.app.common.view

import android.view.View
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.z
import com.tordetor.app.ui.common.IndexCallback
import com.tordetor.app.ui.common.SnapPositionScrollListener

/**
 * Clears any fling listener first, then hands the view to the helper and builds the snap listener
 * from the same helper, behavior and callback.
 */
public fun RecyclerView.attachSnapHelperWithListener(
    snapHelper: z,
    behavior: SnapPositionScrollListener.Behavior,
    onSnapPositionChangeListener: IndexCallback
): Unit {
    setOnFlingListener(null)
    snapHelper.b(this)
    l(SnapPositionScrollListener(snapHelper, behavior, onSnapPositionChangeListener))
}

public val RecyclerView.completelyVisibleItemPosition: Int
    get() {
        val manager = layoutManager as? LinearLayoutManager
        // A missing layout manager, or one that is not linear, yields 0.
        return manager?.f2() ?: 0
    }

public fun Window.getSoftInputMode(): Int {
    return getAttributes().softInputMode
}

public fun View.gone(): Unit {
    setVisibility(8)
}

public fun goneAll(vararg views: View): Unit {
    for (view in views) {
        view.gone()
    }
}

public fun View.hide(): Unit {
    // Invisible keeps the view's layout space, unlike gone().
    setVisibility(4)
}

public fun RecyclerView.removeAllItemDecorations(): Unit {
    // Always removing index 0 avoids skipping items as the remaining decorations shift down.
    while (itemDecorationCount > 0) {
        removeItemDecorationAt(0)
    }
}

// Without a layout manager of the expected kind the position is 0.
public val RecyclerView.selectedItemPosition: Int
    get() {
        val manager = layoutManager as? LinearLayoutManager ?: return 0
        // A -1 from f2() is passed through, so this can return -1 even though a missing manager
        // gives 0.
        return if (manager.f2() != -1) manager.k2() else manager.f2()
    }

public fun View.show(): Unit {
    setVisibility(0)
}

public fun showAll(vararg views: View): Unit {
    for (view in views) {
        view.show()
    }
}
