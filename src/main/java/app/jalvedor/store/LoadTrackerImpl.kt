/*
 * Turns a bitmask of reported section positions into a loading LiveData. The first bit added sets
 * loading to false, removals set it to true, and clearBets restores the null start. Odds and
 * category lookups go to the settings repository.
 */
package app.jalvedor.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.betting.model.SectionFilter
import app.data.repository.BetSettingsRepository
import app.model.RaceCategoryGroup
import app.model.SportsMenu

class LoadTrackerImpl(
    private val remoteConfigRepository: BetSettingsRepository
) : JalveDorDataSource {

    private var flags = 0

    /**
     * `null` means "waiting for first data emission".
     */
    private val loading = MutableLiveData<Boolean>().apply {
        value = null
    }

    private val loadingById = mutableMapOf<Long, MutableLiveData<Boolean>>()

    /**
     * Reset the loading state and the tracked position flags.
     */
    override fun clearBets() {
        loading.value = null
        flags = 0
    }

    override fun setBetSelected(id: Long, selected: Boolean) {
        loadingById.getOrPut(id) { MutableLiveData() }.value = selected
    }

    override fun getBetState(): SportsMenu =
        remoteConfigRepository.getOddsPreference()

    override fun addBetToSlip(dataSourcePosition: SectionFilter) {
        val prev = flags
        // Read before the update, so only the add that moves the mask from 0 clears loading: 0 to
        // 1 sets false, but a later 1 to 3 leaves the value alone.
        val isFirst = prev == 0
        if ((flags and dataSourcePosition.flag) == 0) {
            flags = flags or dataSourcePosition.flag
        }
        if (isFirst) loading.value = false
    }

    override fun removeBetFromSlip(dataSourcePosition: SectionFilter) {
        if ((flags and dataSourcePosition.flag) > 0) {
            flags = flags xor dataSourcePosition.flag
        }
        // This runs on every removal, even if the removed bit was not set, whenever the mask stays
        // numerically below allFlags.
        if (flags < SectionFilter.allFlags) {
            loading.value = true
        }
    }

    override fun getBetLoading(): LiveData<Boolean> = loading

    override fun getBetData(categoryGroupId: Long): RaceCategoryGroup? {
        return remoteConfigRepository.getBetCategories()?.firstOrNull { it.categoryGroupId == categoryGroupId }
    }
}
