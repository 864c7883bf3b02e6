/*
 * Defines the single binding call shared by recommended-offer view holders, so an adapter can bind
 * any subclass the same way.
 */
package com.tordetor.app.ui.offershub.recommendedoffers

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.ui.main.home.banner.BannerType
import kotlinx.android.extensions.LayoutContainer

abstract class BaseOfferViewHolder(override val containerView: View) :
    RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * Implementations get the adapter position and report taps through onBannerActionClicked,
     * whose BannerType argument may be null.
     */
    abstract fun bind(
        position: Int,
        itemSpacing: Int,
        uiRecommendedOffer: UiRecommendedOffer,
        expandedViewFlag: Int,
        onBannerActionClicked: (
            position: Int,
            uiRecommendedOffer: UiRecommendedOffer,
            bannerActionType: BannerType?
        ) -> Unit
    )
}
