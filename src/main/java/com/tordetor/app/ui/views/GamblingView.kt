/*
 * Renders a bookmaker's terms text with two tappable labels, plus a row of responsible-gambling
 * links, all wired by one populate call after the view is inflated from XML. When a bookmaker is
 * given, the terms string is formatted from resources and may get a bookmaker-specific footer.
 * Spans are then added to it whose taps open either a custom tab or an in-app web fragment. The
 * five responsible-gambling views get click listeners whatever the bookmaker, each opening a fixed
 * URL in the web fragment through the hosting BaseActivity.
 */
package com.tordetor.app.ui.views

import android.app.Activity
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.bet.model.ResponsibleGamblingLinks
import app.model.BookmakerCode
import com.tordetor.app.R
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.web.WebFragment
import com.tordetor.domain.model.bookmaker.Bookmaker

class GamblingView : ConstraintLayout {

    /**
     * Only the XML-inflation constructor exists, so the view is built from a layout, and that
     * layout must contain every child id looked up in populate.
     */
    constructor (context: Context, attrs: AttributeSet): super(context, attrs)

    /**
     * Maps a resolved bookmaker code to an extra paragraph for the terms text; B3 gets its own
     * string resource and every other code gets null.
     */
    private fun bookmakerFooter(bookmakerCode: BookmakerCode): String? =
        when (bookmakerCode) {
            BookmakerCode.B3 -> resources.getString(R.string.bookmarkers_footer_terms_bet365)
            else -> null
        }


    /**
     * Must run after inflation because it finds children by id. Calling it again replaces the
     * spanned text and the click listeners. When bookmaker is null the terms view keeps whatever
     * visibility and text it had, and only the gambling links are wired.
     */
    fun populate(bookmaker: Bookmaker?, activity: Activity) {
        val termsView = findViewById<TextView>(R.id.terms)
        bookmaker?.let {
            val termsAndCondition =
                resources.getString(R.string.bookmaker_login_terms_conditions)
            val termsAndRules = resources.getString(R.string.bookmaker_login_terms_rules)

            termsView.visibility = View.VISIBLE
            // The format string receives rules, then conditions, then the licence, so its
            // placeholders decide where each label lands in the final text.
            var terms = String.format(
                resources.getString(R.string.bookmaker_login_terms),
                termsAndRules,
                termsAndCondition,
                bookmaker.license
            )
            // An unknown code maps to UNRECOGNISED, which has no footer. Only B3 has a footer, which
            // is appended after a blank line.
            bookmakerFooter(BookmakerCode.getBookieCode(bookmaker.bookmakerCode))?.let {
                terms += "\n\n$it"
            }

            val spannable = SpannableStringBuilder(terms)

            // Spans are found by searching the plain string, so each link covers the first
            // occurrence of its label; a label of length 5 found at index 12 spans 12 to 17. The
            // formatted text has to contain the label for this to be a valid range.
            var startIndex: Int = terms.indexOf(termsAndCondition)
            var endIndex: Int = startIndex + termsAndCondition.length
            val clickTermsAndConditions: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The VC bookmaker, compared case-insensitively against the enum value, opens
                    // the URL in a custom tab with slide-in and fade animations; every other
                    // bookmaker opens it inside the app.
                    if (bookmaker.bookmakerCode.equals(BookmakerCode.VC.value, ignoreCase = true)) {
                        (activity as BaseActivity).webUtils.openCustomTab(
                            bookmaker.termsURL, "Bookmaker_Offers_Web",
                            startEnterAnimation = R.anim.push_in_from_right, startExitAnimation = R.anim.push_out_to_left,
                            closeEnterAnimation = android.R.anim.fade_in, closeExitAnimation = android.R.anim.fade_out
                        )
                    } else {
                        // The page title is the label with its first character upper-cased, so
                        // "terms and conditions" becomes "Terms and conditions".
                        val directions = WebFragment.createArgs(
                            termsAndCondition.substring(0, 1).toUpperCase() + termsAndCondition.substring(1),
                            bookmaker.termsURL
                        )
                        (activity as? BaseActivity)?.openFragment(directions, "Bookmaker_Terms_Web")
                    }
                }
            }
            spannable.setSpan(clickTermsAndConditions, startIndex, endIndex, 0)

