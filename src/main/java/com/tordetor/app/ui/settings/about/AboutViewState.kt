/*
 * Immutable snapshot that the About screen renders; branchName is null outside debug builds.
 */
package com.tordetor.app.ui.settings.about

import app.model.OfferDetails

data class AboutViewState(
    val appVersion: String,
    val branchName: String?,
    val usedThirdPartyLibraries: List<OfferDetails>
)
