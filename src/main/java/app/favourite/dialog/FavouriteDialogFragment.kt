/*
 * Shows a small dialog for a favourite change and can play a circular reveal on the favourite
 * image before closing itself. The status comes in through the arguments, is read in onCreate and
 * picks the text and starting visibility in onCreateView. playAndDismiss then shrinks or grows the
 * image and closes the dialog after a two-second wait; its animated path uses the views from
 * onCreateView, so it must run after it.
 */
package app.favourite.dialog

import android.animation.Animator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.tordetor.app.R
import com.tordetor.app.utils.common.AppExecutors
import com.tordetor.app.utils.common.AndroidResourceProvider
import kotlin.math.pow
import kotlin.math.sqrt

class FavouriteDialogFragment : DialogFragment() {

    private lateinit var favouriteText: TextView
    private lateinit var favouriteView: ImageView
    private lateinit var referenceFavouriteView: ImageView
    private val executors = AppExecutors()
    private val revealParams = RevealParams()
    private lateinit var resourceUtils: AndroidResourceProvider
    private var favouriteStatus: Boolean = false

    companion object {
        private const val ANIMATION_DELAY_MILLIS = 2000L
        private const val FAVOURITE_STATUS = "favourite_status"

        /**
         * The status goes into the arguments Bundle, which the framework keeps across recreation,
         * rather than a constructor parameter.
         */
        fun newInstance(favouriteStatus: Boolean): FavouriteDialogFragment {
            val dialog = FavouriteDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean(FAVOURITE_STATUS, favouriteStatus)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Scratch values for one reveal animation, overwritten on each showFavouriteState call.
     */
    private inner class RevealParams {
        var startRadius = 0f
        var endRadius = 0f
        var centerX = 0
        var centerY = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            favouriteStatus = it.getBoolean(FAVOURITE_STATUS)
        }

        resourceUtils = AndroidResourceProvider(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView =
            inflater.inflate(R.layout.fragment_favourite_dialog, container, false)
        favouriteText = rootView.findViewById(R.id.favouriteText)
        favouriteView = rootView.findViewById(R.id.favouriteAddedImage)
        referenceFavouriteView = rootView.findViewById(R.id.favouriteImage)

        // A true status starts with the image visible so the reveal can shrink it away; otherwise
        // it keeps its layout visibility.
        if (favouriteStatus) {
            favouriteText.text = resourceUtils.getString(R.string.favourite_removed)
            favouriteView.visibility = View.VISIBLE
        } else {
            favouriteText.text = resourceUtils.getString(R.string.adding_favourite)
        }

        // Transparent window background so only the layout shows, with no title bar.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return rootView
    }

    fun playAndDismiss(animate: Boolean) {
        if (animate) {
            // This amounts to showFavouriteState(favouriteStatus): true shrinks the image out,
            // false grows it in and sets the added text.
            if (favouriteStatus) {
                showFavouriteState(true)
            } else {
                showFavouriteState(false)
            }

            // Keep the dialog on screen for a moment before dismissing it
            executors.backgroundExecutor.execute {
                Thread.sleep(ANIMATION_DELAY_MILLIS)

                executors.mainExecutor.execute {
                    dismissAllowingStateLoss()
                }
            }
        } else {
            dismissAllowingStateLoss()
        }
    }

    private fun showFavouriteState(showAnimation: Boolean) {
        if (!showAnimation) {
            favouriteText.text = resourceUtils.getString(R.string.favourite_added)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            revealParams.centerX = referenceFavouriteView.width / 2
            revealParams.centerY = referenceFavouriteView.height / 2
            // Radius is the reference view's diagonal; for a 48 by 48 view, sqrt(48² + 48²) ≈
            // 67.9, enough to cover the whole view from its centre.
            val finalRadius =
                sqrt(
                    referenceFavouriteView.width.toDouble().pow(2.0) +
                        referenceFavouriteView.height.toDouble().pow(2.0)
                ).toFloat()
            if (showAnimation) {
                revealParams.startRadius = finalRadius
                revealParams.endRadius = 0.0f
            } else {
                revealParams.startRadius = 0.0f
                revealParams.endRadius = finalRadius
            }

            // If the reveal cannot be created, the exception is dropped and favouriteView keeps
            // its current visibility.
            try {
                val anim = ViewAnimationUtils.createCircularReveal(
                    favouriteView,
                    revealParams.centerX,
                    revealParams.centerY,
                    revealParams.startRadius,
                    revealParams.endRadius
                )
                anim.duration = 300
                anim.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    // Only the shrinking reveal hides the image at its end; the growing one leaves
                    // it visible.
                    override fun onAnimationEnd(animation: Animator) {
                        if (showAnimation) favouriteView.visibility = View.INVISIBLE
                    }
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })

                // Made visible before starting so the growing reveal has something to show.
                favouriteView.visibility = View.VISIBLE
                anim.start()
            } catch (ex: IllegalStateException) {
                // Skip the animation if it cannot be created
            }
        } else {
            // Before Lollipop there is no circular reveal, so the end visibility is set at once.
            if (showAnimation) favouriteView.visibility = View.INVISIBLE
            else favouriteView.visibility = View.VISIBLE
        }
    }
}
