/*
 * Binds a race-group header that expands to show child market views. bind hands only RaceGroupItem
 * to bindGroupRaces. That method first resets the reused views, then binds the first race's
 * edge-case banner, country flag, title, going line, abandoned lozenge and channel logo. The
 * expanded state comes from the markets argument: a non-empty list shows the children container
 * with an up arrow. A header click checks whether that container is shown, then either navigates
 * back or navigates to the market and checks the position in the adapter's scroll controller.
 */
package com.tordetor.app.ui.views.racing

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.model.EdgeCaseBanner
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.ui.common.edgecasebanner.EdgeCaseBannerUiModel
import com.tordetor.app.ui.football.detail.markets.EdgeCaseBannerViewPointingTop
import com.tordetor.app.ui.racing.content.RaceGroupItem
import com.tordetor.app.ui.racing.content.RacingItem
import com.tordetor.app.ui.views.common.ScrollableSelector
import com.tordetor.app.ui.views.racecard.RacingNavigator
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.AndroidResourceProvider

class RacingGroupViewHolder(
        itemView: View,
        private val resourceUtils: AndroidResourceProvider,
        private val imageLoader: ImageLoader?,
        private val racingListener: RacingNavigator,
        private var recyclerAdapterListener: ScrollableSelector<RacingItem, RacingItem>,
        private val bookmakersCallback: (((List<String>)-> Unit))?,
        ) : BaseRacingViewHolder(itemView) {

    override fun bind(item: RacingItem, markets: List<View>?) {
        when (item) {
            is RaceGroupItem -> bindGroupRaces(item, markets)
        }
    }

    /**
     * Binds the banner only when a model exists and hides it otherwise. A null bookmakersCallback
     * becomes an empty lambda, so the UI model always receives a function.
     */
    private fun bindEdgeCaseBanner(edgeCaseBanner: EdgeCaseBannerViewPointingTop, model: EdgeCaseBanner?) {
        if (model != null) {
            val uiModel = EdgeCaseBannerUiModel(
                R.drawable.ic_red_tool_tip_left_top,
                model.availableBookMakers,
                R.string.edge_case_bookmakers_bet_text,
                function = bookmakersCallback ?: {}
            )
            edgeCaseBanner.bind(uiModel)
        } else edgeCaseBanner.gone()

    }

    /**
     * Restores the defaults that bindGroupRaces changes selectively. The second row is shown, and
     * the lozenge is set back to black and hidden. The TV image is hidden and given a null URL
     * through the image loader before any new logo is requested.
     */
    private fun resetGroupViews() {
        itemView.findViewById<AppRegularTextView>(R.id.racingGroupRacesSecondRowText).visibility = View.VISIBLE
        itemView.findViewById<AppMediumTextView>(R.id.racingGroupRacesLozenge).background =
            resourceUtils.getDrawable(R.drawable.rounded_corner_black)
        itemView.findViewById<AppMediumTextView>(R.id.racingGroupRacesLozenge).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.racingGroupRacesTvImage).visibility =
            View.GONE
        imageLoader?.loadUrl(null, itemView.findViewById<ImageView>(R.id.racingGroupRacesTvImage))
    }

    private fun bindGroupRaces(group: RaceGroupItem, markets: List<View>?) {
        resetGroupViews()
        bindEdgeCaseBanner(itemView.findViewById<EdgeCaseBannerViewPointingTop>(R.id.red_tool_tip_banner), group.firstRace.edgeCaseBannerDomainModel)
        val countryRes = group.country?.imageName()
        countryRes?.let {
            // getIdentifier returns 0 when the package has no mipmap with that name, which is why
            // the check below tests for a value greater than 0.
            val resId =
                resourceUtils.resources.getIdentifier(it, "mipmap", resourceUtils.context.packageName)
            // Fall back to the international flag when no flag resource exists for the country
            imageLoader?.load(
                 if (resId > 0) resId else R.mipmap.flag_international,
                itemView.findViewById<ImageView>(R.id.racingGroupRacesImageView)
            )
        }

        // A null or empty title leaves the text view's current text unchanged.
        if (group.title != null && !group.title.isNullOrEmpty()) {
            itemView.findViewById<AppMediumTextView>(R.id.racingGroupRacesFirstRowText).text = group.title
        }

        val color = group.goingColor
        // The going line needs both text and a colour. If either is missing, the line is hidden.
        // goingColor is used as a colour resource id through resourceUtils.getColor.
        if (group.goingText == null || group.goingText.isNullOrEmpty() || color==null) {
            itemView.findViewById<AppRegularTextView>(R.id.racingGroupRacesSecondRowText).visibility = View.GONE
        } else {
            itemView.findViewById<AppRegularTextView>(R.id.racingGroupRacesSecondRowText).text = group.goingText
            itemView.findViewById<AppRegularTextView>(R.id.racingGroupRacesSecondRowText).setTextColor(resourceUtils.getColor(color))
        }

        // The reset above hid the lozenge, so it appears only when every race is abandoned.
        if (group.allAbandoned){
            itemView.findViewById<AppMediumTextView>(R.id.racingGroupRacesLozenge).setText(R.string.lozenge_abandoned)
            itemView.findViewById<AppMediumTextView>(R.id.racingGroupRacesLozenge).visibility = View.VISIBLE
        }
        if (group.channelLogo != null){
            itemView.findViewById<ImageView>(R.id.racingGroupRacesTvImage).visibility =
                View.VISIBLE
            imageLoader?.loadUrl(group.channelLogo, itemView.findViewById<ImageView>(R.id.racingGroupRacesTvImage))
        }
        // Null and empty markets both count as collapsed. Old children are removed before the new
        // ones are added, so re-binding the same holder does not stack views. Each newly appended
        // view is the last child, and that view gets requestLayout.
        if ((markets?.size?: 0)>0){
            itemView.findViewById<ImageView>(R.id.racingGroupRacesArrowImage).setImageResource(R.drawable.ic_arrow_up)
            itemView.findViewById<LinearLayout>(R.id.childrenContainer).visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.childrenContainer).removeAllViews()
            markets?.forEach {
                itemView.findViewById<LinearLayout>(R.id.childrenContainer).addView(it)
                itemView.findViewById<LinearLayout>(R.id.childrenContainer)
                    .getChildAt(itemView.findViewById<LinearLayout>(R.id.childrenContainer).childCount - 1)?.requestLayout()
            }
        } else {
            itemView.findViewById<LinearLayout>(R.id.childrenContainer).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.racingGroupRacesArrowImage).setImageResource(R.drawable.ic_arrow_down)
        }

        // Collapse when the children are shown, otherwise expand and scroll to this group
        itemView.findViewById<ConstraintLayout>(R.id.racingGroupRacesHeader).setOnClickListener {
            // isShown is true only when the container and all its ancestors are visible, so it
            // reflects the expanded state set during bind.
            if (itemView.findViewById<LinearLayout>(R.id.childrenContainer).isShown){
                racingListener.navigateBack(group.id)
            } else {
                val position = adapterPosition.takeUnless { it == RecyclerView.NO_POSITION }
                    ?: layoutPosition
                racingListener.navigateToMarket(group.id, position)
                // When getScrollController returns null, navigation still happens but no item is
                // checked.
                recyclerAdapterListener.getScrollController()?.onItemChecked(position,
                    true)
            }
        }

    }
}
