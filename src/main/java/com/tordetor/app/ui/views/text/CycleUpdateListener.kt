/*
 * Drives the border pulses of AnimatedButtonText's closing phase. Attached to finalAnimator, it
 * reads that animator's play time on every frame and, inside fixed time windows, replaces the
 * view's size and stroke-colour animators and starts them. Reversed size animators shrink the
 * border while the stroke fades to the base colour; forward ones grow it while the stroke fades to
 * the highlight.
 */
package com.tordetor.app.ui.views.text

import android.animation.ValueAnimator

internal class CycleUpdateListener(
    private val animator: ValueAnimator,
    private val text: AnimatedButtonText,
    private val callback: (Unit?) -> Any,
    private val strikeDirection: AnimatedButtonText.StrikeDirection,
    private val transparent: Boolean,
): ValueAnimator.AnimatorUpdateListener {
    /**
     * Each branch matches when lo <= time <= hi and sizeAnimator is idle, so a window starts its
     * animators once and does not replace them while they run. With the view's constants, the
     * windows are 500–650 shrink, 651–950 grow, 951–1100 shrink, 1101–1400 grow, and 3401–3550 the
     * final shrink.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val currentTime = animator.currentPlayTime

        when {
            // reverse() runs the fresh animator from extraSize down to 0 over stepDuration.
            !(text.backgroundDelay > currentTime || text.sizeStartTime < currentTime || text.sizeAnimator.isRunning) -> {
                text.setSizeAnimator(text.stepDuration, null, null, strikeDirection)
                text.setBackGroundStrokeAnimator(text.stepDuration, text.highlightColor, text.originalBackgroundColor, 0L)
                if (!transparent) {
                    text.backgroundStrokeAnimator.start()
                    text.sizeAnimator.reverse()
                }
            }

            // The +1 on the lower bound keeps adjacent windows from sharing an edge.
            !(text.sizeStartTime + 1 > currentTime || text.finalStartTime < currentTime || text.sizeAnimator.isRunning) -> {
                text.setSizeAnimator(text.shrinkDuration, null, null, strikeDirection)
                text.setBackGroundStrokeAnimator(text.shrinkDuration, text.originalBackgroundColor, text.highlightColor, 0L)
                if (!transparent) {
                    text.backgroundStrokeAnimator.start()
                    text.sizeAnimator.start()
                }
            }

            !(text.finalStartTime + 1 > currentTime || text.gapStartTime < currentTime || text.sizeAnimator.isRunning) -> {
                text.setSizeAnimator(text.stepDuration, null, null, strikeDirection)
                text.setBackGroundStrokeAnimator(text.stepDuration, text.highlightColor, text.originalBackgroundColor, 0L)
                if (!transparent) {
                    text.backgroundStrokeAnimator.start()
                    text.sizeAnimator.reverse()
                }
            }

            !(text.gapStartTime + 1 > currentTime || text.strikeEndTime < currentTime || text.sizeAnimator.isRunning) -> {
                text.setSizeAnimator(text.shrinkDuration, null, null, strikeDirection)
                text.setBackGroundStrokeAnimator(text.shrinkDuration, text.originalBackgroundColor, text.highlightColor, 0L)
                if (!transparent) {
                    text.backgroundStrokeAnimator.start()
                    text.sizeAnimator.start()
                }
            }

            !(text.totalAnimationTime + 1 > currentTime || text.blinkDuration < currentTime || text.sizeAnimator.isRunning) -> {
                text.setSizeAnimator(text.stepDuration, null, null, strikeDirection)
                text.setBackGroundStrokeAnimator(text.stepDuration, text.highlightColor, text.originalBackgroundColor, 0L)
                if (!transparent) {
                    text.backgroundStrokeAnimator.start()
                }
                text.sizeAnimator.reverse()
            }
        }
        text.invalidate()
    }
}
