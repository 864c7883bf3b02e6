/*
 * Lists the row kinds of the sports list and maps each to its layout resource and view holder. TWO
 * and THREE share one layout and get button view holders wired with the image loader, bet and
 * event listeners, banner-click callback and bookmaker check. HEADER and BANNERS holders take only
 * the view. Both mappings are exhaustive when expressions, so adding a constant requires a branch
 * in each.
 */
package com.tordetor.app.ui.views.banners

import android.view.View
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.events.SportsEventListener
import com.tordetor.app.ui.views.league.header.BaseItemHolder
import com.tordetor.app.ui.views.league.header.HeaderViewHolder
import com.tordetor.app.ui.views.league.header.ThreeButtonViewHolder
import com.tordetor.app.ui.views.league.header.TwoButtonViewHolder
import com.tordetor.app.ui.views.racing.ExpandableBannerViewHolder

enum class SportsViewType {
    HEADER,
    TWO,
    THREE,
    BANNERS;

    val layoutRes: Int
        get() = when (this) {
            TWO, THREE -> R.layout.fragment_group_of_item
            HEADER -> R.layout.fragment_group_of_item_header
            BANNERS -> R.layout.banners_carousel_item
        }


    /**
     * The view passed in should be inflated from this same constant's layoutRes. The listeners may
     * be null, and HEADER and BANNERS ignore every argument except the view.
     */
    fun createViewHolder(
        view: View,
        imageService: ImageLoader,
        selectedBetsListener: SelectedBetsListener?,
        sportsEventListener: SportsEventListener?,
        edgeCaseBannerClicked: (List<String>) -> Unit,
        isPreferredBookmakerFunction: (String) -> Boolean,
    ): BaseItemHolder = when (this) {

        TWO -> {
            TwoButtonViewHolder(
                itemView = view,
                imageService = imageService,
                betSelector = selectedBetsListener,
                listener = sportsEventListener,
                edgeCaseBannerClicked = edgeCaseBannerClicked,
                isPreferredBookmakerFunction = isPreferredBookmakerFunction
            )
        }

        THREE -> {
            ThreeButtonViewHolder(
                itemView = view,
                imageService = imageService,
                betSelector = selectedBetsListener,
                listener = sportsEventListener,
                edgeCaseBannerClicked = edgeCaseBannerClicked,
                isPreferredBookmakerFunction = isPreferredBookmakerFunction
            )
        }
        HEADER -> {
            HeaderViewHolder(view)
        }

        BANNERS -> {
            ExpandableBannerViewHolder(view)
        }

    }

}
