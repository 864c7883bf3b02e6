/*
 * Holds the shared sort-header behaviour for lists: each SortField pairs a clickable row with a
 * label and an arrow whose tag records the direction. SortFieldUtils.initFields stores the fields
 * on the Sortable and attaches click listeners. A tap hides the other arrows, then flips or shows
 * the tapped arrow. It then runs that field's sort function on the current data with the arrow's
 * direction, hands the result to updateDataFunction and logs an analytics event.
 */
package com.tordetor.app.ui.views.racecard

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.analytics.AnalyticsTracker
import app.text.event.AnalyticsEvent
import com.tordetor.app.R

interface Sortable<T> {
    var fields: List<SortField<T>>
    val updateDataFunction: (List<T>?) -> Unit
    val getDataFunction: () -> List<T>?
    val hiddenVisibility: Int
    val isSortEnabled: Boolean
    val isHighlightEnabled: Boolean
    val defaultSortIndex: Int
    val isAscending: Boolean

    val trackingLabel: String

    class SortField<T>(
        val view: View?,
        val iconView: TextView?,
        val sortIcon: ImageView?,
        var sortFunction: ((List<T>?, Boolean) -> List<T>?)?,
        val trackingLabel: String
    ) {
        /**
         * Resets the arrow to down before hiding it, so while hidden its tag reads descending and
         * isAscendingIcon is false.
         */
        fun setInactive(hiddenVisibility: Int) {
            showDescendingIcon()
            sortIcon?.visibility = hiddenVisibility
            iconView?.setTypeface(null, Typeface.NORMAL)
        }

        fun setActive(boldText: Boolean) {
            // Without an arrow nothing changes, not even the bold label; a visible arrow flips
            // direction based on its tag, and a hidden one is shown pointing down.
            if (sortIcon == null) return
            sortIcon.takeIf { it.visibility == View.VISIBLE }?.apply {
                if (tag == R.drawable.ic_arrow_down) {
                    showAscendingIcon()
                } else {
                    showDescendingIcon()
                }
            } ?: showDescendingIcon()

            if (boldText) {
                // Keeps the current typeface family and only adds bold; setInactive sets it back
                // to normal.
                iconView?.setTypeface(iconView.typeface, Typeface.BOLD)
            }
        }

        fun showAscendingIcon() {
            sortIcon?.setImageResource(R.drawable.ic_arrow_up)
            sortIcon?.tag = R.drawable.ic_arrow_up
            sortIcon?.visibility = View.VISIBLE
        }

        fun showDescendingIcon() {
            sortIcon?.setImageResource(R.drawable.ic_arrow_down)
            sortIcon?.tag = R.drawable.ic_arrow_down
            sortIcon?.visibility = View.VISIBLE
        }

        /**
         * Reads the drawable id stored in the tag; false when there is no arrow or no tag yet.
         */
        val isAscendingIcon: Boolean
            get() {
                return sortIcon?.tag?.equals(R.drawable.ic_arrow_up) ?: false
            }
    }

    object SortFieldUtils {
        fun <T> initFields(sortable: Sortable<T>, fields: List<SortField<T>>) {
            sortable.fields = fields

            fields.forEachIndexed { index, sortField ->
                sortField.view?.apply {
                    setOnClickListener {
                        applySelection(sortable, sortField)
                        trackSelection(sortable, sortField)
                    }
                }
                // Only the default field gets an initial arrow, and only when isAscending is
                // false; the other fields keep their current arrow state.
                if (sortable.defaultSortIndex == index && !sortable.isAscending) {
                    sortField.showAscendingIcon()
                }
            }
        }

        private fun <T> deselectOthers(sortable: Sortable<T>, sortIcon: View?) {
            // Fields are matched by arrow view reference, so the tapped field is left alone while
            // all others are reset.
            sortable.fields.filter { it.sortIcon != sortIcon }.forEach { it.setInactive(sortable.hiddenVisibility) }
        }

        private fun <T> applySelection(sortable: Sortable<T>, field: SortField<T>) {
            // Deselecting first matters because setInactive rewrites arrow tags; the direction is
            // read only after setActive has flipped it, so the sort follows the arrow now shown.
            deselectOthers(sortable, field.sortIcon)
            field.setActive(sortable.isHighlightEnabled)
            val list = field.sortFunction?.invoke(sortable.getDataFunction(), field.isAscendingIcon)

            sortable.updateDataFunction.invoke(list)
        }

        private fun <T> trackSelection(sortable: Sortable<T>, field: SortField<T>) {
            // Returns early only when sorting is disabled and the field has no label; otherwise an
            // event is sent whenever the Sortable has a label, even if the field's label is blank.
            if (!sortable.isSortEnabled && field.trackingLabel.isBlank()) {
                return
            }
            if (sortable.trackingLabel.isNotBlank()) {
                AnalyticsTracker.track(
                    AnalyticsEvent(sortable.trackingLabel, field.trackingLabel)
                )
            }
        }
    }
}
