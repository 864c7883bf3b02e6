/*
 * Custom ConstraintLayout that inflates the no-pointer banner layout into itself and renders
 * models into it through EdgeBannerViewDelegateImpl. Both constructors run initView, so the
 * lateinit fields are set before bind can run.
 */
package com.tordetor.app.ui.football.detail.markets

class EdgeCaseBannerViewNoPointing : androidx.constraintlayout.widget.ConstraintLayout {

    lateinit var view: android.view.View
    lateinit var edgeBannerViewDelegate: com.tordetor.app.ui.football.detail.markets.EdgeBannerViewDelegate

    constructor(context: android.content.Context) : super(context) {
        initView(context)
    }

    constructor(
        context: android.content.Context,
        attrs: android.util.AttributeSet
    ) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: android.content.Context) {
        edgeBannerViewDelegate = com.tordetor.app.ui.football.detail.markets.EdgeBannerViewDelegateImpl(context)
        // Inflating with this as root attaches the layout and returns this view, so view is the
        // banner itself.
        view = android.view.LayoutInflater.from(context).inflate(
            com.tordetor.app.R.layout.red_tool_tip_banner_no_pointing,
            this
        )
    }

    /**
     * Looks up the main text view and passes it, the inflated view and the model to the delegate.
     */
    fun bind(model: com.tordetor.app.ui.common.edgecasebanner.EdgeCaseBannerUiModel?) {
        val and = findViewById<android.widget.TextView>(com.tordetor.app.R.id.edgeCaseBanner_main_text)
        edgeBannerViewDelegate.render(model, view, and)
    }
}
