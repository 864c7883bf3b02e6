/*
 * Sends a tap on the promo offer button to the banner action callback with the bound banner and
 * position, and null type and category.
 */
package com.tordetor.app.ui.main.home.banner

import android.view.View
import app.categories.Category

internal class OfferClickListener(
    private val onBannerActionClickListener: (BannerViewItem, position: Int, BannerType?, category: Category?) -> Unit,
    private val banner: BannerViewItem,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        onBannerActionClickListener(banner, position, null, null)
    }
}
