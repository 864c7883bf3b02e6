package com.tordetor.app.ui.racing.content

import android.icu.text.MessageFormat
import java.util.Locale

/** Formats numbers through an ICU message pattern, such as "{0,ordinal}" giving "1st" for 1. */
object OrdinalFormatter {
    fun formatOrdinal(pattern: String, number: Number): String =
        MessageFormat(pattern, Locale.UK).format(arrayOf<Any>(number))
}
