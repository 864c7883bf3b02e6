/*
 * Binds one bookmaker circle in a RecyclerView list. bind first colours the name and the logo ring
 * by selection state, then loads the logo, then sets the name text, and finally refreshes the logo
 * view and wires its click. A logo with a URL is loaded asynchronously through ImageLoader into a
 * LogoTarget, which sets the drawable and refreshes the view when it arrives. Without a URL, the
 * default drawable is set at once. Views are looked up by id on every call rather than cached.
 */
package com.tordetor.app.ui.views.dravenor

import com.tordetor.app.ui.views.adapters.dravenor.common.BookmakerNames
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.transition.Transition
import com.tordetor.app.R
import com.tordetor.app.ui.common.LoadingCircularView
import com.tordetor.app.ui.offershub.myoffers.BookmakerCircle
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.SizedDrawableTarget
import kotlinx.android.extensions.LayoutContainer
import app.image.loader.ImageLoader

/**
 * The listener receives the bound circle's bookmaker code, which may be null.
 */
class BookmakerCircleViewHolder(
    override val containerView: View,
    private val imageService: ImageLoader,
    private val resourceUtils: AndroidResourceProvider,
    private val listener: (bookmakerCode: String?) -> Unit,
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * When selected, both the name text and the logo stroke use the bookmaker's own colour. When
     * unselected, the text uses the footnote grey and the stroke uses the input-field grey.
     */
    private fun applyOfferColors(bookmakerCircle: BookmakerCircle) {
        val color = parseBookmakerColor(bookmakerCircle.colorCode)

        if (bookmakerCircle.isSelected) {
            containerView.findViewById<AppMediumTextView>(R.id.bookmaker_circle_name)?.setTextColor(color)
            containerView.findViewById<LoadingCircularView>(R.id.bookmaker_circle_logo)?.strokeColor = color

        } else {
            containerView.findViewById<AppMediumTextView>(R.id.bookmaker_circle_name)?.setTextColor(grey)
            containerView.findViewById<LoadingCircularView>(R.id.bookmaker_circle_logo)?.strokeColor = inputFieldGrey
        }
    }

    /**
     * These getters go back to the resource provider on every access instead of holding a cached
     * value.
     */
    private val grey get() = resourceUtils.getColor(R.color.footnoteLightGrey)
    private val inputFieldGrey get() = resourceUtils.getColor(R.color.inputFieldGrey)

    /**
     * A null code falls back to the footnote grey. A non-null code such as "#FF0000" is handed to
     * Color.parseColor.
     */
    private fun parseBookmakerColor(colorCode: String?): Int {
        return colorCode?.let(Color::parseColor) ?: grey
    }

    inner class LogoTarget(private val logoView: LoadingCircularView?) : SizedDrawableTarget(Int.MIN_VALUE, Int.MIN_VALUE) {
        /**
         * logoView is nullable, so a missing view just drops the loaded drawable. refresh runs
         * after the drawable is set.
         */
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            logoView?.apply {
                setImageDrawable(resource)
                refresh()
            }
        }
    }

    private fun loadBookmakerLogo(bookmakerCircle: BookmakerCircle) {
        if (bookmakerCircle.imgUrl != null) {
            imageService.loadIntoTarget(bookmakerCircle.imgUrl, LogoTarget(containerView.findViewById<LoadingCircularView>(R.id.bookmaker_circle_logo)))
        } else {
            containerView.findViewById<LoadingCircularView>(R.id.bookmaker_circle_logo)
                .setImageDrawable(resourceUtils.getDrawable(bookmakerCircle.defaultImageId))
        }
    }

    /**
     * Every bind reassigns the colours, image, text and click handler, so a recycled holder shows
     * nothing from its previous item.
     */
    fun bind(bookmakerCircle: BookmakerCircle) {
        applyOfferColors(bookmakerCircle)
        loadBookmakerLogo(bookmakerCircle)
        containerView.findViewById<AppMediumTextView>(R.id.bookmaker_circle_name)?.apply {
            val fullName = BookmakerNames.nameFor(bookmakerCircle.bookmakerCode)
            // The name from BookmakerNames wins; the circle's title is used only when that lookup
            // returns null.
            text = fullName ?: bookmakerCircle.title
        }
        containerView.findViewById<LoadingCircularView>(R.id.bookmaker_circle_logo)?.apply {
            refresh()
            // The lambda captures this bind's circle, so each click reports the code of the item
            // currently shown.
            setOnClickListener {
                listener(bookmakerCircle.bookmakerCode)
            }
        }
    }
}
