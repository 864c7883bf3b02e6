/*
 * Binds one bookmaker row of a RecyclerView: create inflates the row, and bind picks a logged-in
 * or logged-out layout from isAuth and calls the private show helpers to set texts, visibility and
 * click handlers. Clicks are forwarded to BookmakerAdapterListener, and the logo is loaded through
 * ImageLoader. Because holders are reused for other rows, each branch of bind sets the visibility
 * of the balance, login, deposit and badge views itself rather than relying on the layout's
 * defaults.
 */
package com.tordetor.app.ui.views.bookmakers

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import app.analytics.events.JalvedorEventTracker
import app.banner.CampaignType
import app.image.loader.ImageLoader
import app.ui.accessibility.AccessibilityHelper
import app.util.collection.isNotNullOrEmpty
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.domain.model.bookmaker.Bookmaker
import kotlinx.android.extensions.LayoutContainer

class BookmakerViewHolder(
    override val containerView: View,
    private val bookmakerAdapterListener: BookmakerAdapterListener,
    private val imageService: ImageLoader
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * The text is the bookmaker_balance string, then the currency sign, then the balance. For
     * example, sign "£" and balance "12.50" append "£12.50", while an empty balance leaves only
     * the label and the sign.
     */
    private fun showBalance(balance: String, currencySign: String) {
        containerView.findViewById<TextView>(R.id.bookieBalance).text =
            itemView.context.getString(R.string.bookmaker_balance) + currencySign + balance
        containerView.findViewById<AppRegularTextView>(R.id.bookieBalance).show()
    }

    /**
     * Deposit replaces login, and tapping it reports the bookmaker through onBookmakerSelected.
     */
    private fun showDeposit(bookmaker: Bookmaker) {
        containerView.findViewById<AppBoldTextView>(R.id.loginButton).gone()
        val button = containerView.findViewById<AppMediumButton>(R.id.depositButton)
        button.show()
        button.setOnClickListener {
            bookmakerAdapterListener.onBookmakerSelected(bookmaker)
        }
    }

    private fun showLogin(bookmaker: Bookmaker) {
        val viewLogin = containerView.findViewById<AppBoldTextView>(R.id.loginButton)
        viewLogin.show()
        containerView.findViewById<AppMediumButton>(R.id.depositButton).gone()
        // Passes the bookmaker code to AccessibilityHelper for the login view's description.
        AccessibilityHelper.setViewDescription(viewLogin, bookmaker.bookmakerCode)
        viewLogin.setOnClickListener {
            // onLogin receives the bookmaker's login type, name and code, in that order.
            bookmakerAdapterListener.onLogin(bookmaker.loginType, bookmaker.bookmakerName, bookmaker.bookmakerCode)
        }
    }

    private fun showAccount(bookmaker: Bookmaker) {
        val viewAccountAction = containerView.findViewById<AppRegularTextView>(R.id.accountAction)
        viewAccountAction.text = itemView.context.getString(R.string.manage_account)
        // The arrow sits at the end position, marking the row as a link to account management;
        // showSignUp clears it again.
        viewAccountAction.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right_white, 0)
        viewAccountAction.setOnClickListener {
            bookmakerAdapterListener.onBookmakerClick(bookmaker)
        }
        viewAccountAction.show()
    }

    private fun showSignUp(bookmaker: Bookmaker, position: Int) {
        val viewAccountAction = containerView.findViewById<AppRegularTextView>(R.id.accountAction)
        viewAccountAction.text = itemView.context.getString(R.string.bookmaker_signup)
        // Zeros remove every compound drawable, so a reused view does not keep the arrow set by
        // showAccount.
        viewAccountAction.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        viewAccountAction.setOnClickListener {
            // The click is tracked before onJoinHere is called, with the bind position as
            // offerIndex and the name of CampaignType.SU as offerType.
            JalvedorEventTracker.trackNewCustomersOffer(
                bookmakerCode = bookmaker.bookmakerCode,
                categoryGroupName = null,
                isBanner = false,
                offerIndex = position,
                offerLocation = "bookie-wall",
                offerName = null,
                offerType = CampaignType.SU.name
            )
            bookmakerAdapterListener.onJoinHere(bookmaker)
        }
        viewAccountAction.show()
    }

    fun bind(item: BookmakerItem, position: Int) {
        val bookmaker = item.bookmaker
        // mutate() gives this row its own drawable state, so tinting it does not change other
        // views sharing the same background. parseColor throws IllegalArgumentException if
        // brandColor is not a valid color string.
        DrawableCompat.setTint(itemView.background.mutate(), Color.parseColor(bookmaker.brandColor))
        imageService.loadUrl(bookmaker.logoURL, containerView.findViewById<AppCompatImageView>(R.id.bookmakerLogo))
        if (bookmaker.isAuth) {
            // A null balance becomes an empty string.
            showBalance(bookmaker.balance.orEmpty(), bookmaker.currencySign)
            showAccount(bookmaker)
            // Deposit needs either a deposit URL or fast deposit support. Otherwise the login and
            // deposit buttons are both hidden.
            if (bookmaker.depositURL != null || bookmaker.isFastDepositSupported) {
                showDeposit(bookmaker)
            } else {
                containerView.findViewById<AppBoldTextView>(R.id.loginButton).gone()
                containerView.findViewById<AppMediumButton>(R.id.depositButton).gone()
            }

            // The free-bet badge shows only when freeBets is non-null and non-empty.
            containerView.findViewById<AppMediumTextView>(R.id.freeBetBadge).visibility =
                if (bookmaker.freeBets.isNotNullOrEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            containerView.findViewById<AppMediumTextView>(R.id.bonusBadge).visibility =
                if ((bookmaker.doubleBonusBalance ?: 0.0) > 0.0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        } else {
            // Logged out: a known bookmaker gets manage account, an unknown one gets sign up.
            // Balance and the free-bet and bonus badges are hidden and login is shown.
            if (bookmaker.isKnown) {
                showAccount(bookmaker)
            } else {
                showSignUp(bookmaker, position)
            }
            containerView.findViewById<AppRegularTextView>(R.id.bookieBalance).gone()
            // Login shows and deposit stays hidden whichever account action was chosen above.
            showLogin(bookmaker)

            containerView.findViewById<AppMediumTextView>(R.id.freeBetBadge).gone()
            containerView.findViewById<AppMediumTextView>(R.id.bonusBadge).gone()
        }
    }

    companion object {
        fun create(
            viewGroup: ViewGroup,
            bookmakerAdapterListener: BookmakerAdapterListener,
            imageService: ImageLoader
        ): BookmakerViewHolder {
            // Passing the parent with attachToRoot false lets layout params resolve against it,
            // while RecyclerView does the attaching.
            val view = LayoutInflater.from(viewGroup.context).inflate(
                R.layout.fragment_bookie_item,
                viewGroup, false
            )
            return BookmakerViewHolder(view, bookmakerAdapterListener, imageService)
        }
    }
}
