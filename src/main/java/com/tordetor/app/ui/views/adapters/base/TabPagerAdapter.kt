package com.tordetor.app.ui.views.adapters.base

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.tordetor.app.ui.common.UpdateSourceListener
import com.tordetor.app.ui.common.ViewStateCallback

/**
 * Abstract base for tab pager adapters that keep a reference to instantiated fragments and
 * include *None Selected* state management plus event forwarding to updatable fragments.
 */
abstract class TabPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    // Keeps references to currently instantiated fragments so we can interact with them later.
    protected val fragments = SparseArray<Fragment>()
    /**
     * Starts at 0, so the first tab is the target until sendEventAt is called.
     */
    private var selectedPosition: Int = 0
    /**
     * Clears all cached fragments and notifies the pager that the data set has changed.
     */
    fun clearFragments() {
        fragments.clear()
        notifyDataSetChanged()
    }

    /**
     * Notifies all fragments that no tab is currently selected.
     */
    fun notifyNoneSelected() {
        // -1 matches no key, so every ViewStateCallback fragment gets onViewStateHidden.
        notifyFragmentVisibility(-1)
    }

    /**
     * Stores [position] as selected and sends an update to its fragment if it is still cached.
     */
    open fun sendEventAt(position: Int, type: UpdateSourceListener.UpdateSource) {
        // Stored even if no fragment is cached there yet, so later sendEventToSelected calls reach
        // it once it is cached.
        selectedPosition = position
        dispatchEventTo(position, type)
    }

    /** Sends an update to the currently selected tab. */
    fun sendEventToSelected(type: UpdateSourceListener.UpdateSource) {
        dispatchEventTo(selectedPosition, type)
    }

    private fun dispatchEventTo(position: Int, type: UpdateSourceListener.UpdateSource) {
        // Without a cached fragment at this position, nothing is sent and visibility is left
        // unchanged. Fragments that are not UpdateSourceListener still get the visibility pass.
        fragments[position]?.let { fragment ->
            (fragment as? UpdateSourceListener)?.onUpdateSource(type)
            notifyFragmentVisibility(position)
        }
    }

    private fun notifyFragmentVisibility(activePosition: Int) {
        // Walks by index and reads keys with keyAt, because the keys are positions and may have
        // gaps.
        for (index in 0 until fragments.size()) {
            val key = fragments.keyAt(index)
            val fragment = fragments[key]
            if (fragment is ViewStateCallback) {
                if (activePosition == key) {
                    fragment.onViewStateShown()
                } else {
                    fragment.onViewStateHidden()
                }
            }
        }
    }

    /**
     * Removes the cached fragment for [position] before delegating to the parent destroy method.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removes the entry by its position key, since the keys may have gaps.
        if (fragments.indexOfKey(position) >= 0) {
            fragments.remove(position)
        }
        super.destroyItem(container, position, obj)
    }

    /**
     * Stores the newly instantiated fragment and returns it to the pager.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position).also { fragment ->
            fragment as Fragment
            // The cast throws if the created object is not a Fragment. The new fragment replaces
            // any earlier entry at the same position.
            fragments[position] = fragment
        }
    }
}
