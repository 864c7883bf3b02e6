/*
 * Shows a single-choice filter list of TipsAndTrendsFilter items through a ListAdapter. The
 * highlighted row is tracked by position rather than by item. setSelectedPosition rebinds the old
 * and new rows, and each bind restyles its row as selected or unselected inside a delayed
 * transition. Clicks go straight to each filter's own listener, and nothing in this adapter
 * changes the selection on click. Diffing treats filters with the same categoryGroupId as the same
 * item.
 */
package com.tordetor.app.ui.views.recommended.tips

import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.bet.recommended.TipsAndTrendsFilter
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.ViewUtils

class TrendingFilterAdapter(private val resourceUtils: AndroidResourceProvider) :
    ListAdapter<TipsAndTrendsFilter, TrendingFilterAdapter.FilterViewHolder>(TrendingFilterAdapter.FilterDiffCallback()) {

    /**
     * Defaults to the first row; because it is a position, it is not adjusted when submitList
     * reorders or removes items.
     */
    private var selectedPosition: Int = 0

    /**
     * [selectedPosition] getter.
     */
    fun getSelectedPosition() = selectedPosition

    /**
     * [selectedPosition] setter.
     * Will notify the item to replace its UI.
     */
    fun setSelectedPosition(value: Int) {
        val oldValue = selectedPosition
        selectedPosition = value
        // Both rows are notified so the old one loses its highlight and the new one gains it;
        // setting the same value just rebinds one row twice.
        notifyItemChanged(oldValue)
        notifyItemChanged(selectedPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.single_choice_horiz_filter_item, parent, false)
        return FilterViewHolder(view)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        // Passes the position so bind can compare it with selectedPosition.
        holder.bind(getItem(position), position)
    }


    /**
     * View holder class for [TrendingFilterAdapter].
     */
    inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Binds the data from [item] to the view.
         */
        fun bind(item: TipsAndTrendsFilter, position: Int) {
            itemView.findViewById<AppBoldTextView>(R.id.filterButton).text = item.name
            // The filter's own listener is attached, so the highlight moves only if something
            // calls setSelectedPosition.
            itemView.findViewById<AppBoldTextView>(R.id.filterButton).setOnClickListener(item.onClickListener)

            // Starting the transition before the style changes makes them animate instead of
            // switching at once.
            TransitionManager.beginDelayedTransition(itemView as ViewGroup)

            // The inner class reads the adapter's selectedPosition directly, so the style always
            // reflects the value at bind time.
            if (position == selectedPosition) {
                bindSelectedStyle()
            } else {
                bindUnselectedStyle()
            }
        }

        /**
         * Binds data for selected state.
         */
        private fun bindSelectedStyle() {
            // Background color
            itemView.findViewById<AppBoldTextView>(R.id.filterButton)
                .setBackgroundColor(resourceUtils.getColor(R.color.brandGreen))

            // Text color
            itemView.findViewById<AppBoldTextView>(R.id.filterButton)
                .setTextColor(resourceUtils.getColor(R.color.white))

            // Shadow
            itemView.findViewById<CardView>(R.id.trendingCategoryGroupButtonContainer)
                .cardElevation = ViewUtils.dpToPx(resourceUtils.context, 5f)
        }

        /**
         * Binds data for unselected state.
         */
        private fun bindUnselectedStyle() {
            // Background color
            itemView.findViewById<AppBoldTextView>(R.id.filterButton)
                .setBackgroundColor(resourceUtils.getColor(R.color.appGrey))

            // Text color
            itemView.findViewById<AppBoldTextView>(R.id.filterButton)
                .setTextColor(resourceUtils.getColor(R.color.dark))

            // Shadow
            itemView.findViewById<CardView>(R.id.trendingCategoryGroupButtonContainer)
                .cardElevation = ViewUtils.dpToPx(resourceUtils.context, 0f)
        }
    }

    /**
     * Diff util for comparing instances of [TipsAndTrendsFilter].
     */
    class FilterDiffCallback : DiffUtil.ItemCallback<TipsAndTrendsFilter>() {
        /**
         * Identity is the categoryGroupId, so a renamed filter in the same group is treated as the
         * same item and rebound in place.
         */
        override fun areItemsTheSame(oldItem: TipsAndTrendsFilter, newItem: TipsAndTrendsFilter): Boolean =
            oldItem.categoryGroupId == newItem.categoryGroupId

        /**
         * Uses == on the whole filter, so any difference that equals reports causes that row to
         * rebind.
         */
        override fun areContentsTheSame(oldItem: TipsAndTrendsFilter, newItem: TipsAndTrendsFilter): Boolean =
            oldItem == newItem
    }
}
