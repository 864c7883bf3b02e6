/*
 * Holds the state of each BetSection in plain maps, and the shared view model, bookmaker, loading
 * and progress values in MutableLiveData. Map updates take effect at once and are not
 * synchronized. Most LiveData setters post, so their values reach observers only after the main
 * thread runs. resetSection returns one section's maps to their starting values and also resets
 * the shared loading flag and view model.
 */
package app.jalvedor.store

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.bet.model.DraveNorViewModel
import app.bet.model.BetSection
import app.betting.model.Resource
import app.text.DateUtils
import com.tordetor.domain.model.bookmaker.DraveNorSelectedBookmaker
import java.util.Date

/**
 * Stores all information from the bet history pages and the dates used in the requests
 */
class DraveNorStoreImpl : DraveNorStore {
    /**
     * Both date maps start with null for each section, and the getters turn null into the current
     * time.
     */
    private val olderDates = mutableMapOf<BetSection, Date?>(
        BetSection.OPEN_BETS to null,
        BetSection.CLOSED_BETS to null
    )
    private val newerDates = mutableMapOf<BetSection, Date?>(
        BetSection.OPEN_BETS to null,
        BetSection.CLOSED_BETS to null
    )
    /**
     * Every section starts at position 0 and enabled, and the getters use the same values as
     * fallbacks.
     */
    private val sectionPositions = mutableMapOf(
        BetSection.OPEN_BETS to 0,
        BetSection.CLOSED_BETS to 0
    )
    private val sectionEnabled = mutableMapOf(
        BetSection.OPEN_BETS to true,
        BetSection.CLOSED_BETS to true
    )
    /**
     * Primary serves OPEN_BETS and secondary serves CLOSED_BETS, so one bookie code can hold a
     * different Resource in each section.
     */
    private val bookieDataPrimary = ObservableLiveDataMap<String, Resource<String>>()
    private val bookieDataSecondary = ObservableLiveDataMap<String, Resource<String>>()
    private val _draveNorViewModel = MutableLiveData<DraveNorViewModel?>()
    private val _bookmaker = MutableLiveData<DraveNorSelectedBookmaker?>()
    private val _loading = MutableLiveData<Boolean>()
    private val _progressVisible = MutableLiveData<Boolean>()

    /**
     * setValue makes the starting values visible at once, but LiveData requires the main thread
     * for it, so the store must be built there.
     */
    init {
        _loading.value = true
        _progressVisible.value = false
    }

    /**
     * Either branch overwrites the section's older date with a start-of-day value that
     * getOlderDate then returns. For example, with previousDay false, 14:30 on day D stores 00:00
     * of day D.
     */
    override fun setNextDateToRequest(lastRequestedOlderDate: Date, previousDay: Boolean, section: BetSection) {
        olderDates[section] = if (previousDay) {
            // Start of the previous day
            val queryDate = DateUtils.addDaysAndWeeks(-1, 0, lastRequestedOlderDate)
            DateUtils.startOfDay(queryDate)
        } else {
            // Start of the given day
            DateUtils.startOfDay(lastRequestedOlderDate)
        }
    }

    override fun getOlderDate(section: BetSection): Date {
        return olderDates[section] ?: Date()
    }

    override fun setSectionPosition(currentPosition: Int, section: BetSection) {
        sectionPositions[section] = currentPosition
    }

    override fun getSectionPosition(section: BetSection): Int {
        return sectionPositions[section] ?: 0
    }

    override fun setSectionEnabled(enabled: Boolean, section: BetSection) {
        sectionEnabled[section] = enabled
    }

    override fun isSectionEnabled(section: BetSection): Boolean {
        return sectionEnabled[section] ?: true
    }

    override fun setNewerDate(newDate: Date?, section: BetSection) {
        newerDates[section] = newDate
    }

    override fun getNewerDate(section: BetSection): Date {
        return newerDates[section] ?: Date()
    }

    override val draveNorViewModel: LiveData<DraveNorViewModel?>
        get() = _draveNorViewModel

    override fun setDraveNorViewModel(draveNorViewModel: DraveNorViewModel) {
        _draveNorViewModel.postValue(draveNorViewModel)
    }

    /**
     * The post replaces any pending posted model with null, so a set made just before cannot land
     * after the clear. The direct setValue then clears at once and must run on the main thread.
     */
    override fun clearDraveNorViewModel() {
        _draveNorViewModel.postValue(null)
        _draveNorViewModel.value = null
    }

    override fun getBookieData(
        bookieCode: String,
        section: BetSection
    ): LiveData<Resource<String>> {
        // This when has no else and is used as a value, so BetSection has only these two cases.
        return when (section) {
            BetSection.OPEN_BETS -> bookieDataPrimary.getLiveData(bookieCode)
            BetSection.CLOSED_BETS -> bookieDataSecondary.getLiveData(bookieCode)
        }
    }

    override fun removeBookieDataObservers(lifecycleOwner: LifecycleOwner, section: BetSection) {
        when (section) {
            BetSection.OPEN_BETS -> bookieDataPrimary.removeObservers(lifecycleOwner)
            BetSection.CLOSED_BETS -> bookieDataSecondary.removeObservers(lifecycleOwner)
            else -> {}
        }
    }

    override fun setBookieData(
        bookieCode: String,
        value: Resource<String>,
        section: BetSection
    ) {
        when (section) {
            BetSection.OPEN_BETS -> bookieDataPrimary.setValue(bookieCode, value)
            BetSection.CLOSED_BETS -> bookieDataSecondary.setValue(bookieCode, value)
        }
    }

    override fun getBookmaker(): LiveData<DraveNorSelectedBookmaker?> {
        return _bookmaker
    }

    /**
     * Because the value is posted, several calls made before delivery collapse to the last one,
     * and getBookmaker().value lags until then.
     */
    override fun setBookmaker(bookmaker: DraveNorSelectedBookmaker?) {
        _bookmaker.postValue(bookmaker)
    }

    override fun clearBookmaker() {
        setBookmaker(null)
    }

    override val loading: LiveData<Boolean>
        get() = _loading

    override fun setLoading(loading: Boolean) {
        // The history tasks call this from the job pool: like setBookmaker and setProgressVisible,
        // the value is posted and reaches observers later on the main thread.
        _loading.postValue(loading)
    }

    override val progressVisible: LiveData<Boolean>
        get() = _progressVisible

    override fun setProgressVisible(progressVisible: Boolean) {
        _progressVisible.postValue(progressVisible)
    }

    /**
     * Loading and the view model are shared by both sections, so resetting one also resets them
     * for the other. The view model clear needs the main thread.
     */
    override fun resetSection(section: BetSection) {
        clearOlderDate(section)
        resetSectionPosition(section)
        clearNewerDate(section)
        enableSection(section)
        setLoading(true)
        clearDraveNorViewModel()
    }

    /**
     * The helpers below are public on the class but not part of DraveNorStore. Clearing a date
     * makes its getter fall back to the current time.
     */
    fun enableSection(section: BetSection) {
        setSectionEnabled(true, section)
    }

    fun clearNewerDate(section: BetSection) {
        newerDates[section] = null
    }

    fun clearOlderDate(section: BetSection) {
        olderDates[section] = null
    }

    fun resetSectionPosition(section: BetSection) {
        sectionPositions[section] = 0
    }
}
