/*
 * Shows a list of football view items in a RecyclerView and diffs updates by item id. Each item's
 * type becomes a view type through the ordinal of FootballContentType. onCreateViewHolder turns
 * that ordinal back into the enum, which inflates the layout and builds the holder. Binding then
 * picks a path by holder class: base holders get the item and its position, while banner holders
 * get the banners and collapse callbacks. These callbacks flip the item's collapse flag before
 * calling the outer hide or show callback.
 */
package com.tordetor.app.ui.views.football

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.ui.main.home.banner.BannerAdapter
import com.tordetor.app.ui.main.home.banner.BannerType
import com.tordetor.app.ui.main.home.banner.BannerViewItem
import com.tordetor.app.ui.views.football.adapter.holders.FootballBaseViewHolder
import com.tordetor.app.ui.views.football.items.FootballAdapterSettings
import com.tordetor.app.ui.views.football.items.FootballBannersViewItem
import com.tordetor.app.ui.views.football.items.FootballContentType
import com.tordetor.app.ui.views.football.items.FootballViewItem
import com.tordetor.app.ui.views.racing.ExpandableBannerViewHolder
import com.tordetor.app.utils.common.AndroidResourceProvider

class FootballContentAdapter(
    private val footballContentTypeSettings: FootballAdapterSettings,
    private val resourceUtils: AndroidResourceProvider,
    private val screenName: String,
    private val bannersClickCallback: (BannerViewItem, BannerType, BannerAdapter) -> Unit,
    private val hideBannersClickCallback: () -> Unit,
    private val showBannersClickCallback: () -> Unit
) : ListAdapter<FootballViewItem, RecyclerView.ViewHolder>(diffCallback) {

    companion object {
        /**
         * Rows count as the same row when their ids match, so a row keeps its holder while its
         * contents change; contents are compared with equals.
         */
        private val diffCallback: DiffUtil.ItemCallback<FootballViewItem> = object : DiffUtil.ItemCallback<FootballViewItem>() {
            override fun areContentsTheSame(oldItem: FootballViewItem, newItem: FootballViewItem): Boolean = oldItem == newItem

            override fun areItemsTheSame(oldItem: FootballViewItem, newItem: FootballViewItem): Boolean = oldItem.id == newItem.id
        }
    }

    /**
     * valueOf throws IllegalArgumentException when the type's name has no matching
     * FootballContentType constant.
     */
    override fun getItemViewType(position: Int): Int {
        // The item's type is mapped by name onto the view type enum
        return FootballContentType.valueOf(getItem(position).type.name).ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val footballContentItem = getItem(position)
        if (holder is FootballBaseViewHolder) holder.setData(footballContentItem, position)
        else if (holder is ExpandableBannerViewHolder) {
            // The cast requires every item whose view type makes an ExpandableBannerViewHolder to
            // be a FootballBannersViewItem; any other item throws ClassCastException.
            with(footballContentItem as FootballBannersViewItem) {
                holder.bindBanners(
                    banners,
                    bannersClickCallback,
                    {
                        // The flag is stored on the item itself, so a later rebind of this
                        // position passes the updated collapsed state into bindBanners.
                        shouldCollapseBanners = true
                        hideBannersClickCallback()
                    },
                    {
                        shouldCollapseBanners = false
                        showBannersClickCallback()
                    },
                    shouldCollapseBanners,
                    screenName
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Reverses getItemViewType: the ordinal indexes back into values(), and every holder
        // receives the shared settings and resource provider.
        val type = FootballContentType.values()[viewType]
        return LayoutInflater.from(parent.context).inflate(type.layoutResId, parent, false).let {
            type.createViewHolder(it, footballContentTypeSettings, resourceUtils)
        }
    }
}
