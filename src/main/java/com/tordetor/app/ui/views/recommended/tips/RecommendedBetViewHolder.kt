/*
 * Fills one recommended-bet row: an edge-case banner, the bet and market name with an optional
 * tinted category icon, the sub-event name with its date and time, an odds button, and a rank
 * badge for the first three rows. The adapter calls bind on every (re)bind, and each call sets or
 * hides every view it touches, because rows are recycled. The odds button is configured through
 * BetButtonBinder with the latest bet from updatedBetFetcher, and its tag carries a BetOddsItem
 * that points back to this holder. Category icons load asynchronously into CategoryLogoTarget,
 * which rewrites the name text once the drawable arrives.
 */
package com.tordetor.app.ui.views.recommended.tips

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.common.edgecasebanner.EdgeCaseBannerUiModel
import com.tordetor.app.ui.football.detail.markets.EdgeCaseBannerViewPointingBottom
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.text.AnimatedOddsButton
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.SizedDrawableTarget
import com.tordetor.app.utils.common.ViewUtils
import com.tordetor.domain.model.response.tordetor.market.Bet
import app.bet.model.BetOddsItem
import app.image.loader.ImageLoader
import app.model.EdgeCaseBanner
import app.bet.recommended.BetDetail
import app.bet.recommended.RecommendedBet
import app.text.DateUtils as DateFormatter
import java.util.Locale

