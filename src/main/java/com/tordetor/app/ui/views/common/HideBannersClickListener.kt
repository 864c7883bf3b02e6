package com.tordetor.app.ui.views.common

import android.view.View

/**
 * Class used when on click logic is done, when banner button is clicked
 */
internal class HideBannersClickListener(private val bannersCarouselView: BannersCarouselView) : View.OnClickListener {
    override fun onClick(v: View) {
        // The view switches to the button even when no callback is set.
        bannersCarouselView.showOnlyBannerButton()
        // The callback is only invoked once it has been assigned
        val callback = try {
            // Reading the property before assignment throws, and that case is treated as having no
            // callback.
            bannersCarouselView.hideBannersClickCallback
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        callback?.invoke()
    }
}
