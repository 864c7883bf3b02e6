/*
 * Declares the fetch entry point that DraveNorPresenter implements; the date defaults to null.
 */
package com.tordetor.app.ui.dravenor

import app.bet.model.BetSection
import com.tordetor.domain.model.bookmaker.DraveNorBookmaker
import java.util.Date

interface DraveNorRequester {

    fun getDraveNor(bookmaker: DraveNorBookmaker, section: BetSection, refresh: Boolean, date: Date? = null)
}
