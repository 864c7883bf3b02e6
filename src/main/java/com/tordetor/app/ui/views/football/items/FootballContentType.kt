/*
 * Lists the kinds of row a football list can show, and gives for each kind the layout to inflate
 * and the view holder to build. The layout from layoutResId and the holder from createViewHolder
 * are picked by the same constant, so a view inflated for one type should be passed to that type's
 * holder. GROUP_OF_TWO and GROUP_OF_THREE share one layout but get different holders, and
 * isGroupOfItems singles out just these two.
 */
package com.tordetor.app.ui.views.football.items

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.views.football.adapter.holders.ThreeWayOddsViewHolder
import com.tordetor.app.ui.views.football.adapter.holders.TwoWayOddsViewHolder
import com.tordetor.app.ui.views.football.adapter.holders.FootballButtonViewHolder
import com.tordetor.app.ui.views.football.adapter.holders.FootballCollapsibleViewHolder
import com.tordetor.app.ui.views.football.adapter.holders.FootballFixtureViewHolder
import com.tordetor.app.ui.views.football.adapter.holders.FootballPlaceholderViewHolder
import com.tordetor.app.ui.views.football.adapter.holders.FootballSpacerViewHolder
import com.tordetor.app.ui.views.football.adapter.holders.FootballThreeWayViewHolder
import com.tordetor.app.ui.views.football.adapter.holders.SingleOutcomeViewHolder
import com.tordetor.app.ui.views.racing.ExpandableBannerViewHolder
import com.tordetor.app.utils.common.AndroidResourceProvider

enum class FootballContentType {
    PAST_RESULT,
    REFRESH,
    GROUP_OF_TWO,
    GROUP_OF_THREE,
    GROUP_OF_THREE_TOP_FOOTBALL,
    NO_CONTENT,
    PLACEHOLDER,
    BANNERS,
    LOADING,
    BET;


    /**
     * The when covers all ten constants with no else, so a new constant will not compile until it
     * is given a layout here.
     */
    val layoutResId: Int
        get() = when (this) {
            PAST_RESULT -> R.layout.fragment_football_past_result_item
            // Both plain group types inflate the same layout, and only the holder chosen in
            // createViewHolder tells them apart.
            GROUP_OF_TWO, GROUP_OF_THREE -> R.layout.fragment_group_of_item
            GROUP_OF_THREE_TOP_FOOTBALL -> R.layout.top_football_item
            REFRESH -> R.layout.fragment_football_refresh_item
            NO_CONTENT -> R.layout.fragment_football_no_content_item
            PLACEHOLDER -> R.layout.fragment_football_placeholder_item
            BET -> R.layout.fragment_market_bet_item
            LOADING -> R.layout.fragment_football_loading_item
            BANNERS -> R.layout.banners_carousel_item
        }

    /**
     * Each holder receives only the settings fields it uses, and resourceUtils is read only by the
     * GROUP_OF_THREE_TOP_FOOTBALL branch; this when is also exhaustive, so every constant needs a
     * holder.
     */
    fun createViewHolder(view: View, settings: FootballAdapterSettings, resourceUtils: AndroidResourceProvider): RecyclerView.ViewHolder {
        return  when (this) {
            PAST_RESULT -> FootballFixtureViewHolder(view)
            GROUP_OF_TWO -> TwoWayOddsViewHolder(
                view,
                settings.imageService,
                settings.selectedBetsListener,
                settings.footballAdapterListener,
                settings.redEdgeCasesBannerActionFunction,
                settings.isPreferredBookmakerFunction
            )
            GROUP_OF_THREE -> FootballThreeWayViewHolder(
                view,
                settings.imageService,
                settings.selectedBetsListener,
                settings.footballAdapterListener,
                settings.redEdgeCasesBannerActionFunction,
                settings.isPreferredBookmakerFunction
            )
            GROUP_OF_THREE_TOP_FOOTBALL -> ThreeWayOddsViewHolder(
                view,
                settings.imageService,
                settings.selectedBetsListener,
                settings.footballAdapterListener,
                resourceUtils,
                settings.redEdgeCasesBannerActionFunction,
                settings.isPreferredBookmakerFunction
            )
            REFRESH -> FootballButtonViewHolder(view, settings.footballAdapterListener)
            // NO_CONTENT is the only branch that receives the whole settings bundle rather than
            // single fields.
            NO_CONTENT -> FootballCollapsibleViewHolder(view, settings)
            PLACEHOLDER -> FootballSpacerViewHolder(view)
            BET -> SingleOutcomeViewHolder(view, settings.footballAdapterListener, settings.selectedBetsListener, settings.isPreferredBookmakerFunction)
            LOADING -> FootballPlaceholderViewHolder(view)
            BANNERS -> ExpandableBannerViewHolder(view)
        }
    }


    /**
     * True only for GROUP_OF_TWO and GROUP_OF_THREE. For example, GROUP_OF_THREE fails the first
     * check and passes the second, while GROUP_OF_THREE_TOP_FOOTBALL fails both and gives false.
     */
    val isGroupOfItems: Boolean
        get() {
            return  if (GROUP_OF_TWO == asSelf()) {
                true
            } else {
                GROUP_OF_THREE == asSelf()
            }
        }

    /**
     * Returns the receiver unchanged, and isGroupOfItems compares against this value.
     */
    fun asSelf(): FootballContentType {
        return this
    }
}
