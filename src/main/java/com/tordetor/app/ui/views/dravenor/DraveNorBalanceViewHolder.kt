/*
 * Binds the balance header of a bookmaker block. This is a title with the balance, a logo, a login
 * prompt and a "show more" panel for bookmakers that are authenticated but do not support
 * DraveNor. The bookmaker may be null; then the title is the bare resource string, and the login
 * prompt and panel are hidden. Every branch sets visibility and click listeners explicitly, so a
 * recycled row does not keep the state of the previous bookmaker. User actions go to
 * AdapterActionListener. The expanded or collapsed state of the panel comes from
 * listener.isLoggedIn() each time the row is bound, not from a field here.
 */
package com.tordetor.app.ui.views.dravenor

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.bet.model.BetSection
import app.image.loader.ImageLoader
import app.ui.accessibility.AccessibilityHelper
import app.text.StringUtils
import com.tordetor.app.R
import com.tordetor.app.ui.views.adapters.dravenor.DraveNorAdapter
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.domain.model.bookmaker.DraveNorBookmaker

class DraveNorBalanceViewHolder(
    itemView: View,
    private val resourceUtils: AndroidResourceProvider,
    private val imageService: ImageLoader,
    private val listener: DraveNorAdapter.AdapterActionListener,
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Which accessibility description the title gets depends on the balance and on section, and
     * the panel content depends on isAuth, supportsDraveNor and the listener's logged-in state.
     */
    fun bindBalance(bookmaker: DraveNorBookmaker?, section: BetSection) {
        //Title Texts
        val bookieBalanceTitle = resourceUtils.getString(R.string.bookmaker_balance)
        // With a name "Acme" and balance "12.50" this gives "Acme <balance title> £12.50"; a null
        // bookmaker or a null or blank balance gives only the resource string.
        var titleText = if (!bookmaker?.balance.isNullOrBlank()) {
            "${bookmaker?.bookieName} $bookieBalanceTitle £${bookmaker?.balance}"
        } else {
            bookieBalanceTitle
        }

        itemView.findViewById<AppBoldTextView>(R.id.bookmakerBalanceTitle)?.apply {
            text = titleText

            //Accessibility
            if (bookmaker?.balance.isNullOrBlank()) {
                AccessibilityHelper.setViewDescription(this, "balanceBookmaker")
            } else if (section == BetSection.OPEN_BETS) {
                AccessibilityHelper.setViewDescription(this, "openBetsBookieBalance")
            } else if (section == BetSection.CLOSED_BETS) {
                AccessibilityHelper.setViewDescription(this, "closedBetsBookieBalance")
            }
        }

        // Brand colour when a balance is shown, grey otherwise; the result is nullable only
        // because of the safe call, and the let below skips a null.
        val titleColor = if (!bookmaker?.balance.isNullOrBlank()) {
            bookmaker?.bookmakerBrandColor
        } else {
            resourceUtils.getColor(R.color.footnoteLightGrey)
        }

        itemView.findViewById<ImageView>(R.id.bookmakerBalanceLogo)?.apply {
            imageService.loadUrl(bookmaker?.logoUrl, this)
        }

        titleColor?.let { color ->
            itemView.findViewById<AppBoldTextView>(R.id.bookmakerBalanceTitle)?.setTextColor(color)
        }

        //LoginView Texts
        itemView.findViewById<AppMediumTextView>(R.id.loginTitle)?.text = String.format(resourceUtils.getString(R.string.bet_history_login_title), bookmaker?.bookieName)

        //Login
        itemView.findViewById<ConstraintLayout>(R.id.loginLayout)?.apply {
            AccessibilityHelper.setViewDescription(this, "loginPopUp")
            // The login prompt appears only for a non-null bookmaker that is not authenticated,
            // and its tap passes bookieCode through the bookieName parameter; otherwise the
            // listener is removed and the layout is hidden.
            if (bookmaker != null && !bookmaker.isAuth) { // Only call if not authenticated
                // When item clicked
                setOnClickListener {
                    listener.onBookmakerOpened(bookieName = bookmaker.bookieCode)
                }
                visibility = View.VISIBLE
            } else {
                setOnClickListener(null)
                visibility = View.GONE
            }
        }

        //MoreView
        // Only show 'show more' message if authenticated but not supported
        if (bookmaker != null && bookmaker.isAuth && !bookmaker.supportsDraveNor) {
            itemView.findViewById<ConstraintLayout>(R.id.moreLayout)?.visibility = View.VISIBLE

            itemView.findViewById<ImageView>(R.id.moreLogo)?.apply {
                imageService.loadUrl(bookmaker.logoUrl, this)
            }

            // Logged in gives the expanded panel, with description, expanded title and close
            // button visible; logged out gives the collapsed HTML title, which expands when
            // tapped.
            if (listener.isLoggedIn()) {
                //More - Logged In, togglable description
                itemView.findViewById<AppRegularTextView>(R.id.moreDescription)?.apply {
                    visibility = View.VISIBLE // Ensure our description is visible when we are logged in
                    text = String.format(
                        resourceUtils.getString(R.string.bet_history_non_supporting_bookie_message_body1),
                        bookmaker.bookieName,
                    )
                }
                itemView.findViewById<AppMediumTextView>(R.id.moreTitle)?.apply {
                    text = resourceUtils.getString(R.string.bet_history_non_supporting_bookie_message_title_expanded)
                }
                itemView.findViewById<AppMediumButton>(R.id.moreButton)?.visibility = View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.moreLayout)?.apply {
                    setOnClickListener(null)
                    // Set after clearing the listener because Android's setOnClickListener makes
                    // the view clickable; this leaves only the button able to collapse the panel.
                    isClickable = false
                    isFocusable = false
                }
            } else {
                //More - Logged Out to start
                itemView.findViewById<AppRegularTextView>(R.id.moreDescription)?.visibility = View.GONE
                itemView.findViewById<AppMediumTextView>(R.id.moreTitle)?.apply {
                    text = StringUtils.fromHtml(resourceUtils.getString(R.string.bet_history_non_supporting_bookie_message_title_collapsed))
                }
                itemView.findViewById<AppMediumButton>(R.id.moreButton)?.visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.moreLayout)?.apply {
                    isClickable = true
                    isFocusable = true
                    setOnClickListener {
                        listener.onShowMoreToggled(showMore = true)
                    }
                }
            }
            // The button's collapse listener is attached in both branches, though the button is
            // hidden in the collapsed one.
            itemView.findViewById<AppMediumButton>(R.id.moreButton)?.apply {
                setOnClickListener {
                    listener.onShowMoreToggled(showMore = false)
                }
            }
        } else {
            // Hides the panel for null, unauthenticated or supporting bookmakers, so a recycled
            // row does not keep it visible.
            itemView.findViewById<ConstraintLayout>(R.id.moreLayout)?.visibility = View.GONE
        }
    }
}
