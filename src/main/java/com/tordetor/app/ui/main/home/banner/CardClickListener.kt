/*
 * Sends a tap on a banner card to the banner action callback with the banner and position captured
 * at bind time, and null type and category.
 */
package com.tordetor.app.ui.main.home.banner

import android.view.View
import app.categories.Category

internal class CardClickListener(
    private val onBannerActionClickListener: (BannerViewItem, position: Int, BannerType?, category: Category?) -> Unit,
    private val banner: BannerViewItem,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        onBannerActionClickListener(banner, position, null, null)
    }
}
