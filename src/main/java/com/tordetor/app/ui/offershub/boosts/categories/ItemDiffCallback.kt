/*
 * Both callbacks compare category items by full data-class equality, so a changed count makes it a
 * different item rather than an in-place update.
 */
package com.tordetor.app.ui.offershub.boosts.categories

import androidx.recyclerview.widget.DiffUtil

class ItemDiffCallback : DiffUtil.ItemCallback<BoostAndRabCategoryItem>() {
    override fun areItemsTheSame(oldItem: BoostAndRabCategoryItem, newItem: BoostAndRabCategoryItem) = oldItem == newItem
    override fun areContentsTheSame(oldItem: BoostAndRabCategoryItem, newItem: BoostAndRabCategoryItem) = oldItem == newItem
}
