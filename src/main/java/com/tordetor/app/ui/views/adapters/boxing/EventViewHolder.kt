/*
 * Binds a boxing sub-event row: date, title and time text, a separator hidden for the selected
 * item, an image loaded through the ImageLoader, and a bookmaker edge-case banner. Taps on the row
 * container report the sub-event id to onEventClicked. Taps on the banner pass its bookmaker codes
 * to edgeCaseRedBannerClicked. Items that are not a BoxingSubeventCellViewModel are ignored and
 * the views keep their earlier content.
 */
package com.tordetor.app.ui.views.adapters.boxing

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.model.EdgeCaseBanner
import app.racing.cards.cell.ContentItem
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.boxing.cell.BoxingSubeventCellViewModel
import com.tordetor.app.ui.common.edgecasebanner.EdgeCaseBannerUiModel
import com.tordetor.app.ui.football.detail.markets.EdgeCaseBannerViewPointingBottom
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView

class EventViewHolder(
    itemView: View,
    private val imageService: ImageLoader,
    val onEventClicked: ((Long) -> Unit)?,
    private val edgeCaseRedBannerClicked:(List<String>) -> Unit
) : ItemViewHolder(itemView) {

    override fun bind(item: ContentItem) {
        when (item){
            is BoxingSubeventCellViewModel ->  bindEvent(item)
        }
    }

    private fun bindEvent(viewModel: BoxingSubeventCellViewModel) {
        itemView.findViewById<AppRegularTextView>(R.id.titleTextView).text = viewModel.text
        itemView.findViewById<AppRegularTextView>(R.id.dayTextView).text = viewModel.dayOfMonth
        itemView.findViewById<AppRegularTextView>(R.id.daySuffixTextView).text = viewModel.daySuffix
        itemView.findViewById<AppRegularTextView>(R.id.dayOfTheWeekTextView).text = viewModel.weekday
        itemView.findViewById<AppMediumTextView>(R.id.timeTextView).text = viewModel.time
        itemView.findViewById<View>(R.id.separatorView).visibility =
            if (viewModel.isSelected) View.INVISIBLE else View.VISIBLE
        // The view model's subtitle field is passed as the image URL.
        imageService.loadUrl(viewModel.subtitle, itemView.findViewById<ImageView>(R.id.tvImageView))

        itemView.findViewById<ConstraintLayout>(R.id.containerLayout).setOnClickListener {
            // The listener is set even when onEventClicked is null, in which case the tap does
            // nothing.
            onEventClicked?.invoke(viewModel.subeventId)
        }

        bindEdgeCaseBanner(
            itemView.findViewById(R.id.edgeCaseBanner),
            viewModel.subevent
        )
    }

    private fun bindEdgeCaseBanner(
        edgeCaseBannerView: EdgeCaseBannerViewPointingBottom,
        edgeCaseBanner: EdgeCaseBanner?
    ) {
        // A null banner is bound as null, so a banner from an earlier item does not stay on this
        // row.
        edgeCaseBanner?.run {
            edgeCaseBannerView.bind(
                EdgeCaseBannerUiModel(
                    background = R.drawable.ic_red_tool_tip_left,
                    codes = this.availableBookMakers,
                    textId = R.string.edge_case_bookmakers_event_text,
                    function = edgeCaseRedBannerClicked
                )
            )
        } ?: edgeCaseBannerView.bind(null)
    }
}
