package com.tordetor.app.ui.jalvedor

import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.tordetor.app.R
import com.tordetor.app.ui.jalvedor.model.data.Jalvedor
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.common.utils.isNotNullOrEmpty
import com.tordetor.domain.model.bookmaker.Bookmaker
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.fragment_jalvedor.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel

internal class ToolTipPositionListener(
    private val tooltipPosition: JalvedorFragment.TooltipPosition,
    internal val fragment: JalvedorFragment,
    private val anchorView: View,
    private val loginAnchorView: View?
) : ViewTreeObserver.OnPreDrawListener {
    /**
     * Returning true lets every frame draw even while the tooltip is still unmeasured, and
     * positioning happens only once because the listener removes itself first.
     */
    override fun onPreDraw(): Boolean {
        // Wait until the tooltip has been measured before positioning it
        if ((fragment.content_set_stake_tool_tip?.width ?: 0) > 0) {
            fragment.content_set_stake_tool_tip?.viewTreeObserver?.removeOnPreDrawListener(this)
            val offsetTooltip = fragment.presenter.offsetTooltipView(anchorView, fragment.content_set_stake_tool_tip, tooltipPosition)
            fragment.content_set_stake_tool_tip?.x = offsetTooltip.x
            fragment.content_set_stake_tool_tip?.y = offsetTooltip.y
            fragment.content_set_stake_tool_tip?.startAnimation(fragment.createFadeInAnimation())
            if (loginAnchorView != null) {
                // Shows the login tooltip 250 ms after the set-stake tooltip starts fading in.
                // Handler() binds to the calling thread's Looper.
                Handler().postDelayed(ToolTipShowRunnable(loginAnchorView, this), 250L)
            }
        }
        return true
    }

    class ToolTipShowRunnable(private val loginView: View, private val listener: ToolTipPositionListener) : Runnable {
        override fun run() {
            listener.fragment.showLoginTooltip(loginView)
        }
    }
}

internal class FirstButtonClickListener(
    tooltipPosition: JalvedorFragment.TooltipPosition,
    private val jalvedorFragment: JalvedorFragment,
    view: View
) : View.OnClickListener {
    override fun onClick(view: View) {
        jalvedorFragment.removeLoginTooltip()
    }
}

internal class SecondButtonClickListener(
    tooltipPosition: JalvedorFragment.TooltipPosition,
    private val jalvedorFragment: JalvedorFragment,
    first: View,
    second: View
) : View.OnClickListener {
    override fun onClick(view: View) {
        jalvedorFragment.removeSetStakeTooltip()
    }
}

internal class BookmakerSelectedCallback(
    private val bookie: Bookmaker,
    activity: FragmentActivity,
    private val fragment: JalvedorFragment,
    selectedBookie: Bookmaker
) : (Unit) -> Unit {
    override fun invoke(p0: Unit) {
        fragment.presenter.setPendingBookie(bookie.bookmakerCode)
        fragment.onBookmakerUpdated(bookie)
    }
}

