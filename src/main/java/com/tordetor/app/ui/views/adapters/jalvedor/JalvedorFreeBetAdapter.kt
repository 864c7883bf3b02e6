/*
 * Shows a bookmaker's free bets in a RecyclerView as toggleable chips. Each chip is labelled with
 * the currency sign, the value and a localized free-bet string. The adapter stores no selection
 * state: it asks freeBetListener on every bind and again on every click, and applySelectedState
 * repaints the row. A click that passes the checks adds the bet through freeBetListener, then
 * calls adapterListener three times and rebinds every row.
 */
package com.tordetor.app.ui.views.adapters.jalvedor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerFreeBet

class JalvedorFreeBetAdapter(
    private val bookmaker: Bookmaker?,
    private val freeBetListener: BookmakerJalvedorListener?,
    private val adapterListener: BookieActionListener?,
    private val resourceUtils: AndroidResourceProvider
) : RecyclerView.Adapter<JalvedorFreeBetAdapter.FreeBetViewHolder>() {

    /**
     * The list stays empty until updateItems replaces it.
     */
    private var items: List<BookmakerFreeBet> = emptyList()

    override fun onBindViewHolder(holder: FreeBetViewHolder, position: Int) {
        val context = holder.view.context
        val freeBetItem = items[position]
        // A null bookmaker means the lookups run with an empty code.
        val bookmakerCode = bookmaker?.bookmakerCode ?: ""
        var isSelected = freeBetListener?.isBetSelected(bookmakerCode, freeBetItem.freeBetId) ?: false

        val freeBet = context.getString(R.string.bookmaker_detail_free_bet)
        val currencySign = bookmaker?.currencySign ?: ""
        val freeDescription = "${currencySign}${freeBetItem.value} $freeBet"
        holder.text.text = freeDescription

        applySelectedState(holder, isSelected)

        holder.text.setOnClickListener {
            // Selection is read again at click time because the value captured at bind time can be
            // stale after other chips have changed it.
            isSelected = freeBetListener?.isBetSelected(bookmakerCode, freeBetItem.freeBetId) ?: false
            // A selected chip takes its code from getBookieOdds, and an unselected one uses the
            // active bookie code. A null from either, or a null freeBetListener, ends the click
            // silently.
            val bookmakerCodeTmp: String = if (isSelected) {
                freeBetListener?.getBookieOdds(bookmakerCode, freeBetItem.freeBetId) ?: return@setOnClickListener
            } else {
                freeBetListener?.getActiveBookieCode() ?: return@setOnClickListener
            }

            // freeBetListener is non-null here, because a null listener made either branch above
            // return.
            val isFreeBetActive = freeBetListener!!.isBookieActive(bookmakerCodeTmp)
            // The click is dropped only when the target bookie is inactive and the bet is not the
            // same. An inactive bookie with the same bet still proceeds.
            if (!isFreeBetActive && !freeBetListener.isSameBet(bookmakerCode, bookmakerCodeTmp)) {
                return@setOnClickListener
            }

            freeBetListener.addBookieBet(freeBetItem)
            // The repaint uses the listener's answer after addBookieBet rather than flipping the
            // state locally.
            isSelected = freeBetListener.isBetSelected(bookmakerCode, freeBetItem.freeBetId)
            applySelectedState(holder, isSelected)
            // isFreeBetActive still holds the value read before addBookieBet ran.
            adapterListener?.onStakeUpdated(bookmakerCodeTmp, isFreeBetActive, false, true)
            adapterListener?.onBookieToggled(bookmakerCodeTmp, isFreeBetActive)
            adapterListener?.onRefresh()

            // Every row is rebound so the other chips reflect the new selection.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FreeBetViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.fragment_jalvedor_bookie_free_bet_item, parent, false
        )

        return FreeBetViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    fun updateItems(items: List<BookmakerFreeBet>) {
        this.items = items
        notifyDataSetChanged()
    }

    private fun applySelectedState(
        holder: FreeBetViewHolder,
        isSelected: Boolean
    ) {
        // Selected chips get white text, and unselected ones get free-bet blue.
        val textColor = if (isSelected) {
            R.color.white
        } else {
            R.color.freeBetBlue
        }

        holder.background.isSelected = isSelected
        holder.text.isSelected = isSelected
        holder.text.setTextColor(resourceUtils.getColor(textColor))
    }

    inner class FreeBetViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both views are looked up once per holder. The text view is kept as a plain TextView.
         */
        val background: View = view.findViewById<ConstraintLayout>(R.id.jalvedorStakeFreeBetBackground)
        val text: TextView = view.findViewById<AppMediumTextView>(R.id.jalvedorStakeFreeBetText)
    }
}
