package com.tordetor.app.ui.racing.content

import app.bet.model.CountryFlag
import java.util.Date

/**
 * An antepost race row, or with isShowDate the date header above a day's antepost races.
 */
class AntepostSubevent(
    val subeventId: Long,
    private val title: String,
    val rawSubeventName: String?,
    val displayName: String?,
    val startDate: Date?,
    val dayLabel: String?,
    val region: CountryFlag?,
    val isShowDate: Boolean
) : RacingContent(RacingContentType.ANTEPOST), Titled {

    override fun getTitle(): String = title

    override fun getSubtitle(): String = displayName ?: ""

    override fun getId(): Long = subeventId

    override fun getChildren(): List<RacingItem>? = null
}
