/*
 * Renders category groups as a RecyclerView list. ListAdapter diffs each submitted list with
 * ItemDiffCallback, onCreateViewHolder inflates the row layout, and onBindViewHolder hands the
 * item, the shared image loader and the click callback to the holder's bind. Holders keep no state
 * beyond their views, so bind rewrites every view it touches.
 */
package com.tordetor.app.ui.offershub.boosts.categories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import app.image.loader.ImageLoader
import kotlinx.android.synthetic.main.boost_category_list_item.view.*

class BoostCategoriesAdapter(
    private val imageLoader: ImageLoader,
    private val onClickListener: (BoostAndRabCategoryItem) -> Unit
) : ListAdapter<BoostAndRabCategoryItem, BoostCategoriesAdapter.BoostCategoryViewHolder>(
    ItemDiffCallback()
) {
    class BoostCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(imageLoader: ImageLoader, item: BoostAndRabCategoryItem, onClickListener: (BoostAndRabCategoryItem) -> Unit) {
            imageLoader.loadUrl(item.categoryGroupLogo, itemView.logoView)
            // Capitalizes each word of the lower-cased group name
            itemView.labelView.text =
                item.categoryGroupName.toLowerCase().split(" ").map { it.capitalize() }.joinToString(" ")

            // Both branches set visibility explicitly because a recycled holder keeps whatever its
            // last item left. A count of 0 hides the number and its icon; any other value, for
            // example 3, shows "3" with the icon.
            if (item.boostsCount == 0) {
                itemView.boostsCountView.gone()
                itemView.boostsCounterDrawableView.gone()
            } else {
                itemView.boostsCountView.text = item.boostsCount.toString()
                itemView.boostsCountView.show()
                itemView.boostsCounterDrawableView.show()
            }

            // Same rule as for boosts, applied independently, so a row may show either counter,
            // both or neither.
            if (item.rabsCount == 0) {
                itemView.rabsCountView.gone()
                itemView.rabsCounterDrawableView.gone()
            } else {
                itemView.rabsCountView.text = item.rabsCount.toString()
                itemView.rabsCountView.show()
                itemView.rabsCounterDrawableView.show()
            }

            // The listener is replaced on each bind, so the callback receives this row's current
            // item rather than one from an earlier binding.
            itemView.setOnClickListener { onClickListener(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoostCategoryViewHolder {
        return BoostCategoryViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.boost_category_list_item, parent, false)
        )
    }

    override fun onBindViewHolder(holderAndRabs: BoostCategoryViewHolder, position: Int) {
        holderAndRabs.bind(imageLoader, getItem(position), onClickListener)
    }
}
