/*
 * Base holder for offer list rows. By default it has no logo or card view, is not interactive, and
 * bind does nothing. Subclasses override these per row type.
 */
package app.offers.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoader
import app.offers.items.ContentItem
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener

open class OfferViewHolder(itemView: View, val actions: SelectedBetsListener?) : RecyclerView.ViewHolder(itemView) {
    /**
     * Read from the application singleton when the holder is built, so that instance must exist
     * before any holder is created.
     */
    open val imageLoader: ImageLoader = TordetorApplication.instance.imageService
    open val logoView: View? = null
    open val cardView: View? = null
    open fun isInteractive(): Boolean = false
    open fun bind(data: ContentItem) {}
}
