/*
 * Renders an edge-case banner. A non-null model sets the container's background, click action,
 * visibility and two-part text with an underlined second part. A null model hands the container to
 * gone().
 */
package com.tordetor.app.ui.football.detail.markets

import com.tordetor.app.common.view.gone
import com.tordetor.app.utils.common.view.makeSecondTextUnderLine

class EdgeBannerViewDelegateImpl(private val context: android.content.Context) : com.tordetor.app.ui.football.detail.markets.EdgeBannerViewDelegate {
    override fun render(model: com.tordetor.app.ui.common.edgecasebanner.EdgeCaseBannerUiModel?, container: android.view.View, mainText: android.widget.TextView) {
        if (model != null) {
            container.setBackgroundResource(model.background)
            // The listener calls the model's own function with the model's codes at the moment of
            // the click.
            container.setOnClickListener { model.function(model.codes) }
            container.visibility = android.view.View.VISIBLE
            val first = context.getString(model.textId)
            val second = context.getString(model.textUnderLined)
            mainText.makeSecondTextUnderLine(first, second)
        } else {
            // Only a later render with a non-null model sets the container VISIBLE again.
            container.gone()
        }
    }
}