            // The same search is repeated for the rules label, reusing the index variables; this
            // span works like the terms span but points at rulesURL.
            startIndex = terms.indexOf(termsAndRules)
            endIndex = startIndex + termsAndRules.length
            val clickTermsAndRules: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (bookmaker.bookmakerCode.equals(BookmakerCode.VC.value, ignoreCase = true)) {
                        (activity as BaseActivity).webUtils.openCustomTab(
                            bookmaker.rulesURL, "Bookmaker_Rules_Web",
                            startEnterAnimation = R.anim.push_in_from_right, startExitAnimation = R.anim.push_out_to_left,
                            closeEnterAnimation = android.R.anim.fade_in, closeExitAnimation = android.R.anim.fade_out
                        )
                    } else {
                        val directions = WebFragment.createArgs(
                            termsAndRules.substring(0, 1).toUpperCase() + termsAndRules.substring(1),
                            bookmaker.rulesURL
                        )
                        (activity as? BaseActivity)?.openFragment(directions, "Bookmaker_Rules_Web")
                    }
                }
            }
            spannable.setSpan(clickTermsAndRules, startIndex, endIndex, 0)

            //set spannable to TextView
            termsView.movementMethod = LinkMovementMethod.getInstance()
            // The movement method set above routes touches to the spans' onClick handlers, and the
            // SPANNABLE buffer type keeps the spans attached to the text.
            termsView.setText(spannable, TextView.BufferType.SPANNABLE)
        }

        val responsible = findViewById<TextView>(R.id.responsible)
        val gamstop = findViewById<ImageView>(R.id.gamstop)
        val gamcare = findViewById<ImageView>(R.id.gamcare)
        val gambleAware = findViewById<ImageView>(R.id.gamble_aware)
        val offices = findViewById<ImageView>(R.id.gambling_commision)


        // Each link below builds WebFragment arguments from a localised title and a fixed URL and
        // opens them under its own tag. If the activity is not a BaseActivity, the safe cast
        // yields null and the tap does nothing.
        responsible.setOnClickListener {
            val directions = WebFragment.createArgs(
                activity.getString(R.string.app_responsible_gambling) ?: "",
                ResponsibleGamblingLinks.RESPONSIBLE_GAMBLING_URL
            )
            (activity as? BaseActivity)?.openFragment(directions, "Responsible_Gambling_Web")
        }

        offices.setOnClickListener {
            val directions = WebFragment.createArgs(
                activity.getString(R.string.app_gambling_commission),
                ResponsibleGamblingLinks.GAMBLING_COMMISSION_URL
            )
            (activity as? BaseActivity)?.openFragment(directions, "Gambling_Commision_Web")
        }

        gamcare.setOnClickListener {
            val directions = WebFragment.createArgs(
                activity.getString(R.string.app_gamcare),
                ResponsibleGamblingLinks.GAMCARE_URL
            )
            (activity as? BaseActivity)?.openFragment(directions, "Gamcare_Web")
        }

        gamstop.setOnClickListener {
            val directions = WebFragment.createArgs(
                activity.getString(R.string.app_gam_stop),
                ResponsibleGamblingLinks.GAMSTOP_URL
            )
            (activity as? BaseActivity)?.openFragment(directions, "Gamstop_Web")
        }

        gambleAware.setOnClickListener {
            val directions = WebFragment.createArgs(
                activity.getString(R.string.app_gamble_aware),
                ResponsibleGamblingLinks.GAMBLE_AWARE_URL
            )
            (activity as? BaseActivity)?.openFragment(directions, "Gamble_Aware_Web")
        }
    }
}
