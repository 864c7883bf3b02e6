/*
 * Holds a named offers section's banners, both grouped by bookmaker and as one flat list.
 */
package app.model

import app.banner.Banner
import com.tordetor.domain.model.bookmaker.Bookmaker

data class MyOffersDomain(
  val sectionName: String,
  val bannersGroupedByBookmaker: Map<Bookmaker, List<Banner>>,
  val allBanners: List<Banner>
)
