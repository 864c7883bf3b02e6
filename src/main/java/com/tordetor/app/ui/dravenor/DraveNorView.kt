/*
 * Lists the callbacks that DraveNorPresenter drives: loading and request-progress flags, the paged
 * bet list, empty and error states, bookmaker lists, load-more prompts and navigation.
 */
package com.tordetor.app.ui.dravenor

import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.paging.PagedList

import app.bet.model.BetSection
import app.dravenor.state.DraveNorState

import com.tordetor.app.ui.common.BaseView
import com.tordetor.domain.model.bookmaker.DraveNorBookmaker
import com.tordetor.domain.model.bookmaker.DraveNorSelectedBookmaker

import java.util.Date

interface DraveNorView : BaseView {
    val selectedSection: BetSection
    fun setLoadingIndicator(isLoading: Boolean)
    /**
     * The pair holds the selected bookmaker and the state filter string; it is null if the
     * presenter's selection has no value.
     */
    fun showBets(draveNorList: PagedList<DraveNorState>, selectedBookmaker: Pair<DraveNorBookmaker?, String>?)
    fun showErrorState()
    fun showErrorWithBets()
    fun showNoBets()
    fun showBookmakers(bookmakers: List<DraveNorBookmaker>)
    /**
     * The presenter passes the last call's to-date as fromDate and its from-date as toDate.
     */
    fun showLoadMoreOption(fromDate: Date, toDate: Date, section: BetSection)
    fun navigateTo(directions: NavDirections, analytics: NavOptions?, analyticsTagExtra: String)
    /**
     * While this returns false, observeCurrentCall discards every repository result.
     */
    fun hasBetsDisplayed(): Boolean
    fun setRequestInProgress(name: String?, inProgress: Boolean)
    fun showBookmakerSelection(
        selectedBookmaker: DraveNorSelectedBookmaker
    )
    fun onDeletionComplete()
}
