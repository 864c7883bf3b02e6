/*
 * Coordinates the offers hub sections through one activity-scoped view model. refresh emits Unit
 * on refreshTriggerEvents. Each markSectionLoaded call sets one flag and publishes whether every
 * flag is true through a single-shot event. markSectionUnloaded clears a flag without publishing
 * anything.
 */
package com.tordetor.app.ui.offershub

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tordetor.app.utils.common.SingleLiveEvent

class OffersHubSharedViewModel: ViewModel() {
    private val refreshTrigger = MutableLiveData<Unit>()
    val refreshTriggerEvents: LiveData<Unit>
        get() = refreshTrigger

    private val allSectionsLoadedState = SingleLiveEvent<Boolean>()
    val allSectionsLoaded: SingleLiveEvent<Boolean>
        get() = allSectionsLoadedState

    /**
     * Only these four sections start in the map. Marking any other section, such as BANNER, adds a
     * new key set to true, so that section never blocks the all-loaded result.
     */
    private val sectionLoadedMap = hashMapOf(
        OffersHubSection.BOOSTS_AND_RABS to false,
        OffersHubSection.SIGN_UP_OFFERS to false,
        OffersHubSection.RECOMMENDED_OFFERS to false,
        OffersHubSection.MY_OFFERS to false
    )

    fun markSectionLoaded(offersHubSection: OffersHubSection) {
        sectionLoadedMap[offersHubSection] = true
        // For example, after BOOSTS_AND_RABS and SIGN_UP_OFFERS are loaded this emits false, and
        // once all four are loaded it emits true.
        allSectionsLoadedState.value = sectionLoadedMap.values.all { it }
    }

    fun refresh() {
        // Observers are notified on every call, even though the value is always the same Unit.
        refreshTrigger.value = Unit
    }

    fun markSectionUnloaded(offersHubSection: OffersHubSection) {
        // Nothing is emitted here, so allSectionsLoaded keeps its last value until the next
        // markSectionLoaded.
        sectionLoadedMap[offersHubSection] = false
    }
}
