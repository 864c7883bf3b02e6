/*
 * Shows a bottom-sheet dialog for picking bookmakers and shares BoostsAndRabsViewModel with its
 * parent fragment. When the view is created, it schedules the sheet sizing, builds the adapter and
 * the done button, and then fills the list from the view model's current state. Tapping done hands
 * the ticked bookmakers to the view model, reloads bet types and the odds filter only if that call
 * returns true, then dismisses and logs the choice. Injection in onAttach has to run before the
 * lazy view model is first read, because it needs viewModelFactory.
 */
package com.tordetor.app.ui.offershub.boosts.boostsandrabs.filter

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.BoostsAndRabsState
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.BoostsAndRabsViewModel
import com.tordetor.app.ui.views.common.DividerItemDecoration
import com.tordetor.app.ui.views.text.AppMediumTextView
import app.analytics.AnalyticsTracker
import app.viewmodel.ViewModelFactory
import app.text.event.AnalyticsEvent
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

open class BookmakerFilterFragment : BottomSheetDialogFragment() {
    companion object {
        /**
         * The class's canonical name, exposed through getTag for code that shows this dialog.
         */
        private val tag = BookmakerFilterFragment::class.java.canonicalName

        fun getTag() = tag
    }

    @Inject lateinit var viewModelFactory : ViewModelFactory
    /**
     * Built from the parent fragment's store, so both fragments get the same instance; with no
     * parent fragment it is null and every view model call below is skipped.
     */
    private val viewModel: BoostsAndRabsViewModel? by lazy {
        parentFragment?.let { parent ->
            ViewModelProvider(parent, viewModelFactory).get(BoostsAndRabsViewModel::class.java)
        }
    }
    private lateinit var adapter: BookmakerFilterAdapter

    private fun initViews() {
        // The callback does nothing, because the selection is read from the adapter only when done
        // is tapped.
        adapter = BookmakerFilterAdapter(TordetorApplication.getInstance().imageService) {
                selectedBookmakers -> }

        requireView().findViewById<RecyclerView>(R.id.filter_list).also {
            it.addItemDecoration(DividerItemDecoration(resources.getDrawable(R.drawable.list_divider_with_left_offset)))
            it.adapter = adapter
        }

        requireView().findViewById<AppMediumTextView>(R.id.filter_done)?.setOnClickListener {
            // A false or null result skips both reloads, but the dialog is still dismissed and the
            // event still logged.
            if (viewModel?.selectBookmakers(adapter.getSelectedBookmakers().toList()) == true) {
                viewModel?.reloadBetTypes()
                viewModel?.loadOddsFilter()
            }
            dismiss()
            // The event value is the selected bookmaker codes joined with commas, in set order;
            // for example, codes A and B give "A,B".
            AnalyticsTracker.trackEvent(AnalyticsEvent("bookie_filter_boosts_select",
                adapter.getSelectedBookmakers().toList().joinToString(",") { it.bookmakerCode }))
        }
    }

    private fun updateAdapterData() {
        // Only a BookmakerSelection state supplies data; any other state or null gives empty
        // lists, and that non-null empty selection clears the adapter's selection.
        val bookmakerData = viewModel?.resultEventLiveData?.value as? BoostsAndRabsState.BookmakerSelection
        adapter.setBookmakers(
            bookmakerData?.allBookmakers ?: emptyList(),
            bookmakerData?.availableBookmakers ?: emptyList(),
            bookmakerData?.selectedBookmakers ?: emptyList()
        )
    }

    open fun setupBottomSheet(view: View) {
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on the first callback, so the sizing runs once, after the first layout
                // pass, when view.height is known.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val bottomSheetDialog = dialog as? BottomSheetDialog
                val bottomSheet = bottomSheetDialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                bottomSheet?.let {
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    // Setting the peek height to the full content height stops the sheet from
                    // opening half collapsed.
                    behavior.peekHeight = view.height
                    val parent = view.parent.parent as View
                    val parentParams = parent.layoutParams as FrameLayout.LayoutParams
                    // 120 dp converted to pixels with the system density; for example, a density
                    // of 3.0 gives a 360 px top margin.
                    parentParams.topMargin = (120 * Resources.getSystem().displayMetrics.density).toInt()
                    parent.layoutParams = parentParams
                    (parent.parent as? View)?.setOnTouchListener { _, event ->
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            // A touch-down on the container's parent dismisses the dialog and
                            // consumes the event; all other actions return false and pass on.
                            dismiss()
                            return@setOnTouchListener true
                        }
                        false
                    }
                    // Expanded only after the peek height and margin are set, so it opens at the
                    // adjusted size.
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        // Passes the theme from getTheme, BottomSheetDialogTheme, to the dialog.
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fills viewModelFactory, which the lazy viewModel needs on its first access.
        AndroidSupportInjection.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_filter_bookmakers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This only registers a layout listener, so the sizing runs later; initViews must run
        // before updateAdapterData because the adapter is lateinit.
        setupBottomSheet(view)
        initViews()
        updateAdapterData()
    }

    override fun getTheme() = R.style.BottomSheetDialogTheme
}
