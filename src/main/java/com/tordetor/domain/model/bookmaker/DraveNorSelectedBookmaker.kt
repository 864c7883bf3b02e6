/*
 * Pairs a DraveNorBookmaker with three Int colour values, one for selected and two for unselected.
 */
package com.tordetor.domain.model.bookmaker

data class DraveNorSelectedBookmaker(
    val bookmaker: DraveNorBookmaker,
    val bookmakerSelectedColor: Int,
    val bookmakerUnselectedRingColor: Int,
    val bookmakerUnselectedTextColor: Int
)
