/*
 * Holds one bookmaker circle's title, code, optional colour and image, fallback image id and
 * selection state.
 */
package com.tordetor.app.ui.offershub.myoffers

data class BookmakerCircle(
    val title: String,
    val bookmakerCode: String,
    val colorCode: String?,
    val imgUrl: String?,
    val defaultImageId: Int = 0,
    val isSelected: Boolean
)
