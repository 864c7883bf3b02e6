package app.data.repository

import app.model.RaceCategoryGroup
import app.model.SocialLoginConfig
import app.model.SportCarouselTile
import app.model.SportsMenu
import com.tordetor.domain.model.bookmaker.BookmakerLoginField

interface BetSettingsRepository {

    val betSettings: SocialLoginConfig
    val betIds: List<Int>
    val betNames: List<String>
    val oddsPreference: SportsMenu
    val betTypes: List<String>
    val betCategories: List<RaceCategoryGroup>
    val isEachWayEnabled: Boolean
    val isBoostAvailable: Boolean
    val isFreeBetAvailable: Boolean
    val isSameGameAllowed: Boolean
    val isBetBuilderEnabled: Boolean
    val isMultiEnabled: Boolean
    val isSystemEnabled: Boolean
    val isStakeEnabled: Boolean
    val isOddsEnabled: Boolean
    val stakeCount: Int
    val maxSelections: Int
    /**
     * minOdds is a nullable Boolean, so null is a third state distinct from false.
     */
    val minOdds: Boolean?
    fun hasBookmaker(name: String?): Boolean

    /**
     * Two declarations share this line, separated by the semicolon.
     */
    suspend fun fetchJalveDorItems(): List<SportCarouselTile>; suspend fun fetchBookmakerList(): List<BookmakerLoginField>

}
