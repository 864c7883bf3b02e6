/*
 * Lists one bookmaker's payment methods, fixed at construction, as tappable rows.
 * setPaymentMethods stores the list reference and rebinds everything. Each bind fills in the
 * method's value, sets the logo view's visibility and icon, and routes taps to the optional
 * listener with the bookmaker and method.
 */
package com.tordetor.app.ui.views.bookmakers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.common.view.CardTypeIcons
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.PaymentMethod

class PaymentMethodAdapter(
    private val bookmaker: Bookmaker?,
    private val listener: OnPaymentMethodClickListener?
) : RecyclerView.Adapter<PaymentMethodAdapter.PaymentMethodViewHolder>() {

    /**
     * Both the list and its entries may be null; a null list counts as zero rows.
     */
    private var paymentMethods: List<PaymentMethod?>? = ArrayList()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PaymentMethodViewHolder = PaymentMethodViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_bookie_payment_method_item, parent, false)
        )

    override fun onBindViewHolder(holder: PaymentMethodViewHolder, position: Int) {
        // A null entry binds null text, a hidden logo, the launcher icon, and is still passed to
        // the listener on tap.
        val paymentMethod = paymentMethods?.get(position)
        val value = paymentMethod?.value

        val valueView = holder.itemView.findViewById<AppMediumTextView>(R.id.cardNumberView)
        valueView.text = value

        val imageView = holder.itemView.findViewById<ImageView>(R.id.logoView)
        // Visibility depends on cardType, while the icon drawn below depends on imageType.
        imageView.visibility = if (paymentMethod != null && paymentMethod.cardType != null) View.VISIBLE else View.GONE

        val iconView = holder.itemView.findViewById<ImageView>(R.id.logoView)
        // Fallback icon used whenever the entry or its imageType is null.
        var imageRes = R.mipmap.ic_launcher_round
        val imageType = paymentMethod?.imageType
        if (paymentMethod != null && imageType != null) {
            imageRes = CardTypeIcons.Companion.getIconResource(imageType)
        }
        iconView.setImageResource(imageRes)

        // With a null listener the tap does nothing.
        holder.itemView.setOnClickListener { if (listener != null) listener.onPaymentMethodSelected(bookmaker, paymentMethod) }
    }

    /**
     * notifyDataSetChanged rebinds every row since no diff is computed.
     */
    fun setPaymentMethods(paymentMethods: MutableList<PaymentMethod?>?) {
        this.paymentMethods = paymentMethods
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = if (paymentMethods != null) paymentMethods!!.size else 0

    inner class PaymentMethodViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
