/*
 * Feeds a RecyclerView with recommended tips: row 0 shows the first tip as a large hero card, and
 * each later row groups up to three of the remaining tips. setTips stores a copy of the list and
 * rebinds everything. getItemCount turns the tip count into a row count, and getItemViewType marks
 * row 0 as type 1 so that onCreateViewHolder inflates the hero layout for it. onBindViewHolder
 * then gives the hero holder tips[0], or gives a row holder its three slots from getRowTips. Both
 * holders give each tip image a transition name built from its tipId, load the image from a fixed
 * base address plus the tip's imageURL, and report clicks to the OnTipClickListener with the tip,
 * the row position and that image view.
 */
package com.tordetor.app.ui.views.recommended.tips

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import app.bet.recommended.RecommendedTipDetails
import app.text.DateUtils as DateFormatter
import app.image.loader.ImageLoader
import com.google.android.material.card.MaterialCardView
import com.tordetor.app.R
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.DayNameFormatter

/**
 * The adapter owns only the tip list. Image loading goes to the injected ImageLoader, click
 * handling to the listener, and day-name text to the resource provider.
 */
class RecommendedTipsAdapter(
    private val imageService: ImageLoader,
    private val tipListener: OnTipClickListener,
    private val resourceUtils: AndroidResourceProvider
) : androidx.recyclerview.widget.RecyclerView.Adapter<
        androidx.recyclerview.widget.RecyclerView.ViewHolder
        >() {

    companion object {
        var pendingPosition: Int? = null
    }

    // Starts empty so that getItemCount returns 0 before the first setTips call.
    private var tips: List<RecommendedTipDetails> = listOf()

    // Row 0 shows the hero tip; every following row holds up to three tips, padded with nulls.
    private fun getRowTips(row: Int): List<RecommendedTipDetails?> {
        // row * 3 is the last index of the row, and the loop covers the three indices ending
        // there. Row 1 reads tips 1..3 and row 2 reads 4..6, so tip 0 stays with the hero. Indices
        // past the end become null slots. Row 0 must never reach here, because it would produce
        // negative indices.
        val maxSize = tips.size
        val index = row * 3
        val supportedList = mutableListOf<RecommendedTipDetails?>()
        for (i in index - 2..index) {
            if (i < maxSize) {
                supportedList.add(tips[i])
            } else {
                supportedList.add(null)
            }
        }
        return supportedList
    }

    // Counts one hero row plus enough three-tip rows for the rest. With 2 tips, lastIndex 1 gives
    // division 1 and remainder 1, so 2 rows. With 4 tips, lastIndex 3 gives division 2 and
    // remainder 0, so 2 rows (hero plus tips 1..3). With 5 tips the result is 3, and the last row
    // holds tip 4 and two nulls.
    override fun getItemCount(): Int =
        if (tips.isEmpty()) {
            0
        } else {
            val lastIndex: Int = tips.size - 1
            val division: Int = lastIndex / 3 + 1
            val remainder: Int = lastIndex % 3
            if (remainder > 0) division + 1 else division
        }

    // Works on a copy, so later changes to the caller's list don't alter what is shown until
    // setTips is called again.
    fun setTips(tips: List<RecommendedTipDetails>) {
        this.tips = tips.toList()
        notifyDataSetChanged()
    }

    interface OnTipClickListener {
        fun onTipClick(
            tip: RecommendedTipDetails,
            position: Int,
            image: View
        )
    }

    // Dispatch is by holder class, not view type. The hero holder is only created for position 0,
    // so tips[position] is tips[0] in practice.
    override fun onBindViewHolder(
        holder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is TipViewHolder) {
            holder.bindTip(tips[position], position)
        } else if (holder is TipsViewHolder) {
            holder.bindTips(getRowTips(position), position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        fun inflateView(parent: ViewGroup, @LayoutRes layoutId: Int) = LayoutInflater.from(
            parent.context
        ).inflate(layoutId, parent, false)

        // Type 1 comes only from getItemViewType for position 0. Every other value falls through
        // to the three-slot row layout.
        return when (viewType) {
            1 -> {
                val view: View = inflateView(parent, R.layout.recommended_tips_hero)
                TipViewHolder(view)
            }
            else -> TipsViewHolder(inflateView(parent, R.layout.recommended_tips))
        }
    }

    // Binds one row of the three-slot layout. Each slot is filled or hidden on its own, because
    // recycled rows may have held a different number of tips.
    inner class TipsViewHolder(private val view: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        /**
         * position is the adapter row, not a tip index, and it is passed unchanged to every click
         * in the row.
         */
        fun bindTips(tips: List<RecommendedTipDetails?>, position: Int) {
            val tip1Space = tips[0]
            val tip2Space = tips[1]
            val tip3Space = tips[2]
            val formatter = DateFormatter
            // A null slot exists only at the end of the last row, so once slot 1 is null the later
            // slots are null too.
            if (tip1Space != null) {
                val imageView = view.findViewById<ImageView>(R.id.tip1Image)
                // The "<tipId>_tip_image" name ties the clicked image to a shared-element
                // transition and matches the name the hero card uses.
                ViewCompat.setTransitionName(imageView, tip1Space.tipId.toString() + "_tip_image")
                view.findViewById<ConstraintLayout>(R.id.tip1).show()
                // If parseDate returns null, neither the date header nor the subtitle is written.
                formatter.parseDate(tip1Space.lastUpdated)?.also { postedInNZ ->
                    val tipsDate = view.findViewById<AppRegularTextView>(R.id.tipsDate)
                    // The row header is taken only from the first slot's date, with the short
                    // weekday name followed by "'s Tips".
                    tipsDate.text = formatter.formatWeekdayShort(postedInNZ) + "'s Tips"
                    val dayName = postedInNZ.let {
                        DayNameFormatter.formatDayName(it, resourceUtils)
                    }
                    val dateInfo = dayName + " • " + formatter.formatTime(postedInNZ)
                    val tip1Subtitle = view.findViewById<AppRegularTextView>(R.id.tip1Subtitle)
                    tip1Subtitle.text = tip1Space.tipsterName + "  " + dateInfo
                }
                // The listener is set again on every bind, so a recycled row always reports the
                // tip it currently shows.
                view.findViewById<ConstraintLayout>(R.id.tip1).setOnClickListener {
                    tipListener.onTipClick(tip1Space, position, view.findViewById(R.id.tip1Image))
                }
                view.findViewById<AppRegularTextView>(R.id.tip1Title).text = tip1Space.title
                imageService.loadUrl("https://static.betting-images.example/content/${tip1Space.imageURL}", imageView)
                // The divider under slot 1 is shown only when slot 2 holds a tip, so a row never
                // ends with a dangling divider.
                view.findViewById<View>(R.id.divider1).visibility = if (tip2Space != null) View.VISIBLE else View.GONE
            } else {
                // Hiding covers a holder that showed a tip here during an earlier bind.
                view.findViewById<ConstraintLayout>(R.id.tip1).hide()
            }
            if (tip2Space != null) {
                val imageView = view.findViewById<ImageView>(R.id.tip2Image)
                ViewCompat.setTransitionName(imageView, tip2Space.tipId.toString() + "_tip_image")
                view.findViewById<ConstraintLayout>(R.id.tip2).show()
                formatter.parseDate(tip2Space.lastUpdated)?.also { postedInNZ ->
                    val dayName = DayNameFormatter.formatDayName(postedInNZ, resourceUtils)
                    val dateInfo = dayName + " • " + formatter.formatTime(postedInNZ)
                    val tip2Subtitle = view.findViewById<AppRegularTextView>(R.id.tip2Subtitle)
                    tip2Subtitle.text = tip2Space.tipsterName + "  " + dateInfo
                }
                view.findViewById<ConstraintLayout>(R.id.tip2).setOnClickListener {
                    tipListener.onTipClick(tip2Space, position, view.findViewById(R.id.tip2Image))
                }
                view.findViewById<AppRegularTextView>(R.id.tip2Title).text = tip2Space.title
                imageService.loadUrl("https://static.betting-images.example/content/${tip2Space.imageURL}", imageView)
                // Same rule as divider1: it is visible only when a third tip follows.
                view.findViewById<View>(R.id.divider2).visibility = if (tip3Space != null) View.VISIBLE else View.GONE
            } else {
                view.findViewById<ConstraintLayout>(R.id.tip2).hide()
            }
            // Slot 3 has no divider, since nothing follows it in the row.
            if (tip3Space != null) {
                val imageView = view.findViewById<ImageView>(R.id.tip3Image)
                ViewCompat.setTransitionName(imageView, tip3Space.tipId.toString() + "_tip_image")
                view.findViewById<ConstraintLayout>(R.id.tip3).show()
                formatter.parseDate(tip3Space.lastUpdated)?.also { postedInNZ ->
                    val dayName = postedInNZ.let {
                        DayNameFormatter.formatDayName(it, resourceUtils)
                    }
                    val dateInfo = dayName + " • " + formatter.formatTime(postedInNZ)
                    val tip3Subtitle = view.findViewById<AppRegularTextView>(R.id.tip3Subtitle)
                    tip3Subtitle.text = tip3Space.tipsterName + "  " + dateInfo
                }
                view.findViewById<ConstraintLayout>(R.id.tip3).setOnClickListener {
                    tipListener.onTipClick(tip3Space, position, view.findViewById(R.id.tip3Image))
                }
                view.findViewById<AppRegularTextView>(R.id.tip3Title).text = tip3Space.title
                imageService.loadUrl("https://static.betting-images.example/content/${tip3Space.imageURL}", imageView)
            } else {
                view.findViewById<ConstraintLayout>(R.id.tip3).hide()
            }
        }
    }

    // Holder for the single hero card in row 0.
    inner class TipViewHolder(private val view: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        /**
         * Read once from the inflated layout, before any bind changes it, so bindTip can restore
         * the layout's own margin. It is 0 when the params are not margin params.
         */
        private val defaultMarginEnd: Int =
            (view.findViewById<MaterialCardView>(R.id.recommendedTipCard)
                .layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0

        fun bindTip(recommendedTip: RecommendedTipDetails, position: Int) {
            // This is decided on every bind. With a single tip, the hero card gets a 16dp end
            // margin, e.g. 32px at density 2.0; otherwise it keeps the layout's margin.
            val params: ViewGroup.MarginLayoutParams? =
                view.findViewById<MaterialCardView>(R.id.recommendedTipCard)
                    .layoutParams as? LinearLayout.LayoutParams
            if (params != null) {
                params.marginEnd = if (tips.size == 1) {
                    (16f * Resources.getSystem().displayMetrics.density).toInt()
                } else {
                    defaultMarginEnd
                }
                // Assigning the params back is what applies the changed margin to the card.
                view.findViewById<MaterialCardView>(R.id.recommendedTipCard).layoutParams = params
            }
            // Gives the hero image the same "<tipId>_tip_image" transition name scheme as the row
            // slots.
            ViewCompat.setTransitionName(view.findViewById(R.id.recommendedTipImage), recommendedTip.tipId.toString() + "_tip_image")
            // The click handler reads the tip id back from this tag and calls the listener only
            // when the tag is non-null.
            view.tag = recommendedTip.tipId
            view.setOnClickListener { 
                (it.tag as Long?)?.also {
                    tipListener.onTipClick(recommendedTip, position, view.findViewById(R.id.recommendedTipImage))
                }
            }

            // Unlike the subtitle, the title is set whether or not the date parses.
            view.findViewById<AppBoldTextView>(R.id.recommendedTipTitle).text = recommendedTip.title

            (DateFormatter.parseDate(recommendedTip.lastUpdated))?.also { postedInNZ ->
                val dayName = postedInNZ.let {
                    DayNameFormatter.formatDayName(it, resourceUtils)
                }
                val dateInfo = dayName + " • " + DateFormatter.formatTime(postedInNZ)
                // Subtitle format: the tipster name, two spaces, then "<day name> • <time>".
                val tipsterNameAndDate = view.findViewById<AppRegularTextView>(R.id.recommended_tip_tipster_name_and_date)
                tipsterNameAndDate.text = recommendedTip.tipsterName + "  " + dateInfo
            }
            imageService.loadUrl("https://static.betting-images.example/content/${recommendedTip.imageURL}",
                view.findViewById(R.id.recommendedTipImage))
        }
    }

    // Must stay in step with onCreateViewHolder: 1 selects the hero layout and 2 selects the
    // three-slot layout.
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 1 else 2
    }
}
