package app.favourite.dialog

import android.widget.ImageView
import com.tordetor.app.R
import com.tordetor.app.common.ExtrasStore
import com.tordetor.app.utils.common.DialogUtils
import com.tordetor.app.utils.common.AndroidResourceProvider

/**
 * Tints a favourite icon to reflect its state and forwards clicks on it to a registered callback.
 *
 * The callback receives three arguments: the [ExtrasStore] supplied to
 * [dispatchClick], whether the item is being added, and the [FavouriteType].
 */
class FavouriteButtonBinder {
    private var callback: ((ExtrasStore, Boolean, FavouriteType) -> Any)? = null

    enum class FavouriteType { TEAM, LEAGUE }

    /** Registers the click handler. */
    fun registerCallback(callback: (ExtrasStore, Boolean, FavouriteType) -> Any) {
        this.callback = callback
    }

    /** Tints [view] to reflect whether an item is a favourite. [dim] picks the half-opacity colour for a non-favourite. */
    fun bindState(view: ImageView, isFavourite: Boolean?, resourceUtils: AndroidResourceProvider, dim: Boolean) {
        // A null state is treated the same as not a favourite.
        val color = when (isFavourite ?: false) {
            false -> resourceUtils.getColor(if (dim) R.color.favouriteNonSelectedHalfOpacity else R.color.favouriteNonSelected)
            true  -> resourceUtils.getColor(R.color.favouriteSelected)
        }
        // The tag keeps the raw value, including null. dispatchClick reads it back.
        view.tag = isFavourite
        DialogUtils.tintImage(view, color)
    }

    /**
     * Dispatches a click to the registered [callback].
     * The adding state is derived from the view's current tag (i.e. whether
     * it is currently deselected).
     */
    fun dispatchClick(view: ImageView, type: FavouriteType, params: ExtrasStore) {
        val adding = isUnselected(view)
        // With no callback registered the click is dropped. The callback's return value is
        // ignored.
        callback?.invoke(params, adding, type)
    }

    /**
     * Only a tag exactly equal to true counts as selected. A null, non-Boolean or unset tag means
     * adding.
     */
    private fun isUnselected(view: ImageView): Boolean =
        !((view.tag is Boolean) && view.tag == true)
}
