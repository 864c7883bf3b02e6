/*
 * Contract for filling a banner view from a model that may be null.
 */
package com.tordetor.app.ui.football.detail.markets

interface EdgeBannerViewDelegate {
    fun render(model: com.tordetor.app.ui.common.edgecasebanner.EdgeCaseBannerUiModel?, container: android.view.View, mainText: android.widget.TextView)

}
