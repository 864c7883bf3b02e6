/*
 * Shows a bottom sheet that holds a single text view with the terms text, which the caller passes
 * in as a fragment argument.
 */
package com.tordetor.app.ui.common.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppRegularTextView

class TermsBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return inflater.inflate(R.layout.terms_and_condition_bottom_sheet_layout,
            container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The text is read from the "TERMS_ARG_KEY" string argument; if there are no arguments or
        // the key is missing, the text is set to null.
        requireView().findViewById<AppRegularTextView>(R.id.termsText).text =
            arguments?.getString("TERMS_ARG_KEY")
    }
}
