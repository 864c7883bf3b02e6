/*
 * Fills one shortcut row from a SportShortcutItem. It tints the item's drawable with the dark
 * colour, sets it on the image, writes the title, and puts the item's listener on the whole row.
 */
package com.tordetor.app.ui.main.home

import android.view.View
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppRegularTextView

class SportShortcutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: SportShortcutItem) {
        val sportShortcutImage = itemView.findViewById<ImageView>(R.id.sportShortcutImage)
        // If the drawable cannot be loaded, getDrawable returns null and the ImageView keeps
        // whatever a recycled row showed before.
        val image = ResourcesCompat.getDrawable(sportShortcutImage.resources, item.imageResource, null)
        image?.let { img ->
            val blackTint = itemView.findViewById<ImageView>(R.id.sportShortcutImage).run {
                ResourcesCompat.getColor(resources, R.color.dark, null)
            }
            DrawableCompat.setTint(img, blackTint)
            itemView.findViewById<ImageView>(R.id.sportShortcutImage).setImageDrawable(img)
        }

        itemView.findViewById<AppRegularTextView>(R.id.sportShortcutTitle).apply {
            text = item.name
        }
        // The listener is set again on every bind, so a recycled row never keeps the previous
        // item's click handler.
        itemView.setOnClickListener(item.onClickListener)
    }
}
