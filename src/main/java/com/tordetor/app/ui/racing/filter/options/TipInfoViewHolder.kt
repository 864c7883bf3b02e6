/*
 * Binds an info row's title and body text from an InfoItem; other item types leave the views
 * unchanged.
 */
package com.tordetor.app.ui.racing.filter.options

import android.view.View
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.racing.details.tips.ContentItem
import com.tordetor.app.ui.racing.details.tips.InfoItem
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.AndroidResourceProvider

class TipInfoViewHolder(
    itemView: View, resourceUtils: AndroidResourceProvider,
    imageService: ImageLoader
) : BaseTipViewHolder<ContentItem>(itemView, resourceUtils, imageService) {
    override fun bind(
        data: ContentItem,
        selectedBetsListener: SelectedBetsListener,
        onBetSelected: BetClickListener,
    ) {
        if (data is InfoItem) {
            // Only a null title with a positive position loads the title from a resource; a null
            // title with position 0 or less takes the else branch and sets null text, and any
            // non-null title is shown as is.
            if (data.title == null && data.position > 0) {
                // No title text: position is used as a string resource id
                itemView.findViewById<AppMediumTextView>(R.id.tip_title_text).setText(data.position)
            } else {
                itemView.findViewById<AppMediumTextView>(R.id.tip_title_text).text = data.title
            }
            itemView.findViewById<AppRegularTextView>(R.id.tip_info_text).text = data.text
        }
    }
}
