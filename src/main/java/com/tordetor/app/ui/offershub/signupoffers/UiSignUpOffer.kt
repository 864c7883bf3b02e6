/*
 * Display model for one offer card; its data-class equality drives the adapter's content diff, and
 * a null clickoutUrl leaves the card without tap handling.
 */
package com.tordetor.app.ui.offershub.signupoffers

import androidx.annotation.ColorRes
import app.model.BookmakerCode
import app.banner.CampaignType

data class UiSignUpOffer(val id: Long,
                         @ColorRes val backgroundColor: Int,
                         val bookieCode: BookmakerCode,
                         val logoUrl: String?,
                         val title: String,
                         val termsAndConditions: String?,
                         val clickoutUrl: String?,
                         val offerType: CampaignType)
