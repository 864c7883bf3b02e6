/*
 * Shows a bottom sheet with a league filter grouped by country; it opens fully expanded and closes
 * as soon as the user drags it down. A presenter made in onCreate observes the league resource and
 * calls back through LeaguesView to fill the adapter or show the empty state. The adapter reports
 * changes through FilterListener. Apply reads the adapter's current selection and writes the
 * countries and cards through the presenter, tagged as the leagues tab, while Clear empties the
 * selection. An optional height from newInstance is applied to the sheet's container after the
 * first layout pass that finds the sheet.
 */
package app.cache.switches

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.job.dispatch.JobDispatcher
import app.league.model.Leagues
import app.model.SectionTab
import app.model.SelectedLeague
import app.model.sport.coupon.card.Country
import app.model.sport.coupon.card.EventCard
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.views.football.FilterListener
import com.tordetor.app.ui.views.football.LeaguesFilterAdapter
import kotlinx.android.synthetic.main.fragment_leagues.*

open class LeaguesDialogFragment : BottomSheetDialogFragment(), LeaguesView, FilterListener {
    // Assigned in onCreate by createPresenter, so it must not be used before onCreate runs.
    private lateinit var presenter: LeaguesPresenter

    private lateinit var adapter: LeaguesFilterAdapter

    // Zero means no fixed height, and setupBottomSheetBehavior applies only positive values.
    private var fragmentHeight = 0

    // Built when the fragment is constructed, using the application's job manager and factory. It
    // is handed to the presenter, which uses it to enqueue sync jobs.
    private val networkModule = JobDispatcher(TordetorApplication.getInstance().jobManager,
        TordetorApplication.getInstance().jobFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()

        arguments?.let {
            fragmentHeight = it.getInt(EXTRA_FRAGMENT_HEIGHT)
        }
    }

    companion object {
        private val tag = LeaguesDialogFragment::class.java.canonicalName
        fun getTag(): String? = tag
        fun newInstance(height: Int): LeaguesDialogFragment {
            val fragment = LeaguesDialogFragment()
            val args = Bundle()
            args.putInt(EXTRA_FRAGMENT_HEIGHT, height)
            fragment.arguments = args
            return fragment
        }

        private const val EXTRA_FRAGMENT_HEIGHT = "FootbaLeaguesDialogFragmentllFragment.EXTRA_FRAGMENT_HEIGHT"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_leagues, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener registered here waits for a later layout pass, when the dialog's sheet view
        // exists.
        setupBottomSheetBehavior(view)
        adapter = LeaguesFilterAdapter(
            TordetorApplication.getInstance().imageService,
            this
        )
        league_list?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        league_list?.adapter = adapter
        apply_leagues?.setOnClickListener {
            // Passes the adapter's current countries and cards, and applySelection then stores
            // them and dismisses the sheet.
            val selection = adapter.currentSelection()
            applySelection(selection.countries, selection.cards, SectionTab.LEAGUES)
        }

        clear_leagues?.setOnClickListener {
            adapter.clearSelection()
        }
        // The fragment itself is the lifecycle owner here, so the observer follows the fragment's
        // lifecycle rather than the view's.
        presenter.observeLeagues(this)
        // Enqueues a sync through the presenter and hides the empty view until the first result
        // arrives.
        hideNoDataLayout()
    }

    open fun setupBottomSheetBehavior(view: View) {
        // This runs on layout passes of the view until the sheet is found; the callback
        // registration and expansion below then happen once.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
            val bottomSheetDialog = dialog as? BottomSheetDialog
            // The sheet container is looked up by id and stays null until the dialog has laid it
            // out, so nothing happens on earlier passes.
            bottomSheetDialog?.findViewById<FrameLayout>(com.zendesk.sdk.R.id.design_bottom_sheet)?.let {
                // Removed before setup so that later layout passes do not add another callback or
                // expand the sheet again.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val behavior = BottomSheetBehavior.from(it)
                behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
                        when (newState) {
                            // Collapsing hides the sheet, which in turn dismisses the dialog
                            BottomSheetBehavior.STATE_COLLAPSED -> {
                                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                            }
                            BottomSheetBehavior.STATE_HIDDEN -> {
                                dismissAllowingStateLoss()
                            }
                            // The half-expanded stop is skipped, and the sheet moves straight on
                            // to fully expanded.
                            BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                            }
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {

                    }
                })
                behavior.state = BottomSheetBehavior.STATE_EXPANDED

                // Applies only when a positive height was given and it differs from the
                // container's current height, for example 600 against a current 400.
                if (fragmentHeight > 0 && main_container?.layoutParams?.height != fragmentHeight) {
                    val params: ViewGroup.LayoutParams? = main_container?.layoutParams
                    params?.height = fragmentHeight
                    bottom_left_table_bg?.layoutParams = params
                }
            }
            }
        })
    }

    // Returns the stored league filter from the repository through the presenter, used to
    // preselect rows.
    override val selection: SelectedLeague?
        get() = presenter.getFilterData()

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    // Null data is ignored, which leaves the current list and the empty state as they were.
    override fun showData(leagues: Leagues?) {
        leagues?.let {
            adapter.setLeagues(it)
            refreshEmptyState()
        }
    }

    override fun showEmptyState() {
        refreshEmptyState()
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    // Also assigns the field itself, and it is open so that a subclass can supply a different
    // presenter.
    open fun createPresenter(): LeaguesPresenter {
        presenter = LeaguesPresenter(this, TordetorApplication.getInstance().repositoryFactory,
            networkModule
        )
        return presenter
    }

    open fun applySelection(countries: List<Country>?, cards: List<EventCard>?, type: SectionTab) {
        presenter.updateSelection(countries, cards)
        presenter.setSelectionType(type)
        dismissAllowingStateLoss()
    }

    // Clear is shown only while something is selected, and the adapter is fully redrawn only when
    // selectionChanged is true.
    override fun onSelectionChanged(isNotEmpty: Boolean, selectionChanged: Boolean) {
        clear_leagues?.visibility = if (isNotEmpty) View.VISIBLE else View.GONE
        if(selectionChanged){
            adapter.notifyDataSetChanged()
        }
    }

    private fun refreshEmptyState() {
        // Depends on the adapter's item count, so zero rows shows no_data and hides the list.
        setEmptyState(adapter.itemCount == 0)
    }

    private fun setEmptyState(isEmpty: Boolean) {
        no_data?.visibility = if (isEmpty) View.VISIBLE else View.GONE
        league_list?.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    override fun showError() {

    }

    fun hideNoDataLayout() {
        presenter.clearNetworkCache()
        no_data?.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
