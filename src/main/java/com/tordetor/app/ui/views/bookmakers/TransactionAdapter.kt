/*
 * Lists a bookmaker's transactions, one row per entry. setData stores the bookmaker and list
 * together and rebinds all rows; the bookmaker supplies the currency sign and the code passed on
 * cancellation. onBindViewHolder picks a holder method by transaction type, and each method sets
 * the visibility of the amount, date, processing and cancel views and resets or replaces the
 * cancel click listener. Only pending withdrawals can have a live cancel button, which forwards
 * the bookmaker code, cancellation code and formatted amount to the listener.
 */
package com.tordetor.app.ui.views.bookmakers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.Transaction
import com.tordetor.domain.model.bookmaker.TransactionStatus
import com.tordetor.domain.model.bookmaker.TransactionType
import java.util.Locale

class TransactionAdapter(
    private val listener: OnTransactionCancelListener
) : RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder>() {

    private var transactions: List<Transaction> = ArrayList()
    /**
     * Stays null until setData; while null the amounts bind without the currency sign being
     * available.
     */
    private var bookmaker: Bookmaker? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TransactionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.activity_bookmaker_detail_transaction_item, parent, false)
        return TransactionViewHolder(view)
    }

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        val transaction = transactions[position]
        // Types other than DEPOSIT and WITHDRAW fall to bindEmptyState; for withdrawals a PENDING
        // status enables the processing label and cancel button.
        when (transaction.type) {
            TransactionType.DEPOSIT -> holder.bindDeposit(transaction.amount, transaction.date)
            TransactionType.WITHDRAW -> holder.bindWithdrawal(
                transaction.amount,
                transaction.date,
                transaction.code,
                transaction.status == TransactionStatus.PENDING
            )
            else -> holder.bindEmptyState()
        }
    }

    /**
     * The bookmaker and list are replaced together so row bindings read a consistent currency and
     * code.
     */
    fun setData(bookmaker: Bookmaker, transactions: List<Transaction>) {
        this.transactions = transactions
        this.bookmaker = bookmaker
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = transactions.size

    /**
     * Views are looked up by id on every bind, and each bind method sets all of them because
     * holders are recycled across transaction types.
     */
    inner class TransactionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindEmptyState() {
            val amountText = itemView.findViewById<AppRegularTextView>(R.id.amountTextView)
            amountText.visibility = View.GONE

            val cancelButton = itemView.findViewById<AppMediumTextView>(R.id.cancelTextView)
            cancelButton.visibility = View.GONE

            val processing = itemView.findViewById<AppRegularTextView>(R.id.processingTextView)
            processing.visibility = View.GONE

            val depositedOn = itemView.findViewById<AppRegularTextView>(R.id.withdrawOnTextView)
            depositedOn.visibility = View.GONE

            // Clears any cancel listener left from a previous withdrawal bound to this holder.
            cancelButton.setOnClickListener(null)
        }

        fun bindDeposit(transactionAmount: Double?, depositDate: String?) {
            // Locale.UK keeps a dot separator and two decimals, e.g. amount 12.5 and sign "£" give
            // "+ £12.50".
            val amountText = StringBuilder().append("+ ").append(bookmaker?.currencySign)
                .append(String.format(Locale.UK, "%.2f", transactionAmount)).toString()

            val amountTextView = itemView.findViewById<AppRegularTextView>(R.id.amountTextView)
            amountTextView.text = amountText
            amountTextView.visibility = View.VISIBLE

            val cancelButton = itemView.findViewById<AppMediumTextView>(R.id.cancelTextView)
            cancelButton.visibility = View.GONE

            val processing = itemView.findViewById<AppRegularTextView>(R.id.processingTextView)
            processing.visibility = View.GONE

            val depositedOn = itemView.findViewById<AppRegularTextView>(R.id.withdrawOnTextView)
            depositedOn.visibility = View.VISIBLE
            // The date string fills the placeholder of the string resource template.
            depositedOn.text = String.format(
                itemView.context.getString(R.string.bookmaker_detail_deposited_on),
                depositDate
            )

            cancelButton.setOnClickListener(null)
        }

        fun bindWithdrawal(
            transactionAmount: Double?,
            withdrawnOn: String?,
            transactionCancellationCode: String,
            isPending: Boolean
        ) {
            // Same formatting as deposits, e.g. "£12.50"; this unprefixed value is what the cancel
            // listener receives.
            val amountText = bookmaker?.currencySign +
                String.format(Locale.UK, "%.2f", transactionAmount)

            val amountTextView = itemView.findViewById<AppRegularTextView>(R.id.amountTextView)
            // Shown with a minus prefix, e.g. "- £12.50".
            amountTextView.text = "- $amountText"
            amountTextView.visibility = View.VISIBLE

            val depositedOn = itemView.findViewById<AppRegularTextView>(R.id.withdrawOnTextView)
            depositedOn.visibility = View.VISIBLE
            depositedOn.text = String.format(
                itemView.context.getString(R.string.bookmaker_detail_withdrawn_on),
                withdrawnOn
            )

            val cancelButton = itemView.findViewById<AppMediumTextView>(R.id.cancelTextView)
            // The cancel button and processing label appear only for pending withdrawals.
            cancelButton.visibility = if (isPending) View.VISIBLE else View.GONE

            val processing = itemView.findViewById<AppRegularTextView>(R.id.processingTextView)
            processing.visibility = if (isPending) View.VISIBLE else View.GONE

            // A click handler is attached only when setData has supplied a bookmaker with a
            // non-null code and the withdrawal is pending.
            if (bookmaker != null) {
                // bookmaker is a mutable property, so it cannot be smart-cast; the local copy is
                // what the click lambda captures.
                val bookieCode = bookmaker!!.bookmakerCode
                if (bookieCode != null) {
                    if (isPending) {
                        cancelButton.setOnClickListener {
                            listener.onCancelClicked(
                                bookieCode,
                                transactionCancellationCode,
                                amountText
                            )
                        }
                    } else {
                        cancelButton.setOnClickListener(null)
                    }
                }
            }
        }
    }
}
