/*
 * Tells DiffUtil how to match banner rows. A row keeps its identity only when the whole data class
 * is equal, and its contents are then judged by title.
 */
package com.tordetor.app.ui.main.home.banner

import androidx.recyclerview.widget.DiffUtil

class BannerDiffCallback : DiffUtil.ItemCallback<BannerViewItem>() {

    override fun areItemsTheSame(oldItem: BannerViewItem, newItem: BannerViewItem): Boolean {
        return oldItem == newItem
    }

    /**
     * DiffUtil only asks this for pairs that areItemsTheSame accepted. Those pairs are fully
     * equal, so their titles always match.
     */
    override fun areContentsTheSame(oldItem: BannerViewItem, newItem: BannerViewItem): Boolean {
        return oldItem.title == newItem.title
    }

}
