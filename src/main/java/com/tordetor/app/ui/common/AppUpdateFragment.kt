/*
 * Shows a toolbar badge count on the host activity: a base count from the inbox service, plus one
 * whenever the app updater reports a pending or unfinished update. The count is recomputed on
 * every resume through refreshBadgeCount, which subclasses may override. The appUpdater field must
 * be injected by BaseFragment.onAttach before any badge is set.
 */
package com.tordetor.app.ui.common

import android.content.Context
import android.os.Bundle
import com.tordetor.app.common.AppUpdater
import com.tordetor.app.common.TordetorApplication
import app.jalvedor.store.CountHolder
import com.tordetor.app.ui.main.MainCallback
import com.tordetor.app.utils.common.PushHelper
import javax.inject.Inject

abstract class AppUpdateFragment : BaseFragment() {

    @Inject
    lateinit var appUpdater: AppUpdater

    private val inboxService: PushHelper by lazy { TordetorApplication.getInstance().inboxService }

    private var mainCallback: MainCallback? = null

    private var viewModel: CountHolder? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity is MainCallback) {
            mainCallback = activity as MainCallback
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeBadgeCount()
    }

    private fun observeBadgeCount() = viewModel?.getCount()?.let { data -> data.observe(viewLifecycleOwner) { count ->
        count?.let { setBadgeCount(it) }
    }}

    /**
     * Example: a base count of 3 with status UPDATE_FAILED gives 4, while a null state, a null
     * status or any other status leaves 3. The badge is pushed only when the host is a
     * BaseActivity with a non-null toolbar.
     */
    private fun setBadgeCount(count: Int) {
        var badgeCount = count
        val status = appUpdater.state?.status
        status?.let {
            if (it == AppUpdater.UpdateStatus.UPDATE_AVAILABLE ||
                it == AppUpdater.UpdateStatus.UPDATE_FAILED ||
                it == AppUpdater.UpdateStatus.UPDATE_CANCELED ||
                it == AppUpdater.UpdateStatus.UPDATE_REJECTED) {
                badgeCount++
            }
        }
        (activity as? BaseActivity)?.toolbar?.let {
            it.setToolbarBadgeCount(badgeCount)
        }
    }

    override fun onDetach() {
        super.onDetach()
        viewModel?.getCount()?.removeObservers(this)
    }

    override fun onResume() {
        super.onResume()
        refreshBadgeCount()
    }

    open fun refreshBadgeCount() {
        // inboxService.getPushId() is the base count before the update adjustment.
        setBadgeCount(inboxService.getPushId())
    }
}
