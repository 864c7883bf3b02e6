/*
 * Shows one sign-up offer card in a RecyclerView and turns taps on it into OfferClickData for the
 * joinHere callback. The companion create inflates banner_sign_up_offer and builds the holder.
 * After that, bind fills the same views again each time the holder is reused for another offer.
 * bind tints the card, shows either the logo image or the bookmaker name text, and sets the
 * subtitle and terms. Taps are handled only when the offer has a clickout URL. Both the whole card
 * and the join button then call notifyJoinClick with the same values.
 */
package com.tordetor.app.ui.offershub.signupoffers

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.model.BookmakerCode
import com.tordetor.app.ui.offershub.bookmakerName
import app.banner.CampaignType
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import kotlinx.android.extensions.LayoutContainer

class SignUpOfferViewHolder(
        override val containerView: View,
        private val imageService: ImageLoader,
        private val joinHere: (OfferClickData) -> Unit
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * position is the value reported in the click data, not an index into a list; the adapter
     * passes its position plus one.
     */
    fun bind(uiSignUpOffer: UiSignUpOffer, position: Int) {
        // backgroundColor is a colour resource id, so it is resolved to an actual colour through
        // the context before it becomes the tint.
        val background = ContextCompat.getColor(itemView.context, uiSignUpOffer.backgroundColor)

        containerView.findViewById<ConstraintLayout>(R.id.cl_background)
                .backgroundTintList = ColorStateList.valueOf(background)

        containerView.findViewById<AppBoldTextView>(R.id.tv_bookmaker_name)
                .text = uiSignUpOffer.bookieCode.bookmakerName

        // Only one of the logo image and the name text stays visible: with no URL the bookmaker
        // name shows, and with a URL the image shows instead.
        if (uiSignUpOffer.logoUrl == null) {
            containerView.findViewById<ImageView>(R.id.iv_logo)
                    .hide()

            containerView.findViewById<AppBoldTextView>(R.id.tv_bookmaker_name).show()
        } else {
            containerView.findViewById<ImageView>(R.id.iv_logo).let {
                imageService.loadUrl(uiSignUpOffer.logoUrl, it)
            }

            containerView.findViewById<AppBoldTextView>(R.id.tv_bookmaker_name).hide()
            containerView.findViewById<ImageView>(R.id.iv_logo).show()
        }

        // Without a logo URL the default logo is loaded instead
        uiSignUpOffer.logoUrl?.let {
            containerView.findViewById<ImageView>(R.id.iv_logo).let { imageView ->
                imageService.loadUrl(it, imageView)
            }
        } ?: containerView.findViewById<ImageView>(R.id.iv_logo).let { imageView ->
            imageService.load(R.drawable.ic_oc_logo, imageView)
        }

        containerView.findViewById<AppBoldTextView>(R.id.tv_subtitle)
                .text = uiSignUpOffer.title

        containerView.findViewById<AppRegularTextView>(R.id.tv_terms)
                .text = uiSignUpOffer.termsAndConditions

        // A recycled holder still has the previous offer's listeners, so they are cleared first.
        // Without this, an offer with no clickout URL would still open the earlier offer's link.
        itemView.setOnClickListener(null)
        containerView.findViewById<AppCompatButton>(R.id.btn_join_here).setOnClickListener(null)
        uiSignUpOffer.clickoutUrl?.let { clickOut ->
            itemView.setOnClickListener {
                notifyJoinClick(uiSignUpOffer.title, clickOut, uiSignUpOffer.bookieCode, position, uiSignUpOffer.offerType)
            }

            containerView.findViewById<AppCompatButton>(R.id.btn_join_here)
                    .setOnClickListener {
                        notifyJoinClick(uiSignUpOffer.title, clickOut, uiSignUpOffer.bookieCode, position, uiSignUpOffer.offerType)
                    }
        }
    }

    /**
     * Packs the values captured at bind time into one OfferClickData and hands it to joinHere; the
     * position is not read again at tap time.
     */
    private fun notifyJoinClick(title: String, clickoutUrl: String, bookieCodes: BookmakerCode, position: Int, offerType: CampaignType) {
		val offerClickData = OfferClickData(
                title = title,
                clickoutUrl = clickoutUrl,
                bookieCodes = bookieCodes,
                position = position,
                offerType = offerType
        )
        joinHere(offerClickData)
	}

    companion object SignUpOfferViewHolderFactory {
        fun create(viewGroup: ViewGroup, imageService: ImageLoader, joinHere: (OfferClickData) -> Unit): SignUpOfferViewHolder {
            val layoutInflater = LayoutInflater.from(viewGroup.context)
            val view = layoutInflater.inflate(R.layout.banner_sign_up_offer, viewGroup, false)

            return SignUpOfferViewHolder(view, imageService, joinHere)
        }
    }
}
