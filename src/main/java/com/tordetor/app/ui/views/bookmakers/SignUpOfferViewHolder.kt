/*
 * Binds a sign-up offer banner row: create inflates the layout and stores the ImageLoader and two
 * callbacks, and bind fills in the color, logo, texts and click handlers from a SignUpOfferItem.
 * Joining goes through joinHere as an OfferClickData, and logging in goes through login with the
 * bookmaker's login type, name and code string. The join listeners are set or cleared on every
 * bind, so a reused holder never keeps a previous offer's join handlers.
 */
package com.tordetor.app.ui.views.bookmakers

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.banner.CampaignType
import app.image.loader.ImageLoader
import app.model.BookmakerCode
import com.tordetor.app.R
import com.tordetor.app.ui.offershub.signupoffers.OfferClickData
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.domain.model.bookmaker.BookmakerLinkType
import kotlinx.android.extensions.LayoutContainer

class SignUpOfferViewHolder(
    override val containerView: View,
    private val imageService: ImageLoader,
    private val joinHere: (OfferClickData) -> Unit,
    private val login: (BookmakerLinkType, String, String) -> Unit
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * Packs the arguments into an OfferClickData in the same order and hands it to joinHere.
     */
    private fun notifyJoinHere(
        title: String,
        clickoutUrl: String,
        bookieCode: BookmakerCode,
        position: Int,
        offerType: CampaignType
    ) {
        joinHere(OfferClickData(title, clickoutUrl, bookieCode, position, offerType))
    }


    fun bind(signUpOfferItem: SignUpOfferItem, position: Int) {
        // backgroundColor is a color resource id. It is resolved to a color int for this context
        // and applied as a single-color tint list.
        val backgroundColorRes = ContextCompat.getColor(itemView.context, signUpOfferItem.backgroundColor)
        containerView.findViewById<ViewGroup>(R.id.cl_background).backgroundTintList =
            ColorStateList.valueOf(backgroundColorRes)

        val logoUrl = signUpOfferItem.logoUrl
        if (logoUrl == null) {
            imageService.load(R.drawable.ic_oc_logo, containerView.findViewById<ImageView>(R.id.iv_logo)) // fall back to the default logo
        } else {
            imageService.loadUrl(logoUrl, containerView.findViewById<ImageView>(R.id.iv_logo))
        }

        containerView.findViewById<TextView>(R.id.tv_subtitle).text = signUpOfferItem.title
        containerView.findViewById<TextView>(R.id.tv_terms).text = signUpOfferItem.termsAndConditions

        val clickout = signUpOfferItem.clickoutUrl
        // With a clickout URL, a tap anywhere on the row and a tap on btn_join send the same data,
        // including the position given to bind.
        if (clickout != null) {
            itemView.setOnClickListener {
                notifyJoinHere(signUpOfferItem.title, clickout, signUpOfferItem.bookieCodes, position, signUpOfferItem.offerType)
            }
            containerView.findViewById<AppCompatButton>(R.id.btn_join).setOnClickListener {
                notifyJoinHere(signUpOfferItem.title, clickout, signUpOfferItem.bookieCodes, position, signUpOfferItem.offerType)
            }
        } else {
            // Without a clickout URL, both listeners are cleared so no join callback fires from a
            // reused row.
            itemView.setOnClickListener(null)
            containerView.findViewById<AppCompatButton>(R.id.btn_join).setOnClickListener(null)
        }

        containerView.findViewById<AppMediumTextView>(R.id.tv_login).setOnClickListener {
            // The login link is set whether or not there is a clickout, and uses the raw value of
            // bookieCodes as the code string.
            login(signUpOfferItem.bookmakerLoginType, signUpOfferItem.bookmakerName, signUpOfferItem.bookieCodes.value)
        }
    }

    companion object {
        /**
         * The joinNow argument becomes the holder's joinHere callback.
         */
        fun create(
            viewGroup: ViewGroup,
            imageService: ImageLoader,
            joinNow: (OfferClickData) -> Unit,
            login: (BookmakerLinkType, String, String) -> Unit
        ): SignUpOfferViewHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(
                R.layout.banner_bookmaker_sign_up_offer,
                viewGroup,
                false
            )
            return SignUpOfferViewHolder(view, imageService, joinNow, login)
        }
    }
}
