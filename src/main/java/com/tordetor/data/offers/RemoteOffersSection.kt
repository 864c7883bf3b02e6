/*
 * Pairs a section's display title with its list of RemoteBanner offers.
 */
package com.tordetor.data.offers

data class RemoteOffersSection(
   val sectionDisplayTitle: String,
   val offers: List<RemoteBanner>
)
