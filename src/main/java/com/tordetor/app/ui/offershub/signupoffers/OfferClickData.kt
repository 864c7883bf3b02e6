/*
 * Holds what a tapped sign-up offer reports: its title, clickout URL, bookmaker code, list
 * position and campaign type.
 */
package com.tordetor.app.ui.offershub.signupoffers

import app.model.BookmakerCode
import app.banner.CampaignType

class OfferClickData(val title: String,
                     val clickoutUrl: String,
                     val bookieCodes: BookmakerCode,
                     val position: Int,
                     val offerType: CampaignType)
