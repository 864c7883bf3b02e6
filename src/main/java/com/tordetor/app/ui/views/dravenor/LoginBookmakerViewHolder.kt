/*
 * Holds the row that asks the user to log in to a bookmaker and forwards taps on its button to the
 * adapter listener.
 */
package com.tordetor.app.ui.views.dravenor

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.accessibility.AccessibilityHelper
import com.tordetor.app.R
import com.tordetor.app.ui.views.adapters.dravenor.DraveNorAdapter.AdapterActionListener
import com.tordetor.app.ui.views.text.AppMediumTextView

class LoginBookmakerViewHolder(itemView: View, val listener: AdapterActionListener) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * The click handler is attached once here rather than per bind, since onLoginClicked takes no
     * row data.
     */
    init {
        itemView.findViewById<AppMediumTextView>(R.id.loginBookmakerButton)?.apply {
            setOnClickListener { listener.onLoginClicked() }
            AccessibilityHelper.setViewDescription(
                this,
                "loginBookmaker"
            )
        }
    }
}
