/*
 * Floating summary bar for the jalvedor, which inflates jalvedor_toast into itself and forwards
 * clicks on its button to buttonListener. bind fills the best-odds and returns labels from a
 * JalvedorTotals. A null oddsText or returnsText leaves that label's previous text in place, so
 * repeated binds overwrite only what the totals carry.
 */
package com.tordetor.app.ui.jalvedor

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tordetor.app.R
import com.tordetor.app.ui.jalvedor.summary.JalvedorTotals
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView

class JalvedorToastView : ConstraintLayout {

    /**
     * Read at click time, so it can be assigned after inflation, and clicks do nothing while it is
     * null.
     */
    var buttonListener: ButtonListener? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.jalvedor_toast, this)
        val placeBetButton = findViewById< AppMediumTextView>(R.id.jalvedorToastButton)

        placeBetButton.setOnClickListener { v: View? -> buttonListener?.onButtonClick() }
    }

    fun bind(viewModel: JalvedorTotals) {
        val oddsText = viewModel.oddsText

        if (oddsText != null) {
            // Case-insensitive match on "0": oddsText "2.5" is formatted into the best-odds
            // string, while "0" shows the not-available string.
            val text = if (!(oddsText.equals("0", true))) {
                String.format(resources.getString(R.string.jalvedor_toast_best_odds), oddsText)
            }else{
                resources.getString(R.string.jalvedor_toast_best_odds_na)
            }
            findViewById< AppRegularTextView>(R.id.jalvedorToastBestOdds).text = text
        }

        val returnsText = viewModel.returnsText
        val currencySymbol = viewModel.currencySymbol
        if (returnsText != null){
            // The symbol and the returns text fill the format's placeholders in that order.
            val returns = String.format(
                resources.getString(R.string.jalvedor_toast_returns), currencySymbol, returnsText
            )
            findViewById<AppMediumTextView>(R.id.jalvedorToastReturns).text = returns
        }
    }

    interface ButtonListener {
        fun onButtonClick()
    }
}
