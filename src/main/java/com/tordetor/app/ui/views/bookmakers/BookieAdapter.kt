/*
 * Fills drawer rows, one per bookmaker, with a logo, a name or balance, and login and deposit
 * buttons that report to an optional listener. setBookies swaps in a new list and redraws every
 * row. onBindViewHolder looks up views by id on each bind instead of caching them in the holder.
 * Unauthenticated rows show the name and a login button. Authenticated rows show the balance, may
 * show a deposit button and react to taps on the whole row.
 */
package com.tordetor.app.ui.views.bookmakers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.domain.model.bookmaker.Bookmaker

class BookieAdapter(
    private val bookmakerAdapterListener: BookmakerAdapterListener?,
    private val imageService: ImageLoader
) : RecyclerView.Adapter<BookieAdapter.BookieViewHolder>() {

    private var bookies: MutableList<Bookmaker> = mutableListOf()

    override fun onBindViewHolder(holder: BookieViewHolder, position: Int) {
        val bookmaker = bookies[position]
        imageService.loadUrl(bookmaker.thumbnailURL, holder.itemView.findViewById(R.id.image))

        // The footer shows only under the last row: with three bookmakers, position 2 shows it and
        // positions 0 and 1 hide it.
        holder.itemView.findViewById<View>(R.id.footer)
            ?.visibility =
            if (position == bookies.size - 1) View.VISIBLE else View.GONE

        holder.itemView.findViewById<AppMediumTextView>(R.id.deposit_button)
            ?.setOnClickListener {
                bookmakerAdapterListener?.onBookmakerSelected(bookmaker)
            }

        holder.itemView.findViewById<AppMediumTextView>(R.id.deposit_button)
            ?.visibility =
            if (bookmaker.isAuth && (bookmaker.depositURL != null || bookmakerAdapterListener != null && bookmaker.isFastDepositSupported)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // The sign is prefixed with no space, so a sign of £ and a balance printing as 12.5 give
        // £12.5.
        val balance = "${bookmaker.currencySign}${bookmaker.balance}"
        holder.itemView.findViewById<AppMediumTextView>(R.id.money).apply {
            text = if (!bookmaker.isAuth) {
                bookmaker.bookmakerName
            } else {
                balance
            }
        }

        holder.itemView.findViewById<AppMediumTextView>(R.id.login_button)
            ?.visibility =
            if (!bookmaker.isAuth) {
                View.VISIBLE
            } else {
                View.GONE
            }
        holder.itemView.findViewById<AppMediumTextView>(R.id.login_button)?.setOnClickListener {
            bookmakerAdapterListener?.onLogin(
                bookmaker.loginType,
                bookmaker.bookmakerName,
                bookmaker.bookmakerCode
            )
        }
        holder.itemView.findViewById<ConstraintLayout>(R.id.item_container)
            ?.setOnClickListener {
                // Taps on an unauthenticated row do nothing here; those rows act only through the
                // login button.
                if (bookmaker.isAuth) {
                    bookmakerAdapterListener?.onBookmakerClick(bookmaker)
                }
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookieViewHolder =
        BookieViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.drawer_bookie_item,
                parent,
                false
            )
        )

    /**
     * A null list is ignored and the current rows stay; otherwise the given list is kept by
     * reference.
     */
    fun setBookies(bookies: MutableList<Bookmaker>?) {
        bookies?.let {
            this.bookies = it
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = bookies.size

    class BookieViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
