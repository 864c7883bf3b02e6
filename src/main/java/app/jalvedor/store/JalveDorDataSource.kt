/*
 * Contract for adding and removing slip bets by filter, looking up data by racing id, clearing
 * bets, and exposing a loading LiveData.
 */
package app.jalvedor.store

import androidx.lifecycle.LiveData
import app.betting.model.SectionFilter
import app.model.RaceCategoryGroup
import app.model.SportsMenu

interface JalveDorDataSource {
    fun addBetToSlip(filter: SectionFilter)
    fun removeBetFromSlip(filter: SectionFilter)
    fun getBetData(racingId: Long): RaceCategoryGroup?
    fun clearBets()
    fun getBetLoading(): LiveData<Boolean>
    fun getBetState(): SportsMenu?
    fun setBetSelected(id: Long, selected: Boolean)
}
