/*
 * Banner variant with a bottom pointer. Its only constructor requires an AttributeSet, as used
 * when it is inflated from XML. The init block fills the lateinit fields before bind can use them.
 */
package com.tordetor.app.ui.football.detail.markets

class EdgeCaseBannerViewPointingBottom(
    context: android.content.Context,
    attrs: android.util.AttributeSet
) : androidx.constraintlayout.widget.ConstraintLayout(context, attrs) {

    lateinit var view: android.view.View
    lateinit var edgeBannerViewDelegate: com.tordetor.app.ui.football.detail.markets.EdgeBannerViewDelegate

    init {
        initView(context)
    }

    private fun initView(context: android.content.Context) {
        edgeBannerViewDelegate = com.tordetor.app.ui.football.detail.markets.EdgeBannerViewDelegateImpl(context)
        // Because this is the root, the layout is attached and view is this banner itself.
        view = android.view.LayoutInflater.from(context).inflate(
            com.tordetor.app.R.layout.red_tool_tip_banner_pointing_bottom,
            this
        )
    }

    /**
     * Finds the main text view and lets the delegate show or hide the banner for the model.
     */
    fun bind(model: com.tordetor.app.ui.common.edgecasebanner.EdgeCaseBannerUiModel?) {
        val and = findViewById<android.widget.TextView>(com.tordetor.app.R.id.edgeCaseBanner_main_text)
        edgeBannerViewDelegate.render(model, view, and)
    }
}
