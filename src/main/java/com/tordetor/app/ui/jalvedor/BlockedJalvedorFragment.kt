/*
 * Shows a warning screen that lets the user continue to the jalvedor only under certain
 * conditions, using counts read from the presenter. When the view is created, the screen moves
 * straight on unless there are no active selections and the jalvedor is locked. When it stays, it
 * fills in the bet summary and title, animates a circular progress ring up to the selection count,
 * and reports the warning through the presenter. The display branches on whether the count has
 * reached the limit, and its buttons lead either to the jalvedor or to bookmakers.
 */
package com.tordetor.app.ui.jalvedor

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import app.analytics.AnalyticsTracker
import app.navigation.actions.GlobalNavDirections
import app.text.event.AnalyticsEvent
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.account.bookmakers.BookmakersFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.BaseFragment
import com.tordetor.app.ui.views.common.CircularProgressView
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularButton
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.BettingUtils

class BlockedJalvedorFragment : BaseFragment(), BlockedJalvedorView {

    override val layoutId: Int
        get() = R.layout.fragment_blocked_jalvedor

    // Created once on first use and reused, so every caller gets the same presenter instance.
    override val presenter: BlockedJalvedorPresenter by lazy {
        BlockedJalvedorPresenter(this@BlockedJalvedorFragment, TordetorApplication.instance.eventBus, TordetorApplication.instance.jobManager, TordetorApplication.instance.repositoryFactory)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This screen stays only when there are no active selections and the jalvedor is locked;
        // every other case moves straight on to the jalvedor.
        super.onViewCreated(view, savedInstanceState)
        if (!presenter.hasActiveSelections()) {
            if (!presenter.isJalvedorLocked()) {
                navigateToJalvedor()
                // Returning here stops the display setup below from running on a screen that is
                // already being popped off the back stack.
                return
            }
        } else {
            navigateToJalvedor()
            return
        }
        // updateBetDisplay runs before animateProgress, so the ring's maximum is set before the
        // animator starts pushing progress values into it.
        val max = presenter.getSelectionLimit()
        val count = presenter.getSelectionCount()
        updateBetDisplay(count, max)
        animateProgress(count, max)
        presenter.trackJalvedorLockWarning(count)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun animateProgress(count: Int, max: Int) {
        // The 500 ms pause runs on the background executor so the main thread is not blocked. Work
        // then returns to the main executor, because views and animators must be touched on the
        // main thread.
        appExecutors.backgroundExecutor.execute {
            Thread.sleep(500)
            appExecutors.mainExecutor.execute {
                // After the delay the fragment's view may already be gone, so every lookup goes
                // through view?.
                val circularProgressView: CircularProgressView? = view?.findViewById(R.id.blockedJalvedorProgress)
                // ObjectAnimator finds the setter from the property name "progress" and drives the
                // ring from 0 up to count.
                val animation: ObjectAnimator = ObjectAnimator.ofInt(circularProgressView, "progress", 0, count)
                animation.setDuration(500) //in milliseconds
                animation.setInterpolator(LinearInterpolator())
                animation.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation1 ->
                    val animCount: Int = animation1.getAnimatedValue() as Int
                    // For count 3 and max 5, the label steps through "0/5", "1/5" and "2/5" and
                    // ends at "3/5".
                    val progressText: String = Integer.toString(animCount) + "/" + max
                    val countView: TextView? = view?.findViewById(R.id.blockedJalvedorProgressText)
                    countView?.setText(progressText)
                })
                animation.start()
            }
        }
    }

    private fun dimToolbar() {
        // An alpha of .1 leaves the "set stake" title almost invisible.
        setToolbarAlpha(.1f)
        // If the host is not a BaseActivity, the cast gives null and the drawer menu is left as it
        // is.
        var baseActivity: BaseActivity? = activity as? BaseActivity
        if (baseActivity != null) {
            val toolbar = baseActivity.getToolbar()
            if (toolbar != null)
                toolbar.hideNavDrawerMenu()
        }
    }

    private fun navigateToJalvedor() {
        // Popping this destination inclusively removes it from the back stack, so back from the
        // jalvedor does not land here again.
        var navOptions: NavOptions? = NavOptions.Builder().setPopUpTo(R.id.blocked_jalvedor_fragment, true).build()
        var baseActivity: BaseActivity? = activity as? BaseActivity
        if (baseActivity != null) {
            baseActivity.openFragment(JalvedorFragment.directions(), "Jalvedor", navOptions = navOptions)
        }
    }

    private fun navigateToBookmakers() {
        var baseActivity: BaseActivity? = activity as? BaseActivity
        if (baseActivity != null) {
            baseActivity.openFragment(BookmakersFragment.createDirections(true), "Bookmakers")
        }
    }

    private fun restoreToolbar() {
        // The title text is hidden with alpha 0, while the hamburger icon is shown at full
        // opacity.
        setToolbarAlpha(0f)
        var baseActivity: BaseActivity? = activity as? BaseActivity
        if (baseActivity != null) {
            val toolbar = baseActivity.getToolbar()
            if (toolbar != null)
                toolbar.setNavIconAsHamburger(
                    activity, toolbarAlpha = 1.0f)
        }
    }

    private fun setToolbarAlpha(alpha: Float) {
        var baseActivity: BaseActivity? = activity as? BaseActivity
        if (baseActivity != null) {
            val toolbar = baseActivity.getToolbar()
            if (toolbar != null)
                toolbar.updateSingleTitleRes(
                    R.string.jalvedor_set_stake, alpha = alpha)
        }
    }

    private fun updateBetDisplay(count: Int, max: Int) {
        // The limit counts as reached at equality. For example, count 5 with max 5 is blocked,
        // while count 3 with max 5 is not.
        val blocked = count >= max
        val circularProgressView: CircularProgressView? = view?.findViewById(R.id.blockedJalvedorProgress)
        circularProgressView?.setMaxProgress(max)
        var matchName: String? = ""
        var event = ""
        val numberOfBets = presenter.getBetCount()
        // With no bets, both texts stay empty. One bet shows its name and the subevent with its
        // date. Two or more bets show a formatted selection count instead.
        when (numberOfBets) {
            0 -> {
            }
            1 -> {
                val bet = presenter.getFirstBet()
                // A missing bet name becomes an empty string, so the title never shows a null.
                val betName = if (bet.betName != null) bet.betName else ""
                event = BettingUtils.formatSubeventWithDate(bet.subeventName, bet.startTime)
                matchName = betName
            }
            else -> {
                val betCountString = BettingUtils.formatMultipleSelections(numberOfBets, requireContext())
                matchName = betCountString
            }
        }
        val betCount: AppRegularTextView = requireView().findViewById(R.id.single_title)
        betCount.text = matchName ?: ""
        val eventText: TextView = requireView().findViewById(R.id.single_detail)
        eventText.text = event
        if (blocked) {
            // Selections are cleared, and the block is logged to analytics, only when the
            // presenter reports that the accumulator is disabled.
            if (!presenter.isAccumulatorEnabled()) {
                AnalyticsTracker.trackEvent(AnalyticsEvent("Jalvedor Block", "Yes"))
                presenter.clearSelections()
            }
            val textView: AppMediumTextView? = view?.findViewById(R.id.blockedJalvedorSkip)
            textView?.setVisibility(View.GONE)
            val jalveDorAdvert: AppBoldTextView? = view?.findViewById(R.id.blockedJalvedorTitle)
            val remoteBuilder: AppRegularButton = requireView().findViewById(R.id.blockedJalvedorLoginButton)
            // The cast requires the button to sit directly in a ConstraintLayout; any other parent
            // would make it throw ClassCastException.
            val layoutParams: ViewGroup.LayoutParams = remoteBuilder.getLayoutParams()
            (layoutParams as ConstraintLayout.LayoutParams).width = ViewGroup.LayoutParams.MATCH_PARENT
            jalveDorAdvert?.setText(R.string.blocked_jalvedor_blocked_title)
            restoreToolbar()
        } else {
            val jalveDorAdvert: AppBoldTextView? = view?.findViewById(R.id.blockedJalvedorTitle)
            // The title shows how many selections remain. For example, max 5 and count 3 gives 2.
            if (jalveDorAdvert != null) jalveDorAdvert.text = String.format(stringProvider.getString(R.string.blocked_jalvedor_title),
                max - count)
            dimToolbar()
        }
        val textView: AppMediumTextView? = view?.findViewById(R.id.blockedJalvedorSkip)
        // Each click navigates first and then sends tracking that includes the count this method
        // received.
        textView?.setOnClickListener { navigateToJalvedor(); presenter.trackMaybeFromWarning(count) }
        val remoteBuilder: AppRegularButton? = view?.findViewById(R.id.blockedJalvedorLoginButton)
        remoteBuilder?.setOnClickListener { navigateToBookmakers(); presenter.trackLoginFromWarning(count) }
    }

    companion object {
        /**
         * Returns the global navigation action whose destination is this fragment, for callers
         * that want to open the warning screen.
         */
        fun getNavOptions(): NavDirections {
            return GlobalNavDirections.actionGlobalBlockedJalvedorFragment()
        }
    }
}
