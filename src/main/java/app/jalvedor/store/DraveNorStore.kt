/*
 * Contract for per-section state (older and newer date bounds, list position, enabled flag), for
 * per-section bookie data keyed by code, and for the shared observable view model, bookmaker,
 * loading and progress flags.
 */
package app.jalvedor.store

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.bet.model.DraveNorViewModel
import app.bet.model.BetSection
import app.betting.model.Resource
import com.tordetor.domain.model.bookmaker.DraveNorSelectedBookmaker
import java.util.Date

/**
 * Stores all information from the bet history pages and the dates used in the requests
 */
interface DraveNorStore {

    fun setNextDateToRequest(lastRequestedOlderDate: Date, previousDay: Boolean = true, section: BetSection)
    /**
     * The date getters return a non-null Date even when nothing was set.
     */
    fun getOlderDate(section: BetSection): Date
    fun setSectionPosition(currentPosition: Int, section: BetSection)
    fun getSectionPosition(section: BetSection): Int
    fun setSectionEnabled(enabled: Boolean, section: BetSection)
    fun isSectionEnabled(section: BetSection): Boolean

    fun setNewerDate(newDate: Date?, section: BetSection)
    fun getNewerDate(section: BetSection): Date

    val draveNorViewModel: LiveData<DraveNorViewModel?>
    fun setDraveNorViewModel(draveNorViewModel: DraveNorViewModel)
    fun clearDraveNorViewModel()
    fun getBookieData(bookieCode: String, section: BetSection): LiveData<Resource<String>>
    /**
     * Removing observers is scoped to one section's bookie data only.
     */
    fun removeBookieDataObservers(lifecycleOwner: LifecycleOwner, section: BetSection)
    fun setBookieData(bookieCode: String, value: Resource<String>, section: BetSection)
    fun getBookmaker(): LiveData<DraveNorSelectedBookmaker?>
    fun setBookmaker(bookmaker: DraveNorSelectedBookmaker?)
    fun clearBookmaker()
    val loading: LiveData<Boolean>
    fun setLoading(loading: Boolean)
    val progressVisible: LiveData<Boolean>
    fun setProgressVisible(progressVisible: Boolean)
    /**
     * Resets one section's own state together with the shared loading flag and view model.
     */
    fun resetSection(section: BetSection)
}
