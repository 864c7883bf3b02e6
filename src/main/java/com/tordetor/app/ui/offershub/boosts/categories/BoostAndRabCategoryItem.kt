/*
 * Immutable row model for one category group, holding its display data and its boost and rab
 * counts.
 */
package com.tordetor.app.ui.offershub.boosts.categories

data class BoostAndRabCategoryItem(
    val categoryGroupId: Long,
    val categoryGroupName: String,
    val categoryGroupLogo: String,
    val boostsCount: Int,
    val rabsCount: Int
)
