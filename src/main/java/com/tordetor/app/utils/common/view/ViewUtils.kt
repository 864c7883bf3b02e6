/*
 * Adds two view helpers: one sets a label whose second part is underlined, the other shows a popup
 * and swallows any exception it throws.
 */
package com.tordetor.app.utils.common.view

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import app.log.Log

fun TextView.makeSecondTextUnderLine(firstText: String, secondText: String) {
    val builder = SpannableStringBuilder()
    builder.append("$firstText ")
    val underlinedText = SpannableString(secondText)
    // The span covers only the second text, from 0 to its length, so the first text and its
    // trailing space stay plain.
    underlinedText.setSpan(UnderlineSpan(), 0, secondText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    builder.append(underlinedText)
    setText(builder, TextView.BufferType.SPANNABLE)
}

fun PopupWindow.safeShowAtLocation(view: View?, gravity: Int, x: Int, y: Int) {
    try {
        // Failures are only logged, so callers get no signal that the popup did not appear.
        showAtLocation(view, gravity, x, y)
    } catch (ex: Exception) {
        Log.debugWithArgs("Unable to show popup dialog", ex)
    }
}
