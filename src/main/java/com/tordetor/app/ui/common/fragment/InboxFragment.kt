/*
 * Keeps the host toolbar's badge count in step with the unread inbox count, adding one to the
 * count while an app update still needs the user's attention. On each resume, the badge is
 * refreshed from the inbox service held by the application, and a count emitter can also push new
 * values through the same badge method. The fragment also turns off the bookmaker-update check it
 * inherits, so its resume only refreshes the badge.
 */
package com.tordetor.app.ui.common.fragment

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Observer
import com.tordetor.app.common.AppUpdater
import com.tordetor.app.common.TordetorApplication
import app.jalvedor.store.CountHolder
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.main.MainCallback
import com.tordetor.app.utils.common.PushHelper
import javax.inject.Inject

abstract class InboxFragment : BaseFragment() {

    /**
     * Resolved from the application singleton on first use, which is the first refreshInboxBadge
     * call in onResume.
     */
    private val inboxService: PushHelper by lazy { TordetorApplication.getInstance().inboxService }

    /**
     * The inbox unread push count emitter.
     */
    private var pushIntegrationRepository: CountHolder? = null

    private var mainHost: MainCallback? = null

    @Inject
    lateinit var appUpdater: AppUpdater

    private fun observeInboxCount() {
        pushIntegrationRepository?.getCount()?.observe(viewLifecycleOwner, Observer { unreadCount ->
            unreadCount?.let { updateToolbarBadge(it) }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity is MainCallback) {
            mainHost = activity as MainCallback
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // apply the listener for property updates.
        observeInboxCount()
    }

    override fun onDetach() {
        super.onDetach()

        // remove the listener for the property emitter.
        pushIntegrationRepository?.getCount()?.removeObservers(this)
    }

    override fun onResume() {
        super.onResume()

        refreshInboxBadge()
    }

    open fun refreshInboxBadge() {
        updateToolbarBadge(inboxService.getPushId())
    }

    /**
     * Both the resume refresh and the count emitter end here, so the update bonus is applied the
     * same way to either source.
     */
    private fun updateToolbarBadge(unreadCount: Int) {
        val updateState = appUpdater.state
        val status = updateState?.status
        // A missing update state gives a null status, which matches none of the four statuses, so
        // no extra count is added.
        val needsUpdate = status == AppUpdater.UpdateStatus.UPDATE_AVAILABLE ||
                status == AppUpdater.UpdateStatus.UPDATE_FAILED ||
                status == AppUpdater.UpdateStatus.UPDATE_CANCELED ||
                status == AppUpdater.UpdateStatus.UPDATE_REJECTED
        // For example, 3 unread messages with status UPDATE_FAILED give a badge of 4, while 3
        // unread with no update state give 3.
        val total = if (needsUpdate) unreadCount + 1 else unreadCount
        // If the host is not a BaseActivity or has no toolbar, the badge is left unchanged.
        val toolbar = (activity as? BaseActivity)?.getToolbar()
        toolbar?.setToolbarBadgeCount(total)
    }

    /**
     * Returning false means BaseFragment.onResume never calls onSessionResume for inbox screens.
     */
    override fun needsBookmakerUpdate(): Boolean {
        return false
    }
}
