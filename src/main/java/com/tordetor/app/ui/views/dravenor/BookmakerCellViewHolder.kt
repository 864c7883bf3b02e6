/*
 * Fills one bookmaker cell in a RecyclerView: a logo shown in a LoadingCircularView and a name
 * label, both coloured by whether the bookmaker is selected. The same holder is used in one of two
 * modes. bind fills it from a DraveNorBookmaker and loads the logo asynchronously.
 * showAddBookmakerSlot instead shows a static badge as an "add" slot. Each mode sets the tags,
 * stroke colour, text colour and click listener again, so a recycled holder does not keep values
 * from the other mode. Taps go to BookieAdapterListener, and view tags are built by the
 * BookmakerTagKeys companion.
 */
package com.tordetor.app.ui.views.dravenor

import com.tordetor.app.ui.views.adapters.dravenor.common.BookmakerNames
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoader
import app.ui.accessibility.AccessibilityHelper
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.tordetor.app.R
import com.tordetor.app.ui.common.LoadingCircularView
import com.tordetor.app.ui.views.adapters.dravenor.BookieAdapterListener
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.SizedDrawableTarget
import com.tordetor.domain.model.bookmaker.DraveNorBookmaker

class BookmakerCellViewHolder(view: View, private val bookmakerAdapterListener: BookieAdapterListener, private val imageService: ImageLoader, private val resourceUtils: AndroidResourceProvider) :
    RecyclerView.ViewHolder(view) {

    /**
     * Code of the bookmaker last passed to bind; showAddBookmakerSlot does not touch it, so it
     * keeps the previous value after the cell becomes an add slot.
     */
    var bookieCode: String? = null
        private set

    fun bind(bookmaker: DraveNorBookmaker) {
        bookieCode = bookmaker.bookieCode
        val logoUrl = bookmaker.logoUrl

        val loadingCircularView = itemView.findViewById<LoadingCircularView>(R.id.bookmakerLogo)
        // The LogoTarget wraps the view that may be null and asks for the image at its original
        // size; the drawable is applied only when loading succeeds.
        imageService.loadIntoTarget(logoUrl, LogoTarget(loadingCircularView))

        // Bookmaker selected logic to set the selection colours
        val textColor: Int
        val strokeColor: Int

        // A selected bookmaker uses its brand colour for both text and stroke; otherwise the
        // stroke is inputFieldGrey and the text footnoteLightGrey.
        if (bookmaker.isSelected) {
            textColor = bookmaker.bookmakerBrandColor
            strokeColor = textColor
        } else {
            strokeColor = resourceUtils.getColor(R.color.inputFieldGrey)
            textColor = resourceUtils.getColor(R.color.footnoteLightGrey)
        }

        val titleText = itemView.findViewById<AppMediumTextView>(R.id.bookmakerName)
        //Accessibility
        titleText?.run {
            // The description is the code plus a suffix, for example code "abc" gives "abcText";
            // the logo below gets "abcImage".
            AccessibilityHelper.setViewDescription(this, "${bookmaker.bookieCode}Text")

            // A name from BookmakerNames, looked up by code, wins; the model's bookieName is used
            // only when that lookup returns null.
            val bookieName = BookmakerNames.nameFor(bookmaker.bookieCode) ?: bookmaker.bookieName
            text = bookieName

            //Tag
            tag = BookmakerTagKeys.nameViewTag(bookmaker.bookieCode)

            //Selected
            setTextColor(textColor)
        }

        loadingCircularView?.run {
            AccessibilityHelper.setViewDescription(this, "${bookmaker.bookieCode}Image")
            stopLoading()

            //Tag
            tag = BookmakerTagKeys.loadingViewTag(bookmaker.bookieCode)

            //Selected
            setStrokeColor(strokeColor)

            //Listeners
            setOnClickListener {
                // The listener gets the brand colour and the same two grey colours bind uses for
                // the unselected state.
                bookmakerAdapterListener.onBookmakerClicked(bookmaker, bookmaker.bookmakerBrandColor, resourceUtils.getColor(R.color.inputFieldGrey), resourceUtils.getColor(R.color.footnoteLightGrey))
            }
        }
    }

    fun showAddBookmakerSlot() {
        val titleText = itemView.findViewById<AppMediumTextView>(R.id.bookmakerName)
        //Accessibility
        titleText?.run {
            text = resourceUtils.getString(R.string.bet_history_grey_badge_title)
            AccessibilityHelper.setViewDescription(this, "addBookmaker")
        }

        val loadingCircularView = itemView.findViewById<LoadingCircularView>(R.id.bookmakerLogo)
        loadingCircularView?.run {
            //Accessibility
            AccessibilityHelper.setViewDescription(this, "addBookmakerSlot")

            // A fixed drawable replaces any logo left over from an earlier bind.
            setImageDrawable(resourceUtils.getDrawable(R.drawable.bet_history_grey_badge))
        }

        //Not Selected
        val strokeColor = resourceUtils.getColor(R.color.expandedBackgroundGrey)
        val textColor = resourceUtils.getColor(R.color.footnoteLightGrey)

        titleText.run {
            // Clearing the tag means a lookup by nameViewTag or loadingViewTag for any code will
            // not match this slot.
            tag = null
            setTextColor(textColor)
        }

        loadingCircularView?.run {
            stopLoading()
            tag = null
            setStrokeColor(strokeColor)

            //Listeners
            setOnClickListener {
                // The add slot reports a list change rather than a bookmaker click.
                bookmakerAdapterListener.onBookmakerListChanged()
            }
        }
    }

    /**
     * Glide target that puts the loaded drawable into the logo view and stops its loading
     * indicator; a null view makes it do nothing.
     */
    inner class LogoTarget(
        private val loadingCircularView: LoadingCircularView?,
    ) : SizedDrawableTarget(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            loadingCircularView?.run {
                setImageDrawable(resource)
                stopLoading()
            }
        }
    }

    /**
     * Builds per-bookmaker view tags, for example code "abc" gives "abc_bookie_name_view" and
     * "abc_loading_circular_view".
     */
    companion object BookmakerTagKeys {
        fun nameViewTag(bookieCode: String): String = "${bookieCode}_bookie_name_view"
        fun loadingViewTag(bookieCode: String): String = "${bookieCode}_loading_circular_view"
    }
}
