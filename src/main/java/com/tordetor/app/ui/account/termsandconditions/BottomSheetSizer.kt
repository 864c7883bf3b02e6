package com.tordetor.app.ui.account.termsandconditions

import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tordetor.app.R
import com.tordetor.app.ui.main.MainActivity
import java.util.Objects

/**
 * Stretches a bottom-sheet dialog to the screen height minus the activity's top window inset, and
 * stops it from being swiped away.
 */
class BottomSheetSizer(private val activity: MainActivity) {

  private lateinit var bottomSheetRequired: View

  private fun getScreenHeight() =
    DisplayMetrics().run {
      // If windowManager is null, the metrics are never filled and heightPixels stays 0.
      activity.windowManager?.defaultDisplay?.getMetrics(this)
      heightPixels
    }

  fun setupBottomSheet(bottomSheetDialog: BottomSheetDialog) {
    // Throws with this message if the dialog has no design_bottom_sheet view, so call it only once
    // the dialog's content exists.
    bottomSheetRequired =
      Objects.requireNonNull<View>(
        bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet),
        "Bottom sheet component required"
      )
    bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let { bottomSheet ->
      val sheetBottomBehavior = BottomSheetBehavior.from(bottomSheet)
      val layoutParams = bottomSheet.layoutParams
      val screenHeight = getScreenHeight()
      // For example, 1920 px of screen and a top inset of 63 give a sheet 1857 px tall; with no insets
      // the full 1920 is used.
      layoutParams?.height = screenHeight - (activity.windowInsets?.systemWindowInsetTop ?: 0)

      bottomSheet.layoutParams = layoutParams
      sheetBottomBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
    val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetRequired)
    // Cannot be hidden, so the sheet stays until the dialog is dismissed.
    bottomSheetBehavior.isHideable = false
  }
}
