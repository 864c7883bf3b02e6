/*
 * Shows the next horse or greyhound races, with the sport taken from a race type stored in the
 * fragment arguments. The fragment owns the adapter, a smooth scroller and a lazily built
 * presenter. onResume asks the presenter to load races, and the presenter calls back through
 * NextRacesView to toggle the loading, error and list views and hand over race items. Taps on a
 * race come back through RacingNavigator and open race details, and a bookmaker callback from the
 * adapter opens a support dialog. setRaces either fills the adapter or passes the sport's group id
 * and false to presenter.fetchGroup.
 */
package com.tordetor.app.ui.racing.nextraces

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.model.CategoryGroup
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.domain.contract.SelectionSource
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.account.bookmakers.events.BookmakersEventSupportDialogFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.BaseFragment
import com.tordetor.app.ui.main.home.HomeBannerAdapter
import com.tordetor.app.ui.racedetails.RaceDetailsFragment
import com.tordetor.app.ui.racing.content.ExpandableItem
import com.tordetor.app.ui.racing.content.RacingItem
import com.tordetor.app.ui.views.racecard.RacingListAdapter
import com.tordetor.app.ui.views.racecard.RacingNavigator
import com.tordetor.app.ui.views.common.OnItemCheckedListener
import com.tordetor.app.ui.views.common.ParentChildAdapter
import com.tordetor.app.ui.views.common.ScrollableSelector
import java.util.Date
import javax.inject.Inject

/**
 * Fragment class to see the next races off.
 */