internal class RecommendedBetViewHolder(
    itemView: View,
    private val imageService: ImageLoader,
    private val resourceUtils: AndroidResourceProvider,
    private val onBetSelected: BetClickListener,
    private val selectedBetsListener: SelectedBetsListener,
    private val updatedBetFetcher: (BetDetail) -> Bet?,
    private val redEdgeCasesBannerActionFunction: (List<String>) -> Unit,
    private val isPreferredBookmakerFunction: (String) -> Boolean
) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * The string resource is used as a format pattern with the given number, formatted with a
     * fixed UK locale so the number does not follow the device locale.
     */
    private fun formatTrendingBadge(position: Int): String {
        return String.format(
            Locale.UK,
            resourceUtils.getString(R.string.top_trending_badge_text),
            position
        )
    }

    /**
     * Binds null when there is no banner model, so a recycled row does not keep the banner of a
     * previous item.
     */
    private fun bindEdgeCaseBanner(
        viewToShowOn: EdgeCaseBannerViewPointingBottom,
        edgeCaseBannerDomainModel: EdgeCaseBanner?
    ) {
        edgeCaseBannerDomainModel?.let {
            viewToShowOn.bind(
                EdgeCaseBannerUiModel(
                    R.drawable.ic_red_tool_tip_bottom_right,
                    edgeCaseBannerDomainModel.availableBookMakers,
                    function = redEdgeCasesBannerActionFunction
                )
            )
        } ?: viewToShowOn.bind(null)
    }

    fun bind(item: RecommendedBet, position: Int, logosEnabled: Boolean) {
        val edgeCaseBannerViewPointingBottom: EdgeCaseBannerViewPointingBottom =
            itemView.findViewById(R.id.red_tool_tip_banner)
        // Runs before the details check below, so the banner is updated even when the rest of the
        // row is skipped.
        bindEdgeCaseBanner(edgeCaseBannerViewPointingBottom, item.edgeCaseBannerDomainModel)

        // With no bet details, only the banner is updated for this item.
        val betDetails = item.getBetDetails() ?: return
        val betName = betDetails.betName
        val marketName = betDetails.marketName
        val betNameMarket = "$betName - $marketName"
        val betNameMarketView: AppBoldTextView = itemView.findViewById(R.id.recommendedBetNameMarket)
        betNameMarketView.text = betNameMarket
        // The plain text is set first so it shows while the icon loads; the target later replaces
        // it with icon plus text.
        if (logosEnabled) {
            imageService.loadIntoTarget(
                betDetails.categoryLogo,
                CategoryLogoTarget(betNameMarket, betNameMarketView)
            )
        } else {
            betNameMarketView.text = betNameMarket
        }


        var subeventName = betDetails.subeventName
        var subeventTime = ""
        // When a start time exists, a trailing time is stripped from the name and a date and time
        // suffix is appended, e.g. "Team A v Team B 19:45" becomes "Team A v Team B, Today at "
        // plus the formatted time on the same day.
        betDetails.startTime?.let { startDateTime ->
            val isToday = DateFormatter.isSameDayAsToday(startDateTime)
            val date =
                if (isToday) resourceUtils.getString(R.string.today) else DateFormatter.formatDayMonthShort(
                    startDateTime
                )
            val time = DateFormatter.formatTime(startDateTime)
            subeventName = subeventName.replace(timeSuffixRegex, "")
            subeventTime = ", $date at $time"
        }
        // Without a start time, the name is shown unchanged with no suffix.
        val subeventNameTimeBuilt = subeventName + subeventTime
        val subeventNameView: AppRegularTextView =
            itemView.findViewById(R.id.recommendedBetSubEventName)
        subeventNameView.text = subeventNameTimeBuilt

        itemView.findViewById<AnimatedOddsButton>(R.id.recommendedBetOdd).startAnimation()
        // The tag holds the bookie, bet id, both odds forms, the expiry flag and this holder, with
        // decimal odds converted to a string.
        itemView.findViewById<AnimatedOddsButton>(R.id.recommendedBetOdd).tag =
            BetOddsItem(
                betDetails.bookie,
                betDetails.betId,
                betDetails.bestOddsDecimal.toString(),
                betDetails.bestOddsFractional,
                betDetails.expired,
                this
            )

        // The button is set up with the bet from updatedBetFetcher rather than the item's own
        // details, and that bet may be null.
        BetButtonBinder.setupSingleButton(
            itemView.findViewById<AnimatedOddsButton>(R.id.recommendedBetOdd).getInternalButton(),
            position,
            selectedBetsListener.marketTypeIds,
            updatedBetFetcher(betDetails),
            selectedBetsListener.marketSelection,
            onBetSelected,
            isPreferredBookmaker = isPreferredBookmakerFunction
        )

        val trendingBadgeTextView: AppMediumTextView = itemView.findViewById(R.id.trendingBadge)
        // Only positions 0 to 2 get a badge, shown as ranks 1 to 3, e.g. position 0 shows rank 1.
        // Other rows hide it, because a recycled view may still show one.
        if (position <= 2) {
            trendingBadgeTextView.show()
            trendingBadgeTextView.text = formatTrendingBadge(position + 1)
        } else {
            trendingBadgeTextView.gone()
        }
        itemView.tag = betDetails.betId
    }

    /**
     * Loads at original size, then scales the drawable to 15dp itself and puts it in front of the
     * bet name.
     */
    inner class CategoryLogoTarget(
        private val betName: String,
        private val textView: TextView?
    ) :
        SizedDrawableTarget(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            // Returns without changes when there is no view or the view has no context.
            val targetView = textView ?: return
            targetView.context?.let { context ->
                val spannableStringBuilder = SpannableStringBuilder("  ")
                spannableStringBuilder.append(betName)
                // The drawable is tinted in place with the dark icon color before it is sized and
                // wrapped in the span.
                DrawableCompat.setTint(
                    resource,
                    resourceUtils.getColor(R.color.darkIcon)
                )
                val px = ViewUtils.dpToPx(context, 15f).toInt()
                resource.setBounds(0, 0, px, px)
                spannableStringBuilder.setSpan(ImageSpan(resource, DynamicDrawableSpan.ALIGN_CENTER), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                targetView.text = spannableStringBuilder
            }
        }
    }

    /**
     * The regex lives in the companion object, so it is compiled once and shared by all holders.
     */
    companion object {
        // Matches a trailing " HH:mm" time at the end of the sub-event name
        private val timeSuffixRegex = "\\s([0-1][0-9]|[2][0-3]):([0-5][0-9])$".toRegex()
    }
}
