/*
 * Base for the tips list's row holders: it keeps the resource provider and image loader for
 * subclasses and declares the one bind entry point each row type implements.
 */
package com.tordetor.app.ui.racing.filter.options

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoader
import com.tordetor.app.ui.racing.details.tips.ContentItem
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.utils.common.AndroidResourceProvider

abstract class BaseTipViewHolder<in T : ContentItem>(
    itemView: View,
    val resourceUtils: AndroidResourceProvider,
    val imageService: ImageLoader
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Receives the row's item plus the shared bet selection state and click callback on every
     * bind.
     */
    abstract fun bind(
        data: T, selectedBetsListener: SelectedBetsListener,
        onBetSelected: BetClickListener,
    )
}