open class NextRacesFragment : BaseFragment(), NextRacesView, RacingNavigator,
    ScrollableSelector<RacingItem, RacingItem> {

    @Inject
    lateinit var getNextOffRacesUseCase: SelectionSource

    private var layoutManager: LinearLayoutManager? = null

    private var smoothScroller: RecyclerView.SmoothScroller? = null

    private var adapter: ParentChildAdapter<RacingItem, RacingItem>? = null

    private var viewListener: OnItemCheckedListener? = null

    protected lateinit var raceType: RacingCategory

    private lateinit var racesPresenter: NextRacesPresenter

    companion object {
        private const val KEY_RACE_TYPE: String = "NextRacesFragment.KEY_RACE_TYPE"

        /**
         * Stores the race type by its enum name, so onCreate can read it back with valueOf.
         */
        fun newInstance(raceType: RacingCategory): NextRacesFragment {
            val fragment = NextRacesFragment()
            val args = Bundle()
            args.putString(KEY_RACE_TYPE, raceType.toString())
            fragment.arguments = args
            return fragment
        }
    }

    override val layoutId: Int
        get() = R.layout.fragment_next_races

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // raceType is assigned only here, and onViewCreated, loadRaces and setRaces all read it,
        // so they throw if no arguments were set.
        if (arguments != null) {
            raceType = RacingCategory.valueOf(arguments!!.getString(KEY_RACE_TYPE) ?: "")
        }

        // setRaces casts the adapter to RacingListAdapter, so the adapter set here
        // has to be of that type.
        setAdapter(HomeBannerAdapter(imageService, this, this, stringProvider,{ sel ->
            showBookmakerDialog(sel)
        }))

        // Reading presenter builds it on first use, so this stores the instance the getter has
        // just created.
        racesPresenter = presenter

        // SNAP_TO_START makes a smooth scroll stop with the target row aligned to the top of the
        // list, not just scrolled into view.
        setSmoothScroller(object : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        })
    }

    /**
     * Built on first access from the application's event bus, job manager and repository factory
     * plus the injected use case, which must already be injected or the lateinit read throws.
     */
    override val presenter: NextRacesPresenter get() {
        if (!this::racesPresenter.isInitialized) {
            val app = TordetorApplication.getInstance()
            racesPresenter = NextRacesPresenter(
                this,
                app.eventBus,
                app.jobManager,
                app.repositoryFactory,
                getNextOffRacesUseCase
            )
        }
        return racesPresenter
    }

    /**
     * The safe cast makes this a no-op when the adapter is unset or is not a RacingListAdapter;
     * otherwise its timers are cancelled before the fragment is destroyed.
     */
    override fun onDestroy() {
        (getAdapter() as? RacingListAdapter)?.cancelTimers()
        super.onDestroy()
    }

    public override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen fetches the next races again.
        loadRaces()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // isHorseRacing picks the horse title, and every other race type gets the dogs title.
        val titleRes =
            if (raceType.isHorseRacing()) R.string.homepage_next_racing_horses else R.string.homepage_next_racing_dogs

        requireView().findViewById<TextView>(R.id.next_races_title).text = getString(titleRes)
        requireView().findViewById<RecyclerView>(R.id.next_races_list)?.let {
            it.adapter = getAdapter()
        }
    }

    private fun loadRaces() {
        presenter.loadNextOffRaces(raceType)
    }

    private fun showRaceDetails(
        eventId: Long,
        fixtureType: String?,
        title: String?,
        time: Date?,
        position: Int,
        raceCategoryType: CategoryType?
    ) {
        // Ids below zero are ignored: -1 returns at once, while 0 or above is tracked and then
        // navigated.
        if (eventId > -1) {
            presenter.trackEvent(raceType, position, raceCategoryType)

            // The route is handed over only when the activity is a BaseActivity; the tag is the
            // horse sub-event for HORSERACING and the greyhound one for any other category.
            val fragment = RaceDetailsFragment.buildRaceDetailsRoute(
                title,
                eventId,
                fixtureType,
                raceType,
                raceCategoryType,
                time
            )

            (activity as? BaseActivity)?.navigateTo(
                fragment,
                if (raceType == RacingCategory.HORSERACING) "Horse_Racing_Subevent" else "Greyhounds_Subevent"
            )
        }
    }

    private fun showBookmakerDialog(bookmakerList: List<String>) {

        // Shown on the child fragment manager, so the dialog belongs to this fragment rather than
        // to the activity.
        BookmakersEventSupportDialogFragment.newInstance(bookmakerList)
            .show(childFragmentManager, BookmakersEventSupportDialogFragment.getTag())
    }

    //region RacingNavigator
    override fun navigateToDetail(
        marketId: Long,
        eventName: String?,
        time: String?,
        eventDate: Date?,
        position: Int,
        raceCategoryType: CategoryType?
    ) {
        // Forwards marketId as the event id, so the same below-zero guard applies.
        showRaceDetails(marketId, eventName, time, eventDate, position, raceCategoryType)
    }

    override fun navigateToMarket(id: Long, position: Int) {}
    //endregion RacingNavigator

    override fun showNextRacesLoading() {
        // requireView throws if the view is gone, while the other toggles below use view?. and do
        // nothing in that case.
        requireView().findViewById<View>(R.id.next_races_loading).visibility =
            View.VISIBLE
    }

    override fun onNoContent() {
        view?.findViewById<View>(R.id.next_races_error)?.show()
    }

    override fun hideErrorView() {
        view?.findViewById<View>(R.id.next_races_error)?.gone()
    }

    override fun hideNextRacesLoading() {
        view?.findViewById<View>(R.id.next_races_loading)?.visibility =
            View.GONE
    }

    override fun showRaces() {
        view?.findViewById<RecyclerView?>(R.id.next_races_list)?.show()
    }

    override fun hideRaces() {
        view?.findViewById<RecyclerView?>(R.id.next_races_list)?.gone()
    }

    override fun setRaces(races: List<RacingItem>?) {
        val adapter: RacingListAdapter = getAdapter() as RacingListAdapter
        adapter.cancelTimers()
        // Timers are cancelled first in both cases. The adapter is updated only for a non-empty
        // list whose last item is not an ExpandableItem: [race, race] updates it, while null, []
        // or [race, expandable] goes to fetchGroup with the sport's group id and false.
        if (!races.isNullOrEmpty() && races.last() !is ExpandableItem) {
            adapter.updateRaces(races)
        } else {
            presenter.fetchGroup(
                if (raceType == RacingCategory.HORSERACING) {
                    CategoryGroup.HORSE_RACING.groupId
                } else {
                    CategoryGroup.GREYHOUNDS.groupId
                },
                false
            )
        }
    }

    override fun getScrollController(): OnItemCheckedListener? {
        return viewListener
    }

    override fun getLayoutManager(): LinearLayoutManager? {
        return layoutManager
    }

    open fun getAdapter(): ParentChildAdapter<RacingItem, RacingItem>? {
        return adapter
    }

    /**
     * Returns the snap-to-start scroller set in onCreate.
     */
    override fun getParentViewHolder(): RecyclerView.SmoothScroller? {
        return smoothScroller
    }

    /**
     * The setters and getAdapter are open so subclasses can swap the adapter; onCreate goes
     * through setAdapter, so an override also sees that first call.
     */
    open fun setAdapter(adapter: ParentChildAdapter<RacingItem, RacingItem>?) {
        this.adapter = adapter
    }

    open fun setSmoothScroller(smoothScroller: RecyclerView.SmoothScroller?) {
        this.smoothScroller = smoothScroller
    }
}
