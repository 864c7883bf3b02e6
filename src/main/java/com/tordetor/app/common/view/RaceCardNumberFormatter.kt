package com.tordetor.app.common.view

/**
 * USA races show the runner's race card number, as an image of the numbered saddle cloth, where
 * other races show the silks.
 */
object RaceCardNumberFormatter {

    private const val NUMBER_IMAGE_URL = "https://static.betting-images.example/content/racecard/%s.png"

    /** The address of the numbered cloth image of [raceCardNumber]. */
    fun format(raceCardNumber: String): String = String.format(NUMBER_IMAGE_URL, raceCardNumber)

    /** [text] without each occurrence of [part]. */
    fun remove(text: String, part: String): String = text.replace(part, "")
}

fun String.formatRaceCardNumber(): String = RaceCardNumberFormatter.format(this)
