/*
 * Maps a sport id, plus optional category, card, position, subevent, market and date values, to a
 * NavigationEvent that pairs a screen direction with a label string. createCoupon picks a sport's
 * coupon screen and createSubevent picks a single subevent's screen. Both test CategoryGroup
 * predicates in order, so the first match wins. Sports without a dedicated screen, and the UFC/MMA
 * heading case under boxing, resolve a Category from SportFilterRepository and use the generic
 * other-sports screens. A null result means no destination was built.
 */
package com.tordetor.app.utils.common

import app.navigation.actions.GlobalNavDirections
import app.model.CategoryGroup
import app.model.Sport
import app.categories.Category
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.data.repository.SportFilterRepository
import app.analytics.events.JalvedorEventTracker
import app.bet.model.MenuTitles
import com.tordetor.app.ui.boxing.BoxingFragment
import com.tordetor.app.ui.boxing.detail.BoxingDetailsFragment
import com.tordetor.app.ui.football.container.FootballContainerFragment
import com.tordetor.app.ui.football.detail.FootballDetailsFragment
import com.tordetor.app.ui.golf.GolfFragment
import com.tordetor.app.ui.main.NavigationEvent
import com.tordetor.app.ui.racedetails.RaceDetailsFragment
import com.tordetor.app.ui.racing.RacingContainerFragment
import com.tordetor.app.ui.sports.inplaysports.container.InPlaySportContainerFragment
import com.tordetor.app.ui.sports.othersports.OtherSportsFragment
import com.tordetor.app.ui.sports.othersports.markets.OtherSportsSubeventMarketsFragment

object SportCouponFactory {

    fun createCoupon(
        sportId: Long,
        categoryId: Long?,
        cardId: Long?,
        position: Int?,
        subeventId: Long?,
        marketId: Long?,
        raceDate: String?,
        categoriesRepository: SportFilterRepository,
        categoryName: MenuTitles
    ): NavigationEvent? {
        // Any sport id that no predicate matches falls to the other-sports coupon, which gives
        // null when no category resolves.
        return when {
            CategoryGroup.isFootball(sportId) -> createFootballCoupon(
                position, cardId, marketId, subeventId
            )
            CategoryGroup.isTennis(sportId) -> {
                // Tennis needs a category id; without one no event is made.
                if (categoryId == null) null
                else createTennisCoupon(categoryId, position, cardId, marketId)
            }
            CategoryGroup.isHorseRacing(sportId) -> createHorseRacingCoupon(
                cardId, position, raceDate, marketId
            )
            CategoryGroup.isGreyhounds(sportId) -> createGreyhoundsCoupon(
                cardId, position, raceDate, marketId
            )
            CategoryGroup.isGolf(sportId) -> createGolfCoupon(cardId, subeventId)
            // Boxing and UFC/MMA share one handler, and that handler chooses between the boxing
            // screen and the generic screen.
            CategoryGroup.isBoxing(sportId) || CategoryGroup.isUfcMma(sportId) ->
                createBoxingCoupon(
                    categoryId, sportId, cardId, position, subeventId, marketId,
                    categoriesRepository, categoryName
                )
            else -> createOtherSportsCoupon(
                sportId, categoryId, cardId, position, subeventId, marketId,
                categoriesRepository, categoryName
            )
        }
    }

    fun createSubevent(
        categoryId: Long?,
        sportId: Long,
        subeventId: Long,
        categoryType: CategoryType?,
        categoriesRepository: SportFilterRepository
    ): NavigationEvent? {
        // Tennis and golf have no branch here, so their subevents open the generic subevent
        // markets screen.
        return when {
            CategoryGroup.isFootball(sportId) -> createFootballSubevent(subeventId)
            CategoryGroup.isHorseRacing(sportId) -> createHorseRacingSubevent(subeventId, categoryType)
            CategoryGroup.isGreyhounds(sportId) -> createGreyhoundsSubevent(subeventId, categoryType)
            CategoryGroup.isBoxing(sportId) || CategoryGroup.isUfcMma(sportId) ->
                createBoxingSubevent(categoryId, sportId, subeventId, categoriesRepository)
            else -> createSubeventMarketsCoupon(sportId, categoryId, subeventId, categoriesRepository)
        }
    }

    private fun createTennisCoupon(
        categoryId: Long, position: Int?, cardId: Long?, marketId: Long?
    ): NavigationEvent {
        // Missing values become page 0 and -1 for the card and market ids. For example, a null
        // position, cardId 7 and a null marketId give (categoryId, 0, 7, -1).
        return NavigationEvent(
            InPlaySportContainerFragment.toDirections(
                categoryId,
                position ?: 0,
                cardId ?: -1L,
                marketId ?: -1L
            ),
            "Tennis_Coupon"
        )
    }

    private fun createGolfCoupon(
        cardId: Long?, subeventId: Long?
    ): NavigationEvent {
        // The golf markets screen receives only the card id.
        return NavigationEvent(
            GolfFragment.toGolfMarkets(cardId = cardId),
            "Golf_Coupon"
        )
    }

    private fun createFootballCoupon(
        position: Int?, cardId: Long?, marketId: Long?, subeventId: Long?
    ): NavigationEvent {
        // Football passes every id through unchanged, nulls included.
        return NavigationEvent(
            FootballContainerFragment.createDirections(
                pagerIndex = position, cardId = cardId, marketId = marketId, subeventId = subeventId
            ),
            "Football_Coupon"
        )
    }

