/*
 * Feeds a fixed two-page pager with images, inflating each page from one layout and adding it to
 * the container; the inflated view doubles as the page key that isViewFromObject compares and
 * destroyItem removes.
 */
package app.ui.favourite.overlay

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.tordetor.app.R

class FavouriteOverlayAdapter : PagerAdapter() {
    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        val view = LayoutInflater.from(container.context).inflate(R.layout.favourite_overlay_leagues_item, container, false)
        // With getCount at 2, position 1 is the only other case and gets the match image.
        val imageResId = if (position == 0) R.drawable.leagues_box else R.drawable.match
        view.findViewById<ImageView>(R.id.image).setImageResource(imageResId)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int = 2
}
