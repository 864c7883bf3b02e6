/*
 * Shows a bottom sheet where the user picks which subevents of the current event selection to
 * keep, and hands the choice back to the parent fragment's BoostsAndRabsViewModel. When the view
 * is created, the fragment reads the view model's EventSelection state once. It then either fills
 * a SubeventsAdapter or shows an empty placeholder, and keeps the title and the select-all switch
 * in step with the adapter's selection. Nothing is written to the view model until Apply is
 * pressed: that stores the selected ids, runs two reloads and dismisses the sheet. The sheet's
 * height and state are set after its first layout pass.
 */
package com.tordetor.app.ui.offershub.boosts.boostsandrabs.filter2

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.BoostsAndRabsState
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.BoostsAndRabsViewModel
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.filter.BookmakerFilterFragment
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import app.model.BetTypeGroup
import app.model.CategoryGroup
import app.viewmodel.ViewModelFactory
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

open class FilterSubeventsFragment : BottomSheetDialogFragment() {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var adapter: SubeventsAdapter

    /**
     * Scoped to the parent fragment, so this sheet shares the opening screen's state and filter.
     * Without a parent it is null: most calls below then do nothing, but initViews needs it
     * non-null.
     */
    private val boostsAndRabsViewModel by lazy {
        parentFragment?.let { fragment ->
            ViewModelProviders
                .of(fragment, viewModelFactory)
                .get(BoostsAndRabsViewModel::class.java)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before the lazy view model is first read, since that read needs
        // viewModelFactory.
        AndroidSupportInjection.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_filter_subevents, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupBottomSheet only registers a layout listener. initViews must come before bindState,
        // because showItems uses the lateinit adapter that initViews creates.
        setupBottomSheet(view)
        initViews()
        bindState()
    }

    private fun bindState() {
        // The LiveData value is read once, not observed. If it is null or not an EventSelection,
        // nothing is bound and the title set in initViews stays.
        val eventSelectionState = boostsAndRabsViewModel?.resultEventLiveData?.value as? BoostsAndRabsState.EventSelection
        eventSelectionState?.let {
            if (it.subevents.isEmpty()) {
                showNoItems()
            } else {
                showItems(it)
            }
            updateTitle()
        }
    }

    private fun showItems(state: BoostsAndRabsState.EventSelection) {
        requireView().findViewById<LinearLayout>(R.id.noItemsAvailableLayout).hide()
        requireView().findViewById<RecyclerView>(R.id.filter_recycle_view).show()
        adapter.setSubeventsHierarchy(state.pairIds, state.subevents)
        // The switch mirrors whether every item is selected, so a sheet opened with all items
        // selected shows it checked.
        requireView().findViewById<SwitchCompat>(R.id.toggle_selections_button).isChecked = adapter.isAllSelected()
        requireView().findViewById<SwitchCompat>(R.id.toggle_selections_button).isEnabled = true
    }

    private fun showNoItems() {
        requireView().findViewById<LinearLayout>(R.id.noItemsAvailableLayout).show()
        requireView().findViewById<RecyclerView>(R.id.filter_recycle_view).gone()
        requireView().findViewById<SwitchCompat>(R.id.toggle_selections_button).isChecked = false
        requireView().findViewById<SwitchCompat>(R.id.toggle_selections_button).isEnabled = false
        requireView().findViewById<AppMediumTextView>(R.id.noItemsAvailableTitle).text = getString(
            if (boostsAndRabsViewModel?.betType == BetTypeGroup.BOOSTS) {
                R.string.no_boosts_available_title
            } else {
                R.string.no_rabs_available_title
            }
        )

        // The message template gets the boosts or rabs title as its format argument. If the
        // fragment has no activity, the message is null and the text view gets null.
        val message = activity?.getString(R.string.no_boosts_available_in_subevent_message)?.let { messageRaw ->
            String.format(
                messageRaw,
                if (boostsAndRabsViewModel?.betType == BetTypeGroup.BOOSTS) {
                    getText(R.string.boosts_title)
                } else {
                    getText(R.string.rabs_title)
                }
            )
        }
        requireView().findViewById<AppRegularTextView>(R.id.noItemsAvailableMessage).text = message
    }

    private fun initViews() {
        // An unknown or missing category group id falls back to FOOTBALL.
        val categoryGroup = CategoryGroup.getCategoryGroup(
            boostsAndRabsViewModel?.filter?.categoryGroupId ?: CategoryGroup.FOOTBALL.groupId
        ) ?: CategoryGroup.FOOTBALL
        // The adapter's callback passes a flag that is copied into the switch, so the switch
        // follows item taps. That programmatic change does not trigger selectAll, because the
        // switch listener ignores changes not made by a press.
        adapter = SubeventsAdapter(
            categoryGroupID = categoryGroup,
            imageService = TordetorApplication.getInstance().imageService,
            betsTypeId = boostsAndRabsViewModel!!.betType
        ) { _, selectedIds ->
            requireView().findViewById<SwitchCompat>(R.id.toggle_selections_button).isChecked = selectedIds
            updateTitle()
        }
        requireView().findViewById<RecyclerView?>(R.id.filter_recycle_view)?.adapter = adapter
        requireView().findViewById<AppMediumTextView?>(R.id.apply_button)?.setOnClickListener {
            // The selection is stored first, so the reload calls run only after the new event ids
            // are set.
            boostsAndRabsViewModel?.setSelectedEvents(adapter.getSelectedEventIds())
            boostsAndRabsViewModel?.reloadBetTypes()
            boostsAndRabsViewModel?.loadOddsFilter()
            dismiss()
        }
        requireView().findViewById<SwitchCompat?>(R.id.toggle_selections_button)?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                adapter.selectAll(isChecked)
                updateTitle()
            }
        }
        updateTitle()
    }

    /**
     * A checked switch means all items are selected, so the title offers to hide all; unchecked
     * offers to show all. Both strings take the boosts or rabs title as an argument.
     */
    fun updateTitle() {
        val betTypePrefix = if (boostsAndRabsViewModel?.betType == BetTypeGroup.BOOSTS) {
            getString(R.string.boosts_title)
        } else getString(R.string.rabs_title)
        requireView().findViewById<AppBoldTextView>(R.id.title).text =
            if (requireView().findViewById<SwitchCompat>(R.id.toggle_selections_button).isChecked) {
                getString(R.string.subevents_filter_title_hide_all, betTypePrefix)
            } else getString(
                R.string.subevents_filter_title_show_all,
                betTypePrefix
            )
    }

    open fun setupBottomSheet(view: View) {
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on the first call, so the sizing below runs once, not after every
                // layout.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                (dialog as? BottomSheetDialog)?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let {
                    val behavior = BottomSheetBehavior.from(it)
                    // The peek height equals the content's measured height, so the collapsed sheet
                    // already shows all of it.
                    behavior.peekHeight = view.height
                    // Expects the view's grandparent to be the sheet container with
                    // FrameLayout.LayoutParams, otherwise the cast throws. The 120dp top margin is
                    // scaled by system density, e.g. density 2.0 gives 240px.
                    val container = view.parent.parent as View
                    container.layoutParams = ((container.layoutParams) as FrameLayout.LayoutParams).apply {
                        topMargin =
                            (120 * (Resources.getSystem().displayMetrics.density)).toInt()
                    }
                    // A touch outside the sheet closes the dialog
                    (container.parent as? View)?.setOnTouchListener { _, event ->
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            dismiss()
                            true
                        } else {
                            false
                        }
                    }
                    // Forces the sheet fully open instead of starting at the peek height.
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        })
    }

    companion object {
        val TAG: String = FilterSubeventsFragment::class.java.canonicalName
    }
}
