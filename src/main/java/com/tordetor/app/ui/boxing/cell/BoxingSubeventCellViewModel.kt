/*
 * Builds a subevent row item and splits its optional date string once, at construction, into
 * display pieces formatted with UK locale names. A null date leaves every piece empty. Equality
 * and hashing are written by hand so that the banner object is ignored while the selection flag
 * counts.
 */
package com.tordetor.app.ui.boxing.cell

import app.model.EdgeCaseBanner
import app.racing.cards.cell.AbstractCellItem
import app.racing.cards.cell.CellType
import app.text.DateUtils
import java.text.SimpleDateFormat
import java.util.Locale

class BoxingSubeventCellViewModel(
    val subeventId: Long,
    val text: String,
    date: String?,
    val subtitle: String?,
    val subevent: EdgeCaseBanner?
) : AbstractCellItem(CellType.SUBEVENT_CELL) {
    /**
     * Date pieces are fixed at construction, so changing the date means building a new item.
     */
    val dayOfMonth: String
    val daySuffix: String
    val weekday: String
    val month: String
    val year: String
    val time: String

    /**
     * Mutable and part of equals and hashCode, so toggling it changes both.
     */
    var isSelected = false

    init {
        // Without a date, every piece is an empty string, and any two dateless items compare equal
        // on these fields.
        if (date != null) {
            val parsedDate = DateUtils.parseDate(date)
            dayOfMonth = SimpleDateFormat("dd", Locale.UK).format(parsedDate)
            // "dd" is zero-padded, so "05" becomes 5 before the suffix is looked up.
            daySuffix = DateUtils.ordinalSuffix(dayOfMonth.toInt())
            weekday = SimpleDateFormat("EE", Locale.UK).format(parsedDate)
            month = SimpleDateFormat("MMMM", Locale.UK).format(parsedDate)
            year = SimpleDateFormat("yyyy", Locale.UK).format(parsedDate)
            // "HH" is the 24-hour clock, so a 3 pm start shows as "15:00".
            time = SimpleDateFormat("HH:mm", Locale.UK).format(parsedDate)
        } else {
            dayOfMonth = ""
            daySuffix = ""
            weekday = ""
            month = ""
            year = ""
            time = ""
        }
    }

    /**
     * True for the first item (no previous) or when month or year differs, so the same month in
     * two different years still counts as a change.
     */
    fun hasDateChanged(previous: BoxingSubeventCellViewModel?) =
        previous == null || this.month != previous.month || this.year != previous.year

    // The edge case banner is not part of equality.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BoxingSubeventCellViewModel

        if (subeventId != other.subeventId) return false
        if (text != other.text) return false
        if (dayOfMonth != other.dayOfMonth) return false
        if (daySuffix != other.daySuffix) return false
        if (weekday != other.weekday) return false
        if (month != other.month) return false
        if (year != other.year) return false
        if (time != other.time) return false
        if (subtitle != other.subtitle) return false
        return isSelected == other.isSelected
    }

    /**
     * Uses exactly the fields compared in equals, so equal items hash alike; a null subtitle
     * contributes 0.
     */
    override fun hashCode(): Int {
        var result = subeventId.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + dayOfMonth.hashCode()
        result = 31 * result + daySuffix.hashCode()
        result = 31 * result + weekday.hashCode()
        result = 31 * result + month.hashCode()
        result = 31 * result + year.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + isSelected.hashCode()
        return result
    }
}
