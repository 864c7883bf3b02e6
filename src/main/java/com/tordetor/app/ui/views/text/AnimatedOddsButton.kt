/*
 * Wraps a button and an animated text overlay inside a ConstraintLayout: construction inflates the
 * layout into this view and binds both children, and later calls are forwarded to whichever child
 * was found. updateText hands the inner button and the new value to the animated text, which runs
 * the change and then calls back. onMeasure places and sizes the overlay from the button before
 * the normal measure pass. When a child is missing, as in the layout editor, the forwarding
 * methods do nothing or return null.
 */
package com.tordetor.app.ui.views.text

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import com.tordetor.app.R
import com.tordetor.app.common.view.gone

class AnimatedOddsButton : ConstraintLayout {

    private val inflatedView: ViewGroup

    private var animatedText: AnimatedButtonText? = null
    /**
     * Renames the getter for Java so it does not clash with the explicit getInternalButton()
     * below, which has the same JVM signature.
     */
    @get:JvmName("internalButton")
    var internalButton: Button? = null
        private set

    fun getInternalButton() = internalButton

    //#region constructor

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // With a non-null root the inflater attaches the layout and returns the root, so
        // inflatedView is this view itself and bindViews searches its direct children.
        inflatedView = init(context)
        bindViews()
    }

    //#endregion

    private fun init(context: Context): ViewGroup {
        return ViewGroup.inflate(context, R.layout.animated_odds_button, this) as ViewGroup
    }

    fun bindViews() {
        if (isInEditMode) return
        // Looked up among the children: the row layouts give this view the same id as its button.
        internalButton = inflatedView.children.firstOrNull { it.id == R.id.oddsButton } as AppRegularButton?
        animatedText = inflatedView.findViewById(R.id.animatedButtonText)
        contentDescription = "animated_odds_button"
        internalButton?.let { button ->
            val params = button.layoutParams as LayoutParams
            // 2dp converted with the system density, e.g. 6px at density 3.
            val margin = (2 * Resources.getSystem().displayMetrics.density).toInt()
            params.setMargins(margin, margin, margin, margin)
            button.layoutParams = params
        }
    }

    fun startAnimation() = animatedText?.cancelAllAnimations()

    fun applyTextHelper() = animatedText?.gone()

    fun updateText(newText: String, color: Int = animatedText?.defaultColor
            ?: 0, speed: Float = 2f, strikeDirection: AnimatedButtonText.StrikeDirection = AnimatedButtonText.StrikeDirection.LEFT_TO_RIGHT, scrollDirection: AnimatedButtonText.ScrollDirection, withStrike: Boolean = false, callback: (it: Unit) -> Any) {
        // Does nothing when the button or overlay is missing, and the caller's callback receives
        // Unit whenever the animated text invokes its lambda.
        internalButton?.let { button -> animatedText?.setNewValueThroughAnimation(button, newText, color, speed, strikeDirection, scrollDirection, withStrike) { callback(Unit) } }
    }

    fun getText() = internalButton?.text

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The animated text overlays the button, inset by 4dp in each dimension
        val lw = MeasureSpec.getSize(widthMeasureSpec) - (4f * Resources.getSystem().displayMetrics.density).toInt()
        val lh = MeasureSpec.getSize(heightMeasureSpec) - (4f * Resources.getSystem().displayMetrics.density).toInt()
        // Uses the button's position from its most recent layout, because this runs before
        // super.onMeasure.
        animatedText?.x = internalButton?.x ?: 0f
        animatedText?.y = internalButton?.y ?: 0f
        animatedText?.updateLayoutParams {
            width = lw
            height = lh
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setText(text: String?) {
        internalButton?.text = text
    }

    fun setToResetOriginalDimensions(resetToOriginal: Boolean) {
        animatedText?.toResetOriginalDimensions = resetToOriginal
    }
}
