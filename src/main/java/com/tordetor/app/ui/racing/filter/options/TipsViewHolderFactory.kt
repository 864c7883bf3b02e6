/*
 * Maps each tip content type to the view holder that renders it, so an adapter can create a holder
 * from the type alone. Expandable rows get the child selector and check listener for nested
 * selection, prediction rows get resources, images and the bookmaker test, and info rows get only
 * resources and images.
 */
package com.tordetor.app.ui.racing.filter.options

import android.view.View
import app.image.loader.ImageLoader
import com.tordetor.app.ui.racing.details.tips.ContentItem
import com.tordetor.app.ui.racing.details.tips.ContentType
import com.tordetor.app.ui.views.common.ChildSelector
import com.tordetor.app.ui.views.common.OnItemCheckedListener
import com.tordetor.app.utils.common.AndroidResourceProvider

object TipsViewHolderFactory {
    fun createViewHolder(
        type: ContentType,
        itemView: View,
        tipsAdapterListener: ChildSelector<ContentItem>,
        onItemCheckedListener: OnItemCheckedListener?,
        resourceUtils: AndroidResourceProvider,
        imageService: ImageLoader,
        isPreferredBookmakerFunction: (String) -> Boolean
    ): BaseTipViewHolder<ContentItem> {
        // The when covers every ContentType with no else branch, so adding a type stops
        // compilation until a holder is mapped here.
        return when (type) {
            ContentType.EXPANDABLE -> TipDetailViewHolder(itemView, tipsAdapterListener, onItemCheckedListener, resourceUtils, imageService, isPreferredBookmakerFunction)
            ContentType.PREDICTION -> TipPredictionViewHolder(itemView, resourceUtils, imageService, isPreferredBookmakerFunction)
            ContentType.INFO -> TipInfoViewHolder(itemView, resourceUtils, imageService)
        }
    }
}
