/*
 * Stateless text helpers for capitalizing words, finding digits, parsing HTML and joining lists
 * into strings.
 */
package app.text

import android.os.Build
import android.text.Html
import android.text.Spanned
import java.util.Locale
import java.util.regex.Pattern

object StringUtils {

    private fun capitalizeWord(s: String): String {
        val length = s.length

        // Single characters are just uppercased, and longer words get the rest lowercased, e.g.
        // "hELLO" becomes "Hello".
        return when {
            length == 0 -> s
            length == 1 -> s.uppercase(Locale.getDefault())
            else -> s.substring(0, 1).uppercase(Locale.getDefault()).plus(s.substring(1).lowercase(Locale.getDefault()))
        }
    }

    fun capitalizeWords(string: String?): String {
        if (string == null) return ""

        // Repeated spaces yield empty words that pass through unchanged, while dropLastWhile
        // removes trailing ones, so "foo  bar " becomes "Foo  Bar".
        val words = string.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val buffer = StringBuilder(string.length)

        for (i in words.indices) {
            buffer.append(capitalizeWord(words[i]))
            if (i != words.size - 1) buffer.append(" ")
        }

        return buffer.toString()
    }

    fun containsDigit(text: String): Boolean {
        val p = Pattern.compile("(.)*(\\d)(.)*")
        val m = p.matcher(text)

        // matches() must cover the whole text, so this is true only when some digit is present.
        return m.matches()
    }

    @Suppress("DEPRECATION")
    fun fromHtml(html: String): Spanned {
        // Android 7.0 and later pass the legacy mode explicitly.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(html)
        }
    }

    fun isNullOrEmpty(string: String?): Boolean {
        return string == null || string.isEmpty()
    }

    fun joinLongs(list: List<Long>): String {
        val result = StringBuilder()

        for (i in list.indices) {
            if (i != 0) result.append(",")
            result.append(list[i])
        }

        return result.toString()
    }

    fun joinNonEmpty(list: List<String?>, separator: String): String {
        val result = StringBuilder()

        for (string in list) {
            // Empty and null entries are skipped and separators sit only between kept ones, so
            // ["a", null, "", "b"] with "-" gives "a-b".
            if (string.isNullOrEmpty()) continue
            if (result.isNotEmpty()) result.append(separator)
            result.append(string)
        }

        return result.toString()
    }
}
