/*
 * Bundles the image loader, the bet-selection and adapter listeners and two callbacks, so that
 * FootballContentType.createViewHolder can give each view holder what it needs from one object.
 */
package com.tordetor.app.ui.views.football.items

import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.football.FootballAdapterListener
import app.image.loader.ImageLoader

class FootballAdapterSettings(
    val imageService: ImageLoader,
    val selectedBetsListener: SelectedBetsListener,
    val footballAdapterListener: FootballAdapterListener,
    val redEdgeCasesBannerActionFunction: (List<String>) -> Unit,
    val isPreferredBookmakerFunction: (String) -> Boolean,
)