    private fun createHorseRacingCoupon(
        cardId: Long?, position: Int?, raceDate: String?, marketId: Long?
    ): NavigationEvent {
        // Horse racing and greyhounds share RacingContainerFragment and differ only in
        // RacingCategory and label.
        return NavigationEvent(
            RacingContainerFragment.create(
                RacingCategory.HORSERACING,
                position, cardId, marketId, raceDate
            ),
            "Horse_Racing_Coupon"
        )
    }

    private fun createGreyhoundsCoupon(
        cardId: Long?, position: Int?, raceDate: String?, marketId: Long?
    ): NavigationEvent {
        return NavigationEvent(
            RacingContainerFragment.create(
                RacingCategory.GREYHOUNDS,
                position, cardId, marketId, raceDate
            ),
            "Greyhounds_Coupon"
        )
    }

    private fun createOtherSportsCoupon(
        sportId: Long,
        categoryId: Long?,
        cardId: Long?,
        position: Int?,
        subeventId: Long?,
        marketId: Long?,
        categoriesRepository: SportFilterRepository,
        menuTitles: MenuTitles
    ): NavigationEvent? {
        // The label joins the category name with a "Coupon" suffix through
        // JalvedorEventTracker.joinParts, and it is built before the null check.
        val category = resolveCategory(sportId, categoryId, categoriesRepository)
        val categoryName = JalvedorEventTracker.joinParts(category?.name, suffix = "Coupon")
        // With no category there is no event. A category found by sport id alone has a null
        // categoryId, which is passed on as 0.
        return if (category != null) {
            NavigationEvent(
                OtherSportsFragment.createNavDirections(
                    categoryId ?: 0L,
                    category.name,
                    cardId,
                    position,
                    subeventId = subeventId,
                    marketId = marketId, categoryName = menuTitles
                ),
                categoryName
            )
        } else null
    }

    private fun createBoxingCoupon(
        categoryId: Long?,
        sportId: Long,
        cardId: Long?,
        position: Int?,
        subeventId: Long?,
        marketId: Long?,
        categoriesRepository: SportFilterRepository,
        menuTitles: MenuTitles
    ): NavigationEvent? {
        // Only a category id equal to Sport.UFC_MMA.id counts as a heading. A null or any other id
        // opens the boxing screen with the market id, or -1 when that is null.
        val isHeading = categoryId?.equals(Sport.UFC_MMA.id) ?: false
        return if (!isHeading) {
            return NavigationEvent(
                GlobalNavDirections.actionGlobalBoxingFragment(marketId ?: -1),
                "Boxing_Coupon"
            )
        } else {
            // The heading case reuses the other-sports coupon, so it returns null when no category
            // resolves.
            createOtherSportsCoupon(
                sportId, categoryId, cardId, position, subeventId, marketId,
                categoriesRepository, menuTitles
            )
        }
    }

    fun createFootballSubevent(
        subeventId: Long
    ): NavigationEvent {
        return NavigationEvent(
            FootballDetailsFragment.newInstance(subeventId),
            "Football_Subevent"
        )
    }

    fun createHorseRacingSubevent(
        subeventId: Long, categoryType: CategoryType?
    ): NavigationEvent {
        // Race details open by subevent id with empty event and subevent names and a null last
        // argument. The racing type and the optional category type select the variant.
        return NavigationEvent(
            RaceDetailsFragment.buildRaceDetailsRoute(
                eventName = "",
                subEventId = subeventId,
                subEventName = "",
                raceType = RacingCategory.HORSERACING,
                raceCategoryType = categoryType,
                null
            ),
            "Horse_Racing_Subevent"
        )
    }

    fun createGreyhoundsSubevent(
        subeventId: Long, categoryType: CategoryType?
    ): NavigationEvent {
        return NavigationEvent(
            RaceDetailsFragment.buildRaceDetailsRoute(
                eventName = "",
                subEventId = subeventId,
                subEventName = "",
                raceType = RacingCategory.GREYHOUNDS,
                raceCategoryType = categoryType,
                null
            ),
            "Greyhounds_Subevent"
        )
    }

    private fun createBoxingSubevent(
        categoryId: Long?,
        sportId: Long,
        subeventId: Long,
        categoriesRepository: SportFilterRepository
    ): NavigationEvent? {
        // Uses the same heading rule as the boxing coupon, so a null categoryId opens the boxing
        // details screen.
        val isHeading = categoryId?.equals(Sport.UFC_MMA.id) == true
        return if (!isHeading) {
            return NavigationEvent(
                BoxingDetailsFragment.actionDetails(subeventId),
                "Boxing_Subevent"
            )
        } else {
            // Heading subevents go to the generic markets screen instead.
            createSubeventMarketsCoupon(
                sportId, categoryId, subeventId, categoriesRepository
            )
        }
    }

    private fun createSubeventMarketsCoupon(
        sportId: Long,
        categoryId: Long?,
        subeventId: Long,
        categoriesRepository: SportFilterRepository
    ): NavigationEvent? {
        val category = resolveCategory(
            sportId, categoryId, categoriesRepository
        )
        val categoryName =
            JalvedorEventTracker.joinParts(category?.name, suffix = "Subevent")
        // Unlike the other-sports coupon, this always builds an event, passing a null category
        // name when resolution fails.
        return NavigationEvent(
            OtherSportsSubeventMarketsFragment.buildDirection(
                category?.name, subeventId
            ),
            categoryName
        )
    }

    /**
     * A null category id looks up the filter by sport id alone; otherwise the category is
     * requested within that sport. Either lookup may return null.
     */
    private fun resolveCategory(
        sportId: Long,
        categoryId: Long?,
        categoriesRepository: SportFilterRepository
    ): Category? =
        if (categoryId == null) {
            categoriesRepository.findFilter(sportId)
        } else {
            categoriesRepository.getFilter(categoryId!!, sportId)
        }
}
