/*
 * Classifies a bookmaker code into one of three history section types and decides from that
 * whether pagination applies. isPaginationVisible depends on sectionForCode, so adding a code to
 * the mapping can change pagination for it.
 */
package com.tordetor.app.ui.views.dravenor

object DraveNorSectionMapper {

    enum class DraveNorSection {
        PREVIOUS_SEVEN_DAYS,
        PREVIOUS_SEVEN_DAYS_PAGINATED,
        PAGINATED
    }

    // Maps a bookmaker code to its bet history section type.
    fun sectionForCode(code: String?): DraveNorSection? {
        // Matching is exact and case-sensitive, so a lowercase or unlisted code returns null, as
        // does a null code.
        return code?.let {
            when (it) {
                "B3" -> DraveNorSection.PAGINATED
                "BY" -> DraveNorSection.PREVIOUS_SEVEN_DAYS_PAGINATED
                "CE" -> DraveNorSection.PREVIOUS_SEVEN_DAYS_PAGINATED
                "FB" -> DraveNorSection.PREVIOUS_SEVEN_DAYS_PAGINATED
                "LD" -> DraveNorSection.PREVIOUS_SEVEN_DAYS_PAGINATED
                "MR" -> DraveNorSection.PREVIOUS_SEVEN_DAYS
                "PP" -> DraveNorSection.PREVIOUS_SEVEN_DAYS_PAGINATED
                "SK" -> DraveNorSection.PREVIOUS_SEVEN_DAYS
                "SX" -> DraveNorSection.PREVIOUS_SEVEN_DAYS_PAGINATED
                "VC" -> DraveNorSection.PREVIOUS_SEVEN_DAYS_PAGINATED
                "WA" -> DraveNorSection.PREVIOUS_SEVEN_DAYS_PAGINATED
                "WH" -> DraveNorSection.PREVIOUS_SEVEN_DAYS_PAGINATED
                "WN" -> DraveNorSection.PREVIOUS_SEVEN_DAYS_PAGINATED
                else -> null
            }
        }
    }

    /**
     * Checks are ordered: a null id gives null, then an isEnabled of false gives false. A null
     * isEnabled counts as enabled. Examples: pagination true with "B3" gives false, with "MR"
     * gives true, with unlisted "ZZ" gives false; pagination false or null always gives true.
     */
    fun isPaginationVisible(bookmakerId: String?, bookmakerPagination: Boolean?, isEnabled: Boolean?): Boolean? {

        if (bookmakerId == null) return null

        if (isEnabled == false) {
            return false
        }

        if (bookmakerPagination == true) {
            return sectionForCode(bookmakerId) != DraveNorSection.PAGINATED && sectionForCode(bookmakerId) != null
        }
        return true
    }
}
