/*
 * When invoked, returns the host activity's ViewModelStore, so view models kept there are scoped
 * to the activity.
 */
package app.inplay.container.injector

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
