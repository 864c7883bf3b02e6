/*
 * Shows a titled policy document in a bottom-sheet dialog. Title and body are read from the
 * navigation arguments in onCreate, and BottomSheetSizer sizes the sheet each time the dialog is
 * shown. onViewCreated renders the body in a WebView, sets the header text and wires the close
 * button.
 */
package com.tordetor.app.ui.web

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavDirections
import app.navigation.actions.GlobalNavDirections
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tordetor.app.R
import com.tordetor.app.common.view.hide
import com.tordetor.app.ui.account.termsandconditions.BottomSheetSizer
import com.tordetor.app.ui.main.MainActivity
import com.tordetor.app.ui.views.text.AppBoldTextView

class PoliciesWebFragment : BottomSheetDialogFragment() {

    private var title: String? = null
    private var body: String? = null

    /**
     * This is built on first use, which is the dialog's show listener. The cast requires the host
     * activity to be a MainActivity, or it throws ClassCastException.
     */
    private val fullHeightDialogMaker: BottomSheetSizer by lazy {
        BottomSheetSizer(activity as MainActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            PoliciesWebFragmentArgs.fromBundle(it)
                    .apply {
                        // Inside apply, the this@PoliciesWebFragment label tells the fragment's
                        // fields apart from the args properties that share their names.
                        this@PoliciesWebFragment.title = this.title
                        this@PoliciesWebFragment.body = this.body
                    }
        }
    }

    override fun getTheme() = R.style.CustomBottomSheetDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener {
                // The listener receives the dialog that super created, cast to BottomSheetDialog.
                fullHeightDialogMaker.setupBottomSheet(it as BottomSheetDialog)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_policy_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<WebView>(R.id.web).settings.javaScriptEnabled = true

        (requireView().findViewById<ConstraintLayout>(R.id.progress))?.let { it.hide() }

        // The body is decoded as base64 and shown as UTF-8 HTML, so the argument must be
        // base64-encoded HTML. With a null base URL, the page is treated as coming from
        // about:blank.
        requireView().findViewById<WebView>(R.id.web)
                .loadDataWithBaseURL(null,body,"text/html; charset=utf-8", "base64", null)

        val tvTitle = requireView().findViewById<AppBoldTextView>(R.id.title_header)
        tvTitle.text = title

        // dismissAllowingStateLoss lets the close button work even after the fragment's state has
        // been saved.
        requireView().findViewById<ImageView>(R.id.cancel).setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun createArgs(title: String, body: String): NavDirections {
            return GlobalNavDirections.actionGlobalPoliciesWebFragment(title, body)
        }
    }
}
