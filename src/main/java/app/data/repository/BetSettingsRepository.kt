/*
 * Declares bet settings in two kinds. Two suspend calls load lists, the bookmaker login fields and
 * the fetchJalveDorItems tiles. The rest return at once: feature flags such as each-way,
 * same-game, multi, system, free bet, boost and bet builder, plus counts and limits, bet names,
 * ids, categories and types, the odds preference, the bet settings and a check for one bookmaker
 * code.
 */
package app.data.repository

import app.model.RaceCategoryGroup
import app.model.SocialLoginConfig
import app.model.SportCarouselTile
import app.model.SportsMenu
import com.tordetor.domain.model.bookmaker.BookmakerLoginField

interface BetSettingsRepository {
    suspend fun fetchBookmakerList(): List<BookmakerLoginField>
    fun getStakeCount(): Int
    fun isStakeEnabled(): Boolean
    fun getOddsPreference(): SportsMenu
    fun isOddsEnabled(): Boolean
    suspend fun fetchJalveDorItems(): List<SportCarouselTile>
    fun isEachWayEnabled(): Boolean
    fun getBetNames(): List<String>
    fun getBetIds(): List<Int>
    fun isSameGameAllowed(): Boolean
    fun isMultiEnabled(): Boolean
    fun isSystemEnabled(): Boolean
    fun isFreeBetAvailable(): Boolean
    fun isBoostAvailable(): Boolean
    fun hasBookmaker(bookmakerCode: String): Boolean
    fun getMinOdds(): Boolean
    fun isBetBuilderEnabled(): Boolean
    fun getBetCategories(): List<RaceCategoryGroup>
    fun getMaxSelections(): Int
    fun getBetSettings(): SocialLoginConfig
    fun getBetTypes(): List<String>
}
