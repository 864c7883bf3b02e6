/*
 * Renders HTML into the text view and routes link taps to a caller callback. setTextWithLinks
 * parses the markup, swaps every URLSpan for a LinkClickSpan that covers the same range, sets the
 * result as text, and enables LinkMovementMethod so the spans receive taps.
 */
package com.tordetor.app.ui.views.text

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.View

class AppRegularTextViewWithLinks : AppTextView {


    private fun toSpanned(html: String): CharSequence {
        // From API 24 the flag form of fromHtml is required; older releases only offer the
        // single-argument call.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        else Html.fromHtml(html)
    }


    // Replaces a URLSpan with a span that reports its URL to the callback
    private fun attachLinkSpan(
            tempStringBuilder: SpannableStringBuilder,
            urlSpan: URLSpan,
            urlCallback: (url: String?) -> Unit
    ) =
            with(tempStringBuilder) {
                // Start, end and flags are read before removeSpan, because a removed span no
                // longer has a position in the builder.
                this.setSpan(LinkClickSpan(urlCallback, urlSpan), this.getSpanStart(urlSpan), this.getSpanEnd(urlSpan), this.getSpanFlags(urlSpan))
                this.removeSpan(urlSpan)
            }

    fun setTextWithLinks(htmlText: String, urlCallback: (url: String?) -> Unit) {
        val spanned = toSpanned(htmlText)
        val tempStringBuilder = SpannableStringBuilder(spanned)
        // getSpans returns an array, so the loop can add and remove spans in the builder without
        // disturbing the iteration.
        val urlSpans = tempStringBuilder.getSpans(0, spanned.length, URLSpan::class.java)
        urlSpans.forEach { urlSpan ->
            attachLinkSpan(tempStringBuilder, urlSpan, urlCallback)
        }
        text = tempStringBuilder
        // Without a movement method, clickable spans do not receive taps.
        movementMethod = LinkMovementMethod.getInstance()

    }


    /**
     * Hands the stored span's URL to the callback, or null when no span was given.
     */
    class LinkClickSpan(
            private val urlCallback: (url: String?) -> Unit,
            private val urlSpan: URLSpan?
    ) : ClickableSpan() {

        override fun onClick(view: View) {
            urlCallback.invoke(urlSpan?.url)
        }

    }

    init {
        val roboto = Typeface.createFromAsset(context.assets, "font/roboto-regular.ttf")
        typeface = roboto
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)


}
