/*
 * Enables long-press drag reordering of bookmaker rows and disables swiping. Each move step swaps
 * the two rows in BookieListAdapter. When the drag ends, the row returns to full opacity, the
 * adapter persists the new order and an analytics event with the dragged bookmaker's code is sent.
 * Starting a drag dims the row and fires a short vibration when a vibrator was supplied.
 */
package com.tordetor.app.ui.views.adapters.dravenor

import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.text.event.AnalyticsEvent
import com.tordetor.app.ui.views.dravenor.BookmakerCellViewHolder

class BookieReorderTouchHelper(callback: BookieReorderCallback) : ItemTouchHelper(callback) {

    /**
     * Drags are allowed toward START and END, along the horizontal axis, and the swipe directions
     * are 0.
     */
    class BookieReorderCallback(
        private val vibrator: Vibrator?
    ) : ItemTouchHelper.SimpleCallback(ItemTouchHelper.START or ItemTouchHelper.END, 0) {
        override fun isLongPressDragEnabled(): Boolean = true
        override fun isItemViewSwipeEnabled(): Boolean = false

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                // Half opacity marks the dragged row, and clearView restores it.
                viewHolder?.itemView?.alpha = 0.5f
                // Vibrate with a single shot effect with default amplitude
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // VibrationEffect needs API 26, so older devices use the duration-only call;
                    // both vibrate for 100 ms.
                    vibrator?.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    vibrator?.vibrate(100L)
                }
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            // Runs once when the gesture ends, so the order is saved once per drag rather than on
            // every move step.
            viewHolder.itemView.alpha = 1.0f

            // Once the user has finished re-ordering the list, persist the new order
            (recyclerView.adapter as? BookieListAdapter)?.persistOrder()

            // Track user re-ordering
            if (viewHolder is BookmakerCellViewHolder) {
                val bookieName = viewHolder.bookieCode
                // No event is sent when the holder has no code.
                if (bookieName != null) {
                    AnalyticsTracker.trackEvent(AnalyticsEvent("Bookie_Reorder", bookieName))
                }
            }
        }
        /**
         * Returns true even when the adapter skipped the swap or is not a BookieListAdapter.
         */
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            (recyclerView.adapter as? BookieListAdapter)?.moveItem(viewHolder.adapterPosition, target.adapterPosition)
            return true
        }

        /**
         * Left empty because swiping is disabled.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
    }
}
