/*
 * Bundles the image loader and listeners an adapter needs into one object. The item-click selector
 * and card listener may be null, so users must handle their absence.
 */
package com.tordetor.app.ui.views.banners

import app.image.loader.ImageLoader
import com.tordetor.app.ui.views.common.ScrollableSelector
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.events.ItemActionListener
import com.tordetor.app.ui.views.events.SportsEventListener

class SportsAdapterDependencies(
    val imageService: ImageLoader,
    val selectedBetsListener: SelectedBetsListener,
    val sportsAdapterListener: ItemActionListener,
    val onItemClick : ScrollableSelector<SportsHeader, ListItem>?,
    val cardListener: SportsEventListener?
)