internal class JalvedorUpdateCoroutine(
    private val isMerge: Boolean,
    private val forceRefresh: Ref.BooleanRef,
    private val fragment: JalvedorFragment,
    private val jalvedor: Jalvedor?,
    private val isUpdate: Boolean
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val changed: Boolean
        if (!isUpdate) {
            changed = fragment.presenter.hasJalvedorChanged(jalvedor, fragment.adapter?.jalvedor)
        } else if (!isMerge && !forceRefresh.element) {
            changed = fragment.presenter.hasJalvedorChanged(jalvedor, fragment.adapter?.jalvedor)
        } else {
            // The result is ignored here, so a merge or forced refresh always sets changed to
            // false and skips the odds animation.
            fragment.presenter.hasJalvedorChanged(jalvedor, fragment.adapter?.jalvedor)
            if (isMerge) {
                fragment.mergeJalvedor(jalvedor)
            }
            changed = false
        }

        // A null or empty jalvedor counts as unchanged, so it never animates.
        val skipAnimation = (jalvedor?.isEmpty ?: true) || !changed
        if (skipAnimation) {
            // Nothing to animate: stop the update scope and just sync the bookmakers
            scope.cancel()
            val bookmakerCodes: List<String> = fragment.bookiesView.selectedBookmakerCodes
            fragment.presenter.setBookmakers(bookmakerCodes)
        } else {
            // The tag string is fetched once and cached on the fragment for later updates.
            if (fragment.oddsTextTag == null) {
                fragment.oddsTextTag = fragment.stringProvider.getString(R.string.odds_text_diffusion)
            }
            val views = ArrayList<View>()
            // Odds views are matched by content description; distinct() drops duplicates and only
            // TextViews are kept.
            fragment.jalvedor_recycler_view?.findViewsWithText(views, fragment.oddsTextTag, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
            val listOfOddsTextViews = views.distinct().filterIsInstance<TextView>()

            // Promoted and standard bookies load concurrently, and promoted changes are animated
            // first.
            val potentialPromotedBookies = scope.async {
                fragment.presenter.loadBookieViews(jalvedor?.promotedBookies, listOfOddsTextViews, fragment, fragment.jalvedor_recycler_view)
            }
            val potentialStandardBookies = scope.async {
                fragment.presenter.loadBookieViews(jalvedor?.bookies, listOfOddsTextViews, fragment, fragment.jalvedor_recycler_view)
            }
            for (oddsChange in potentialPromotedBookies.await() + potentialStandardBookies.await()) {
                // A failure in one animation is swallowed so the remaining odds still animate.
                try {
                    oddsChange.view.animateText(
                        oddsChange.newText,
                        oddsChange.oldText,
                        direction = oddsChange.direction,
                        animate = true,
                        type = OddsAnimationType.SLIDE
                    )
                } catch (e: Exception) {
                }
            }
        }

        // The adapter only receives the new jalvedor after all animations have been started.
        fragment.adapter?.setJalvedor(jalvedor, skipAnimation)
        if ((jalvedor?.selectionCount ?: 0) == 0) {
            // The empty state shows only when the adapter also has no selections. The flag tells
            // it whether there are unavailable bets.
            if ((fragment.adapter?.jalvedor?.selectionCount ?: 0) == 0) {
                fragment.showEmptyJalvedor(!jalvedor?.unavailableBets.isNullOrEmpty())
            } else {
                fragment.hideEmptyJalvedor()
            }
        } else {
            fragment.hideEmptyJalvedor()
        }

        if (jalvedor != null) {
            // A null jalvedor leaves the toolbar title unchanged.
            if (jalvedor.betCount > 1) {
                (fragment.activity as? BaseActivity)?.toolbar?.setTitleText(R.string.jalvedor_stake_jalvedor_plural)
            } else {
                (fragment.activity as? BaseActivity)?.toolbar?.setTitleText(R.string.jalvedor_stake_jalvedor)
            }
        }

        fragment.updateSummary(jalvedor)
        fragment.updateFooter()
        // The notice shows when the selected bookie is in the adapter or when merging.
        fragment.text_jalvedor_notice?.visibility =
            if (fragment.adapter?.isBookieSelected(fragment.selectedBookie) == true || isMerge) View.VISIBLE else View.GONE

        // Bets can only be placed when every bet is free of errors
        val canPlaceBets = isNotNullOrEmpty(jalvedor?.bets) && (jalvedor?.bets?.all { it.error == null } ?: false)
        // A null or empty bet list disables placing bets.
        if (canPlaceBets) {
            fragment.enablePlaceBets()
        } else {
            fragment.disablePlaceBets()
        }
    }
}

internal class RemoveBetReference(private val presenter: JalvedorPresenter) : (Long) -> Unit {
    override fun invoke(p1: Long) {
        presenter.removeBet(p1)
    }
}

internal class HandlerFactory() : () -> Handler {
    /**
     * Returns a new Handler bound to the calling thread's Looper on each call.
     */
    override fun invoke(): Handler {
        return Handler()
    }
}

