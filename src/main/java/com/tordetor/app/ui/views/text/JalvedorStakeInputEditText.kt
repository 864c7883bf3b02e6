/*
 * An edit text for stake amounts that limits entry to five whole digits and two decimals through a
 * filter installed at construction. It also records each StakeTextWatcher added to it, so callers
 * can list those watchers or detach them together. Other watchers reach the base class but are not
 * tracked.
 */
package com.tordetor.app.ui.views.text

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import com.tordetor.app.ui.views.adapters.jalvedor.JalvedorStakeSection.StakeTextWatcher
import java.util.regex.Pattern

class JalvedorStakeInputEditText(context: Context, attrs: AttributeSet) :
    AppMediumTextInputEditText(context, attrs) {

    // Only stake watchers are tracked, so they can be listed and removed together
    private var watchers: MutableList<StakeTextWatcher>? = null

    init {
        filters = arrayOf(DecimalInputFilter(5, 2))
    }

    override fun addTextChangedListener(watcher: TextWatcher?) {
        if (watcher == null) return

        if (watcher is StakeTextWatcher) {
            // The list is created when the first stake watcher arrives.
            watchers = watchers ?: mutableListOf()
            watchers?.add(watcher)
        }
        super.addTextChangedListener(watcher)
    }

    fun addWatchers(watchers: List<TextWatcher>) { watchers.forEach { addTextChangedListener(it) } }

    /**
     * Detaches only the tracked stake watchers; any other watchers stay attached.
     */
    fun removeAllTextChangedListeners() { watchers?.forEach { super.removeTextChangedListener(it) }; watchers?.clear() }

    fun getTextChangedListeners(): List<StakeTextWatcher> = watchers?.toList() ?: listOf()

    override fun removeTextChangedListener(watcher: TextWatcher?) {
        if (watcher == null) return
        watchers?.remove(watcher)
        super.removeTextChangedListener(watcher)
    }


    // Rejects edits that would leave more than maxDigits whole digits or maxDecimals decimals
    inner class DecimalInputFilter(maxDigits: Int, maxDecimals: Int) : InputFilter {

        /**
         * With 5 and 2, "12345.67", "" and "." match, but "123456" and "1.234" do not.
         */
        private val pattern: Pattern = Pattern.compile("[0-9]{0," + maxDigits + "}+((\\.[0-9]{0," + maxDecimals + "})?)||(\\.)?")

        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {

            // Deletions, and the first text typed into a blank field, pass without a check.
            if (dest.isBlank() || source.isEmpty()) {
                return null
            }

            val destStr = dest.toString()

            if (!pattern.matcher(destStr).matches()) return null

            // The candidate is dest with the range from dstart to dend replaced by source.
            val tempString = StringBuilder().append(dest).replace(dstart, dend, source.toString()).toString()

            // Null keeps the edit and "" drops the inserted text. Typing "4" after "12.3" gives
            // "12.34", which is kept; typing "5" after "12.34" gives "12.345", which is dropped.
            return when (pattern.matcher(tempString).matches()) {
                true -> null
                else -> ""
            }
        }
    }
}
