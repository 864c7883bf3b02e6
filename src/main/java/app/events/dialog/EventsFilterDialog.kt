/*
 * Shows a bottom sheet of leagues to filter events by and reports the chosen leagues back to the
 * host. The host creates it with newInstance, which puts the height into the arguments for
 * onCreate to read. The host must call setFilterArguments before the view is built, so the
 * leagues, the current selection and the callback are in place. onViewCreated connects
 * LeaguesFilterAdapter, which calls back through FilterListener. The apply button turns the
 * adapter's selection into a SelectedLeague for the callback and then dismisses.
 */
package app.events.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.SectionTab
import app.model.SelectedLeague
import app.league.model.Leagues
import app.model.sport.coupon.card.Country
import app.model.sport.coupon.card.EventCard
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.views.events.LeaguesFilterAdapter
import com.tordetor.app.ui.views.football.FilterListener
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.zendesk.sdk.R

class EventsFilterDialog : BottomSheetDialogFragment(), FilterListener {

    /**
     * Target height for the events container, read from the arguments in onCreate; it stays 0 when
     * the key is absent, which leaves the layout's own height.
     */
    private var height: Int = 0

    /**
     * Callback reporting the selected filter
     */
    private var onFilterSelected: ((SectionTab, SelectedLeague) -> Unit)? = null

    /**
     * Leagues to list. They are copied into the adapter only in the block posted from
     * onViewCreated, so a value set after that block runs is never shown.
     */
    private var filter: Leagues? = null
    /**
     * Selection handed in by the host and exposed through FilterListener; nothing in this class
     * changes it after setFilterArguments.
     */
    override var selection: SelectedLeague? = null

    /**
     * Created in onViewCreated; updateEmptyState and the click handlers must not run before then,
     * or the lateinit access throws.
     */
    private lateinit var adapter: LeaguesFilterAdapter

    companion object {
        val TAG: String = EventsFilterDialog::class.java.canonicalName

        /**
         * Stores height under the same key that onCreate reads back, so it is kept with the
         * fragment's arguments Bundle when the fragment is re-created.
         */
        fun newInstance(height: Int): EventsFilterDialog {
            val dialog = EventsFilterDialog()

            val args = Bundle()
            args.putInt("EventsDialogFragment.EXTRA_FRAGMENT_HEIGHT", height)
            dialog.arguments = args

            return dialog
        }
    }

    private fun setupBottomSheet(view: View) {
        // Waits for a layout pass because the sheet container can only be found once the dialog is
        // laid out. The listener removes itself on the first pass that finds it, so the callback,
        // the expand and the resize happen once.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Trigger sliding panel on open the dialog.
                val dialog = dialog
                if (dialog is BottomSheetDialog) {
                    val bottomSheet =
                        dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)

                    if (bottomSheet != null) {
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val behavior = BottomSheetBehavior.from(bottomSheet)
                        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

                            // Keeps the sheet either fully expanded or gone. A collapse is turned
                            // into a hide, a hide dismisses the fragment, and a half-expanded stop
                            // is pushed back to expanded. Dragging down therefore closes the
                            // dialog instead of leaving it peeking.
                            override fun onStateChanged(bottomSheetView: View, newState: Int) {
                                val bsb = BottomSheetBehavior.from(bottomSheetView)
                                when (newState) {
                                    BottomSheetBehavior.STATE_SETTLING -> {
                                    } // no-op
                                    BottomSheetBehavior.STATE_COLLAPSED -> {
                                        bsb.state = BottomSheetBehavior.STATE_HIDDEN
                                    }
                                    BottomSheetBehavior.STATE_HIDDEN -> {
                                        dismissAllowingStateLoss()
                                    }
                                    BottomSheetBehavior.STATE_DRAGGING -> {
                                        // no-op
                                    }
                                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                                        bsb.state = BottomSheetBehavior.STATE_EXPANDED
                                    }
                                }
                            }

                            override fun onSlide(bottomSheetView: View, slideOffset: Float) {}

                        })
                        // Finally open the panel to its full size.
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                        // Only a positive height resizes the container; with the default 0 the
                        // inflated layout keeps its own height.
                        if (height > 0) {
                            view.findViewById<ConstraintLayout>(com.tordetor.app.R.id.events_container)?.layoutParams?.height = height
                        }

                    }
                }
            }
        })
    }

    /**
     * Shows the no-data view or the list, never both; each lookup does nothing if the view is
     * already gone.
     */
    private fun setEmptyVisible(empty: Boolean) {
        view?.findViewById<ConstraintLayout>(com.tordetor.app.R.id.no_data)?.also {
            it.isVisible = empty
        }
        view?.findViewById<RecyclerView>(com.tordetor.app.R.id.events_list)?.also {
            it.isVisible = empty.not()
        }
    }

    private fun updateEmptyState() {
        setEmptyVisible(adapter.itemCount == 0)
    }

    /**
     * Must be called before the view is created, because filter is read only in the posted block
     * of onViewCreated. Without it the list stays unfilled and apply only dismisses.
     */
    fun setFilterArguments(leaguesDto: Leagues?, selected: SelectedLeague?, onEventFilterSelected: (SectionTab, SelectedLeague) -> Unit) {
        filter = leaguesDto
        selection = selected
        onFilterSelected = onEventFilterSelected
    }

    /**
     * With no callback set, nothing is reported and the dialog just closes.
     */
    fun applyAndDismiss(countries: List<Country>?, overrides: List<EventCard>?, sectionTab: SectionTab) {
        onFilterSelected
                ?.invoke(sectionTab, SelectedLeague(countries, overrides))
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            height = it.getInt("EventsDialogFragment.EXTRA_FRAGMENT_HEIGHT")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.tordetor.app.R.layout.fragment_events, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupBottomSheet(view)

        adapter = LeaguesFilterAdapter(TordetorApplication.getInstance().imageService, this)

        view.findViewById<RecyclerView>(com.tordetor.app.R.id.events_list)
                ?.also {
                    it.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                }?.also {
                    it.adapter = adapter
                }

        view.findViewById<AppMediumTextView>(com.tordetor.app.R.id.apply_filter)
                ?.setOnClickListener {
                    // Apply always reports under SectionTab.LEAGUES, passing the adapter's
                    // countries and cards as the SelectedLeague.
                    val selection = adapter.getSelection()
                    applyAndDismiss(selection.countries, selection.cards, SectionTab.LEAGUES)
                }

        view.findViewById<AppMediumTextView>(com.tordetor.app.R.id.clear_filter)
                ?.setOnClickListener {
                    // Clearing only resets the adapter; nothing is reported until apply is
                    // pressed.
                    adapter.clearSelection()
                }

        // Deferred with post so the items are set after the list is attached. With a null filter,
        // neither the list nor the empty state is touched.
        view.findViewById<RecyclerView>(com.tordetor.app.R.id.events_list).post {
            filter?.also {
                adapter.setItems(it)
                updateEmptyState()
            }
        }

    }

    /**
     * The clear button is visible only while onlyOverrides is true; refresh rebinds every row
     * through notifyDataSetChanged.
     */
    override fun onSelectionChanged(onlyOverrides: Boolean, refresh: Boolean) {
        view?.findViewById<AppMediumTextView>(com.tordetor.app.R.id.clear_filter)
                .also {
                    it?.visibility = if (onlyOverrides) View.VISIBLE else View.GONE
                }
        if (refresh)
            adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
