/*
 * Lists a bookmaker's free bets as lines of text made from the bookmaker's currency sign, the bet
 * value and a localized label. update diffs the old list against the new one with
 * FreeBetDiffCallback before replacing it, then sends only the changes that result. One bookmaker
 * serves every row and is set in the same call, so update must run before any row binds.
 */
package com.tordetor.app.ui.views.bookmakers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerFreeBet

class FreeBetAdapter : RecyclerView.Adapter<FreeBetAdapter.FreeBetViewHolder>() {

    private var items: List<BookmakerFreeBet> = emptyList()
    private var bookmaker: Bookmaker? = null

    override fun onBindViewHolder(holder: FreeBetViewHolder, position: Int) {
        val item = items[position]
        val freeBetText = holder.rootView.context.getString(R.string.bookmaker_detail_free_bet)
        // With sign £ and value 5, the text is £5 followed by a space and the label string.
        holder.freeBetText.text = "${bookmaker?.currencySign}${item.value} $freeBetText"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FreeBetViewHolder =
        FreeBetViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.fragment_bookie_free_bet_item,
                parent,
                false
            )
        )

    fun update(
        items: List<BookmakerFreeBet>,
        bookmaker: Bookmaker,
    ) {
        // The diff must be computed before this.items is replaced, since the callback needs both
        // the old and the new list; only rows the diff reports as inserted, removed or changed are
        // rebound.
        val diffResult = DiffUtil.calculateDiff(FreeBetDiffCallback(this.items, items))
        this.bookmaker = bookmaker
        this.items = items
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    class FreeBetViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view) {
        val freeBetText: TextView = view.findViewById<AppMediumTextView>(R.id.freeBetText)
        val rootView: View = view
    }

    class FreeBetDiffCallback(
        private val oldList: List<BookmakerFreeBet>,
        private val newList: List<BookmakerFreeBet>,
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        /**
         * Identity and content both use full equality, so any change to a free bet shows up as a
         * removal and an insertion, not as an in-place update.
         */
        override fun areItemsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            return oldItem == newItem
        }

        /**
         * Delegates to the DiffUtil.Callback default, adding no payload of its own.
         */
        override fun getChangePayload(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Any? {
            return super.getChangePayload(oldItemPosition, newItemPosition)
        }
    }
}
