/*
 * Gives any fragment the same toolbar badge logic as a lifecycle observer, without needing to
 * subclass it. bindToFragment registers the observer on the fragment's lifecycle. After that,
 * ON_CREATE starts observing the unread count with the fragment as owner, ON_RESUME pushes the
 * badge value from the config store, and ON_DESTROY removes the observers. Both sources go through
 * applyBadgeCount.
 */
package com.tordetor.app.ui.common.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.tordetor.app.common.AppUpdater
import app.jalvedor.store.CountHolder
import com.tordetor.app.ui.common.BaseActivity
import app.data.repository.ConfigStore
import javax.inject.Inject

class InboxFragmentAddon @Inject constructor(
    private val pushIntegrationRepository: CountHolder,
    private val extremePushRepository: ConfigStore,
    private val appUpdater: AppUpdater
) : LifecycleObserver {

    private var fragment: Fragment? = null

    /**
     * The lifecycle replays events the observer missed, so binding after creation still runs
     * startObservingInbox.
     */
    fun bindToFragment(fragment: Fragment) {
        this.fragment = fragment
        fragment.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun startObservingInbox() {
        fragment?.let { frag ->
            pushIntegrationRepository.getCount().observe(frag, Observer { count ->
                count?.let { applyBadgeCount(it) }
            })
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stopObservingInbox() {
        // Removes every observer the fragment owns on that count emitter, not only the one added
        // here.
        fragment?.let { pushIntegrationRepository.getCount().removeObservers(it) }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        applyBadgeCount(extremePushRepository.getInboxBadge())
    }

    private fun applyBadgeCount(count: Int) {
        val updateState = appUpdater.state
        val status = updateState?.status
        // Same rule as in InboxFragment: for example, a count of 2 with UPDATE_AVAILABLE shows 3.
        val needsUpdate = status == AppUpdater.UpdateStatus.UPDATE_AVAILABLE ||
                status == AppUpdater.UpdateStatus.UPDATE_FAILED ||
                status == AppUpdater.UpdateStatus.UPDATE_CANCELED ||
                status == AppUpdater.UpdateStatus.UPDATE_REJECTED
        val total = if (needsUpdate) count + 1 else count
        val toolbar = (fragment?.activity as? BaseActivity)?.getToolbar()
        toolbar?.setToolbarBadgeCount(total)
    }
}
