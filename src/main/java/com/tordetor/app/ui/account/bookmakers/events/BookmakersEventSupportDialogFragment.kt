/*
 * Shows a bottom sheet of the bookmakers whose codes were passed in its arguments, lets the user
 * pick among them, then opens a bookmaker login or the main activity's bookmakers screen.
 * onViewCreated sizes the sheet, builds the adapter and buttons, subscribes to the view model and
 * only then sends the codes to loadBookmakers; setupViews must come before observeViewModel
 * because the state observer uses the lateinit adapter. The view model is shared with the parent
 * fragment, and a login tap hands the current picks to selectBookmaker, whose events end in
 * openBookmakerLogin or navigateToMain, both of which dismiss the dialog.
 */
package com.tordetor.app.ui.account.bookmakers.events

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.version.BookmakerLauncher
import app.viewmodel.ViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.main.MainActivity
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.filter.BookmakerFilterAdapter
import com.tordetor.app.ui.views.common.DividerItemDecoration
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.domain.model.bookmaker.Bookmaker
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

open class BookmakersEventSupportDialogFragment : BottomSheetDialogFragment() {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    /**
     * Latest picks reported by the adapter callback; it stays null until the first callback, and
     * selectBookmaker treats null as a close request.
     */
    private var bookmakers: List<Bookmaker>? = null

    /**
     * Scoped to the parent fragment so both share one instance; without a parent it is null and
     * every call through it does nothing; viewModelFactory must already be injected in onAttach
     * before the first access.
     */
    private val bookmakersEventSupportViewModel: BookmakersEventSupportViewModel? by lazy {
        parentFragment?.let {
            ViewModelProviders.of(it, viewModelFactory).get(BookmakersEventSupportViewModel::class.java)
        }
    }

    private lateinit var adapter: BookmakerFilterAdapter

    private fun observeViewModel() {
        // A null availableBookmakers list is passed on as empty.
        bookmakersEventSupportViewModel?.state?.observe(
            viewLifecycleOwner,
            Observer { state ->
                state?.let { selectionState ->
                    adapter.setBookmakers(
                        allBookmakers = selectionState.allBookmakers,
                        availableBookmakers = selectionState.availableBookmakers.orEmpty(),
                        selectedByDefault = selectionState.selectedBookmakers
                    )
                }
            }
        )

        // Fires only when exactly one bookmaker was picked.
        bookmakersEventSupportViewModel?.selectedBookmaker?.observe(
            viewLifecycleOwner,
            Observer { bookmaker ->
                bookmaker?.let {
                    openBookmakerLogin(it)
                }
            }
        )

        // Fires for null, empty or multi-bookmaker picks.
        bookmakersEventSupportViewModel?.closeEvents?.observe(
            viewLifecycleOwner,
            Observer { event ->
                event?.let {
                    navigateToMain()
                }
            }
        )
    }

    private fun setupViews() {
        val imageService = TordetorApplication.instance.imageService
        // Each selection change also toggles the login button, so it is enabled only while at
        // least one bookmaker is picked.
        adapter = BookmakerFilterAdapter(
            imageService = imageService,
            onSelectedBookmakersCallback = {
                bookmakers = it
                requireView().findViewById<AppMediumTextView>(R.id.loginButton).isEnabled =
                    it.isNotEmpty()
            }
        )

        requireView().findViewById<RecyclerView>(R.id.supporting_bookmakers_recycle_view).addItemDecoration(
            DividerItemDecoration(
                resources.getDrawable(
                    R.drawable.list_divider_with_left_offset
                )
            )
        )

        requireView().findViewById<RecyclerView>(R.id.supporting_bookmakers_recycle_view).adapter = adapter

        // Passes whatever picks are stored, which may still be null.
        requireView().findViewById<AppMediumTextView>(R.id.loginButton).setOnClickListener {
            bookmakersEventSupportViewModel?.selectBookmaker(bookmakers)
        }

        requireView().findViewById<AppMediumTextView>(R.id.supporting_bookmakers_bottom_sheet_close).setOnClickListener {
            dismiss()
        }
    }

    private fun submitBookmakerCodes(bookmakerCodes: List<String>) {
        bookmakersEventSupportViewModel?.loadBookmakers(bookmakerCodes)
    }

    private fun openBookmakerLogin(bookmaker: Bookmaker) {
        with(BookmakerLauncher) {
            activity.openBookmakerLogin(
                bookmaker.loginType,
                bookmaker.bookmakerName,
                bookmaker.bookmakerCode
            )
        }

        // The sheet closes right after the login launch.
        dismiss()
    }

    private fun navigateToMain() {
        (requireActivity() as MainActivity).openBookmakers()
        dismiss()
    }

    // Once laid out, opens the sheet fully expanded at the height of its content.
    open fun setupBottomSheet(
        view: View
    ) {
        view.viewTreeObserver.apply {
            addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removing itself makes this run on the first layout only, so later
                        // relayouts do not reset the sheet.
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        (dialog as? BottomSheetDialog)?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                            ?.let { sheet ->
                                BottomSheetBehavior.from(sheet).also {
                                    // Peek height equals the content height, so a 600 px view
                                    // peeks at 600 px and the sheet cannot rest partly open.
                                    it.peekHeight = view.height
                                    it.state = BottomSheetBehavior.STATE_EXPANDED
                                }
                            }
                    }
                }
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before the lazy view model reads viewModelFactory.
        AndroidSupportInjection.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bookmakers_event_support, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBottomSheet(view)
        setupViews()
        observeViewModel()
        // Reads the codes stored by newInstance.
        submitBookmakerCodes((arguments?.get(BOOKMAKERS_KEY) as List<String>))
    }

    companion object {
        /**
         * Used as the fragment tag by getTag and TAG.
         */
        private val className = BookmakersEventSupportDialogFragment::class.java.canonicalName
        private const val BOOKMAKERS_KEY = "BookmakersSupportingAnEventDialogFragment.BOOKMAKERS_KEY"
        fun getTag() = className

        /** The same tag, under the name several callers read it by. */
        val TAG: String? get() = className


        /**
         * Keeps the codes in the arguments bundle, which the framework restores when the fragment
         * is recreated.
         */
        fun newInstance(bookmakerCodes: List<String>) = BookmakersEventSupportDialogFragment().apply {
            arguments = bundleOf(
                BOOKMAKERS_KEY to bookmakerCodes
            )
        }
    }
}
