/*
 * Shows a row of bookmaker logos with an auth indicator, limited to the number of slots that
 * update sets. When there are fewer slots than bookmakers, the last slot replaces its logo with a
 * +N count of the rest. When fullAccess is set, every logo is drawn plainly and the per-bookmaker
 * status is ignored. All state arrives together through update, which redraws every slot. Each
 * slot passes taps to the shared clickListener.
 */
package com.tordetor.app.ui.views.bookmakers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.domain.model.bookmaker.Bookmaker

class BookmakerStatusAdapter(private val imageService: ImageLoader) :
    RecyclerView.Adapter<BookmakerStatusAdapter.BookmakerStatusItemViewHolder>() {
    private var bookmakers: List<Bookmaker> = ArrayList()
    private var fullAccess: Boolean = false
    /**
     * This is the number of slots shown, set apart from bookmakers.size; onBindViewHolder indexes
     * bookmakers by position, so it must not exceed the list size.
     */
    private var itemCount: Int = 0
    var clickListener: View.OnClickListener? = null

    override fun onBindViewHolder(holder: BookmakerStatusItemViewHolder, position: Int) {
        val item = bookmakers[position]
        // The last visible slot shows how many bookmakers are hidden instead of a logo
        val showPlusCount = itemCount != bookmakers.size && position == itemCount - 1
        val logoUrl = if (!showPlusCount) item.thumbnailURL else null
        imageService.loadUrl(
            logoUrl,
            holder.itemView.findViewById(R.id.bookmaker_status_logo_image_view)
        )

        // The last slot counts itself among the hidden ones: seven bookmakers with itemCount 4
        // show three logos and +4 in the fourth slot.
        val moreCountText = if (showPlusCount) {
            "+${bookmakers.size - itemCount + 1}"
        } else {
            null
        }
        holder.itemView.findViewById<AppMediumTextView>(R.id.more_count).apply {
            text = moreCountText
            visibility = if (showPlusCount) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        val logoLocked =
            holder.itemView.findViewById<ImageView>(R.id.bookmaker_status_indicator_image_logout)

        val logoOK =
            holder.itemView.findViewById<ImageView>(R.id.bookmaker_status_indicator_image)

        val bookmakerLogo =
            holder.itemView.findViewById<ImageView>(R.id.bookmaker_status_logo_image_view)

        // fullAccess is checked first. Otherwise an unauthenticated logo is dimmed to half alpha
        // and shows the lock indicator, and an authenticated one shows the OK indicator.
        when {
            fullAccess -> {
                bookmakerLogo.alpha = 1.0f
                logoOK.visibility = View.GONE
                logoLocked.visibility = View.GONE
            }
            !item.isAuth -> {
                bookmakerLogo.alpha = 0.5f
                logoOK.visibility = View.GONE
                logoLocked.visibility = View.VISIBLE
            }
            else -> {
                bookmakerLogo.alpha = 1.0f
                logoOK.visibility = View.VISIBLE
                logoLocked.visibility = View.GONE
            }
        }

        holder.itemView.setOnClickListener {
            clickListener?.onClick(it)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BookmakerStatusItemViewHolder {
        return BookmakerStatusItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.drawer_bookmaker_status_item, parent, false)
        )
    }

    override fun getItemCount(): Int = itemCount

    /**
     * A null list leaves all three values unchanged, including fullAccess and itemCount, and
     * nothing is redrawn.
     */
    fun update(bookmakers: List<Bookmaker>?, fullAccess: Boolean, itemCount: Int) {
        bookmakers?.let {
            this.bookmakers = bookmakers
            this.fullAccess = fullAccess
            this.itemCount = itemCount
            notifyDataSetChanged()
        }
    }

    class BookmakerStatusItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
