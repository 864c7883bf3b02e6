/*
 * Shows a favourites overlay as a bottom sheet holding a two-image pager with dots and a close
 * button. onViewCreated records the shown flag in local storage and wires the views. When the
 * dialog is then shown, the sheet is stretched to the screen height minus the top inset and
 * expanded, and the views are wired again.
 */
package app.ui.favourite.overlay

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.main.MainActivity
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.ui.views.viewpagerwithdots.ViewPagerWithDots
import com.zendesk.sdk.R

open class FavouriteOverlayDialog : BottomSheetDialogFragment() {
    /**
     * If the fragment has no activity, the metrics stay unfilled and the height comes back as 0.
     */
    private fun getScreenHeight(): Int {
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    private fun adjustSheetHeight(sheet: BottomSheetDialog) {
        val bottomSheetView = sheet.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (bottomSheetView != null) {
            val behavior = BottomSheetBehavior.from(bottomSheetView)
            val layoutParams = bottomSheetView.layoutParams
            val windowHeight = getScreenHeight()
            if (layoutParams != null) {
                // For example, a 2400 px screen with an 80 px top inset gives a 2320 px sheet; the
                // inset is 0 unless the host is a MainActivity with insets.
                val insetsHeight = (activity as? MainActivity)?.windowInsets?.systemWindowInsetTop ?: 0
                layoutParams.height = windowHeight - insetsHeight
            }
            bottomSheetView.layoutParams = layoutParams
            // Expanding opens the sheet at its full height rather than at its peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED

        }
        setupViews()
    }

    /**
     * Runs from onViewCreated and again on show, so each call installs a fresh adapter and
     * replaces the close listener.
     */
    private fun setupViews() {
        view?.invalidate()

        // Set up the adapter for the dots
        favOverlayAdapter = FavouriteOverlayAdapter()
        requireView().findViewById<ViewPagerWithDots>(com.tordetor.app.R.id.dots).setAdapter(favOverlayAdapter)

        // Add the click listener for the close button
        requireView().findViewById<AppRegularTextView>(com.tordetor.app.R.id.close).setOnClickListener {
            // Allowing state loss lets a tap on close dismiss the sheet even after the host has
            // saved its state.
            dismissAllowingStateLoss()
        }
    }

    private lateinit var favOverlayAdapter: FavouriteOverlayAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Sizing waits for the show listener, by which time the dialog holds its bottom-sheet
        // container.
        dialog.setOnShowListener {
            adjustSheetHeight(it as BottomSheetDialog)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(com.tordetor.app.R.layout.fragment_favourite_overlay_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set the shown flag in local storage
        TordetorApplication.getInstance().localStorage.putBoolean("LocalStorageConstants.FAVOURITES_OVERLAY_SHOWN", true)

        // Set up the views
        setupViews()
    }

    override fun getTheme() = com.tordetor.app.R.style.BottomSheetDialogTheme

    companion object {
        /**
         * The canonical class name, which getTag returns.
         */
        private val TAG: String = FavouriteOverlayDialog::class.java.canonicalName
        fun getTag(): String = TAG

        fun newInstance(): FavouriteOverlayDialog {
            return FavouriteOverlayDialog()
        }
    }
}
