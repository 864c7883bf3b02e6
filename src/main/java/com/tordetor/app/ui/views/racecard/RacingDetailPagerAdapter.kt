/*
 * Builds the tab list for a race detail pager from a RacingDetailsModel and returns a fragment for
 * each tab. A race that has results gets only a results tab. Otherwise it gets a card tab, a form
 * tab for horse racing that is not antepost, and tips and offers tabs when the model has them.
 * hasTabChanges runs the same rules against a newer model, so a caller can see whether the tab set
 * would now differ. The last position reported through sendEventAt is kept in the companion
 * object, so it is shared by every instance.
 */
package com.tordetor.app.ui.views.racecard

import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.tordetor.app.R
import android.util.SparseArray
import com.tordetor.app.ui.common.BaseFragment
import com.tordetor.app.ui.common.UpdateSourceListener
import app.offers.OffersFragment
import com.tordetor.app.ui.racing.jalvedor.RacingDetailCardFragment
import com.tordetor.app.ui.racing.jalvedor.RacingDetailCardGreyhoundsFragment
import com.tordetor.app.ui.racing.detailform.RacingDetailFormFragment
import com.tordetor.app.ui.racing.details.RacingTipsFragment
import com.tordetor.app.ui.racing.raceresults.RaceResultsFragment
import com.tordetor.app.ui.views.adapters.base.TabPagerAdapter
import com.tordetor.app.utils.common.AndroidResourceProvider
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.race.model.RacingDetailsModel
import java.util.Date

class RacingDetailPagerAdapter(
    private val fm: FragmentManager,
    val model: RacingDetailsModel,
    private val event: RacingCategory?,
    private val raceType: CategoryType?,
    private val raceDate: Date?,
    private val resourceUtils: AndroidResourceProvider
) : TabPagerAdapter(fm) {

    companion object {
        // Shared by all instances of this adapter
        private var selectedPosition = 0
    }

    private val tabs = mutableListOf<Tab>()
    /**
     * Each fragment is created on first use and the same instance is then returned for the life of
     * this adapter.
     */
    private val racingDetailCardFragment by lazy { RacingDetailCardFragment.newInstance(raceType, event, model.subeventId, raceDate) }
    private val racingDetailCardGreyhoundsFragment by lazy { RacingDetailCardGreyhoundsFragment.newInstance(raceType, event, model.subeventId, raceDate) }
    private val racingDetailFormFragment by lazy { RacingDetailFormFragment.newInstance(raceType, event, model.subeventId, raceDate) }
    private val racingDetailTipsFragment by lazy { RacingTipsFragment.newInstance(event, model.subeventId, raceDate) }
    private val offersFragment by lazy { OffersFragment.newInstance(event, model.subeventId) }
    private val raceResultsFragment by lazy { RaceResultsFragment.newInstance(event, model.subeventId) }

    init {
        buildTabs()
    }

    /**
     * The order of the adds sets each tab's page position, and hasTabChanges must repeat these
     * same conditions.
     */
    private fun buildTabs() {
        tabs.clear()

        when {
            model.hasResults() -> {
                tabs.add(Tab.RESULTS)
            }
            else -> {
                tabs.add(Tab.CARD)

                if (raceType != CategoryType.ANTEPOST && event?.isHorseRacing() == true) {
                    tabs.add(Tab.FORM)
                }

                if (model.hasTips()) {
                    tabs.add(Tab.TIPS)
                }

                if (model.hasOffers()) {
                    tabs.add(Tab.OFFERS)
                }
            }
        }
    }

    fun getSelectedPosition(): Int = selectedPosition

    fun hasTabChanges(model: RacingDetailsModel): Boolean {
        val resultsChanged = tabs.contains(Tab.RESULTS) != model.hasResults()
        // This mirrors the form rule in buildTabs. For example, if the tabs are [CARD, FORM] and
        // the new model has results, this check and resultsChanged are both true.
        val formChanged = tabs.contains(Tab.FORM) != (!model.hasResults() && raceType != CategoryType.ANTEPOST && event?.isHorseRacing() == true)
        val tipsChanged = tabs.contains(Tab.TIPS) != model.hasTips()
        val offersChanged = tabs.contains(Tab.OFFERS) != model.hasOffers()

        return resultsChanged || formChanged || tipsChanged || offersChanged
    }


    /**
     * Filter fragments are removed from the FragmentManager and the tab list is emptied, so
     * getCount reports 0 after the refresh.
     */
    fun resetTabs() {
        @Suppress("UNCHECKED_CAST")
        BaseFragment.removeFilterFragments(fm, fragments as SparseArray<Fragment?>)
        tabs.clear()
        notifyDataSetChanged()
    }

    fun resetSelectedPosition() {
        selectedPosition = 0
    }

    override fun getCount() = tabs.size

    override fun getPageTitle(position: Int): CharSequence {
        val tab = tabs[position]
        return when (tab) {
            // The card tab is the only tab whose title is empty; all other tabs take their title
            // from their string resource.
            Tab.CARD -> ""
            else -> resourceUtils.getString(tab.titleResId)
        }
    }

    override fun restoreState(parcelable: Parcelable?, loader: ClassLoader?) {
        try {
            // Any exception thrown while restoring saved pager state is printed and not rethrown.
            super.restoreState(parcelable, loader)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItem(position: Int): Fragment {
        return when (tabs[position]) {
            Tab.CARD -> {
                // The card tab uses the horse racing card when the event is horse racing, and the
                // greyhound card otherwise, including when the event is null.
                if (event?.isHorseRacing() == true) {
                    racingDetailCardFragment
                } else {
                    racingDetailCardGreyhoundsFragment
                }
            }

            Tab.FORM -> racingDetailFormFragment
            Tab.TIPS -> racingDetailTipsFragment
            Tab.OFFERS -> offersFragment
            Tab.RESULTS -> raceResultsFragment
        }
    }

    override fun sendEventAt(position: Int, eventType: UpdateSourceListener.UpdateSource) {
        // The position is recorded before the event is passed on, and getSelectedPosition then
        // returns it.
        selectedPosition = position
        super.sendEventAt(position, eventType)
    }

    private enum class Tab(val titleResId: Int) {
        CARD(R.string.racing_detail_tab_title_card),
        FORM(R.string.racing_detail_tab_title_form),
        TIPS(R.string.racing_detail_tab_title_tips),
        OFFERS(R.string.racing_detail_tab_title_offers),
        RESULTS(R.string.racing_detail_tab_title_results)
    }
}
