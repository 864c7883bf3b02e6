/*
 * Builds the navigation action to the third-party libraries screen; createAction is the only way
 * in, and the action carries a name and a description as Bundle strings.
 */
package com.tordetor.app.ui.settings.about

import android.os.Bundle
import androidx.navigation.NavDirections
import com.tordetor.app.R

class AboutFragmentDirections private constructor() {
    private data class ActionAboutFragmentToThirdPartyLibrariesFragment(
        private val name: String,
        private val description: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_about_fragment_to_third_party_libraries_fragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            // These keys must match the ones ThirdPartyLibrariesFragmentArgs.fromBundle reads, and
            // that method throws when either one is missing.
            result.putString("name", this.name)
            result.putString("description", this.description)
            return result
        }
    }

    companion object {
        fun createAction(name: String, description: String): NavDirections = ActionAboutFragmentToThirdPartyLibrariesFragment(name, description)
    }
}
