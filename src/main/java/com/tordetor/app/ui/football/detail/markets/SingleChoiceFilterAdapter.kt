/*
 * Backs a row of single-choice filter buttons and stores the choice as a marketGroupId rather than
 * a position. Every change to the items or to the selection calls notifyDataSetChanged, so each
 * visible holder rebinds and restyles itself against selectedId. A tap first updates the
 * selection, then hands the item to its own onSelectCallback.
 */
package com.tordetor.app.ui.football.detail.markets

import android.content.res.Resources
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.ViewUtils
import kotlinx.android.synthetic.main.single_choice_horiz_filter_item.view.*

class SingleChoiceFilterAdapter(
    private val resourceUtils: AndroidResourceProvider
) : RecyclerView.Adapter<SingleChoiceFilterAdapter.SingleChoiceFilterViewHolder>() {

    var items = listOf<MarketFilterItem>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // Starts at 0, and selectItemAt falls back to 0 for a position outside the list.
    var selectedId: Long = 0
        private set

    // indexOfFirst yields -1, not null, when no item carries the selected id.
    fun findSelectedPosition(): Int? =
        items.indexOfFirst { it.marketGroupId == selectedId }

    fun selectItemAt(position: Int) {
        // With three items, position 5 gives null from getOrNull, so the selection becomes 0. The
        // rebind runs even if the id is unchanged.
        selectedId = items.getOrNull(position)?.marketGroupId ?: 0
        notifyDataSetChanged()
    }

    // Returns `true` if the selection has changed.
    fun setSelectedId(newSelectedId: Long): Boolean {
        if (newSelectedId == selectedId) {
            return false
        }
        selectedId = newSelectedId
        notifyDataSetChanged()
        return true
    }

    fun insertItem(position: Int, newItem: MarketFilterItem) {
        // A copy is needed because items is read-only, and reassigning it triggers the setter's
        // rebind. The position must lie in 0..size, or add throws.
        val itemsCopy = items.toMutableList()
        itemsCopy.add(position, newItem)
        items = itemsCopy
    }

    override fun getItemCount(): Int =
        items.size

    override fun onBindViewHolder(holder: SingleChoiceFilterViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleChoiceFilterViewHolder {

        return SingleChoiceFilterViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.single_choice_horiz_filter_item, parent, false)
        )
    }

    inner class SingleChoiceFilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: MarketFilterItem, position: Int) {

            itemView.filterButton.text = item.name

            itemView.filterButton.setOnClickListener {
                // The selection is stored before the callback runs, so the callback sees the new
                // id. The callback fires even when this button was already selected.
                setSelectedId(item.marketGroupId)
                item.onSelectCallback(item)
            }

            // Fixes the height at 30 dp using the system display density, giving 60 px at density
            // 2.0.
            itemView.filterButton.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (30 * Resources.getSystem().displayMetrics.density).toInt()
            )

            // Animates the colour and elevation changes applied just below.
            TransitionManager.beginDelayedTransition(itemView as ViewGroup)

            if (item.marketGroupId == selectedId) applySelectedStyle()
            else applyUnselectedStyle()
        }

        private fun applySelectedStyle() {
            itemView.filterButton.setBackgroundColor(resourceUtils.getColor(R.color.brandGreen))
            itemView.filterButton.setTextColor(resourceUtils.getColor(R.color.white))
            itemView.trendingCategoryGroupButtonContainer.cardElevation =
                ViewUtils.dpToPx(itemView.context, 5f)
        }

        private fun applyUnselectedStyle() {
            itemView.filterButton.setBackgroundColor(resourceUtils.getColor(R.color.appGrey))
            itemView.filterButton.setTextColor(resourceUtils.getColor(R.color.dark))
            itemView.trendingCategoryGroupButtonContainer.cardElevation =
                ViewUtils.dpToPx(itemView.context, 0f)
        }
    }
}
