/*
 * Throttled edit text in Roboto medium that also reports each key event seen before the input
 * method to an optional listener.
 */
package com.tordetor.app.ui.views.text

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.KeyEvent

class AppMediumEditTextView : AppEditTextView {

    private var keyPreImeListener: KeyPreImeListener? = null

    init {
        val roboto = Typeface.createFromAsset(context.assets, "font/roboto-medium.ttf")
        typeface = roboto

    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // The listener only observes the event; the return value still comes from super, so it
        // cannot consume the key.
        keyPreImeListener?.onKeyPreIme(keyCode, event)
        return super.onKeyPreIme(keyCode, event)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    interface KeyPreImeListener {
        fun onKeyPreIme(keyCode: Int, event: KeyEvent?)
    }
}
