/*
 * Shows a third-party library's name as the toolbar title and its description as body text, both
 * read from the navigation arguments through ThirdPartyLibrariesFragmentArgs.
 */
package com.tordetor.app.ui.settings.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavDirections
import com.tordetor.app.R
import com.tordetor.app.ui.common.fragment.BaseFragment
import kotlinx.android.synthetic.main.third_party_libraries_fragment.*

class ThirdPartyLibrariesFragment : BaseFragment() {
    companion object {
        /**
         * Delegates to AboutFragmentDirections, so the Bundle keys stay the same as the ones
         * fromBundle expects.
         */
        fun actionToThirdPartyLibraries(name: String, description: String): NavDirections =
            AboutFragmentDirections.createAction(name, description)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.third_party_libraries_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments the screen stays blank, and fromBundle throws if either key is missing
        // or null.
        arguments?.let {
            val args = ThirdPartyLibrariesFragmentArgs.fromBundle(it)
            // Without a toolbar host or toolbar, only the description gets set.
            toolbarHost?.toolbar?.let { toolbar ->
                toolbar.updateSingleTitle(args.name)
                toolbar.setNavIconAsHamburger(activity)
            }

            third_party_library_description_text.text = args.description
        }
    }
}
