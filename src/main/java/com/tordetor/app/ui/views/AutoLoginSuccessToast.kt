/*
 * Shows a card with bookmaker auto-login progress, laid out as horizontal RecyclerView rows.
 * showBookmakerStatuses must run first, because it builds the rows and expands the view;
 * updateBookmakerStatuses only refreshes the rows that already exist. showTimeout and
 * showLoggingIn switch between two states tracked in timedOut: the view grows by 75dp and shows
 * skip and retry, then shrinks back. Skip reports the bookmaker code through onSkipClicked, and
 * collapseThen animates the card closed before running a callback.
 */
package com.tordetor.app.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.views.markets.AutoLoginBookmakerAdapter
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerAutoLoginStatus
import app.util.collection.isNotNullOrEmpty

class AutoLoginSuccessToast @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Keeps each 75dp grow in showTimeout paired with one shrink in showLoggingIn, so the height
     * changes stay balanced.
     */
    private var timedOut = false
    var onSkipClicked: OnSkipClickedListener? = null
    /**
     * Holds the rows this view added to R.id.rows, so later calls can remove them or reach their
     * adapters by index.
     */
    private val bookmakerRows = mutableListOf<RecyclerView>()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_auto_login_success, this, true)
        background = ContextCompat.getDrawable(context, R.drawable.ic_rounded_corner_with_shadow_grey)
    }

    interface OnSkipClickedListener {
        fun onSkip(bookmakerCode: String)
    }

    /**
     * Switches the card back to the logging-in state before it notifies the listener.
     */
    private class SkipClickListener(private val bookie: Bookmaker, private val toast: AutoLoginSuccessToast) : View.OnClickListener {
        override fun onClick(view: View) {
            toast.showLoggingIn()
            toast.onSkipClicked?.onSkip(bookie.bookmakerCode)
        }
    }

    fun showBookmakerStatuses(bookmakersAutoLoginStatus: List<BookmakerAutoLoginStatus>) {
        findViewById<AppBoldTextView>(R.id.title).text = context.getString(R.string.logging_you_in)
        // Reset here because expandFromCollapsed starts from the collapsed height, so no timeout
        // offset should stay counted.
        timedOut = false
        if (bookmakerRows.isNotNullOrEmpty()) {
            // Removes the previous rows, so repeated calls do not stack duplicate rows.
            bookmakerRows.forEach { findViewById<LinearLayout>(R.id.rows).removeView(it) }
        }
        bookmakerRows.clear()
        chunkBookmakers(bookmakersAutoLoginStatus).forEach { chunk ->
            val recyclerView = RecyclerView(context)
            // Each row gets a fixed 42dp height.
            recyclerView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, AndroidResourceProvider.dpToPx(42))

            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = AutoLoginBookmakerAdapter(chunk)
            recyclerView.show()
            findViewById<LinearLayout>(R.id.rows).addView(recyclerView)
            bookmakerRows.add(recyclerView)
        }
        hideActionButtons()
        ViewHeightAnimator.expandFromCollapsed(this, AndroidResourceProvider.dpToPx(75))
        // Retry only returns the card to the logging-in state and calls nothing outside it.
        findViewById<AppCompatButton>(R.id.retry).setOnClickListener { showLoggingIn() }
    }

    // Splits the statuses into rows of at most six bookmakers.
    private fun chunkBookmakers(list: List<BookmakerAutoLoginStatus>): List<List<BookmakerAutoLoginStatus>> {
        val chunks = mutableListOf<List<BookmakerAutoLoginStatus>>()
        if (list.size > 6) {
            var chunkSize = 6
            var used = 0
            var start = 0

            while (true) {
                // Each pass takes the next six items, for example 14 statuses give rows of 6, 6
                // and 2.
                val chunk = list.drop(start).take(chunkSize)
                chunks.add(chunk)
                used += chunk.size
                start += chunkSize

                val remaining = list.size - used

                // The loop ends once used reaches the list size; in the 14-item case remaining
                // goes 8, 2, 0.
                if (remaining <= 0) break
            }
        } else {
            // Six or fewer statuses, an empty list included, give exactly one row.
            chunks.add(list)
        }

        return chunks.toList()
    }

    fun updateBookmakerStatuses(bookmakersAutoLoginStatus: List<BookmakerAutoLoginStatus>) {
        val chunks = chunkBookmakers(bookmakersAutoLoginStatus)
        var index = 0

        for (chunk in chunks) {
            // If there are more chunks than rows, the extra chunks are dropped, because this
            // method never adds rows.
            if (index < bookmakerRows.size) {
                val adapter = bookmakerRows.get(index).adapter
                (adapter as? AutoLoginBookmakerAdapter)?.setBookmakers(chunk)
                index++
            }
        }
    }

    fun collapseThen(onEnd: () -> Unit) {
        ViewHeightAnimator.collapseThen(this, onEnd)
    }

    fun showTimeout(bookie: Bookmaker?) {
        // Runs once until the state is reset, and a null bookie is ignored.
        if (!timedOut && bookie != null) {
            ViewHeightAnimator.expandWithOffset(this, AndroidResourceProvider.dpToPx(75))
            findViewById<View>(R.id.skip).show()
            findViewById<View>(R.id.retry).show()
            setTitle(context.getString(R.string.auto_login_timeout, bookie.bookmakerName))
            timedOut = true
            // Replaces the skip listener each time, so it carries the bookmaker that timed out
            // most recently.
            findViewById<AppCompatButton>(R.id.skip).setOnClickListener(SkipClickListener(bookie, this))
        }
    }

    fun showLoggingIn() {
        // Does nothing unless a timeout is showing, so it never shrinks below the expanded height.
        if (timedOut) {
            ViewHeightAnimator.shrinkBy(this, AndroidResourceProvider.dpToPx(75))
            hideActionButtons()
            setTitle(R.string.logging_you_in)
            timedOut = false
        }
    }

    private fun hideActionButtons() {
        findViewById<View>(R.id.skip).hide()
        findViewById<View>(R.id.retry).hide()
    }

    fun setTitle(title: Int) {
        findViewById<AppBoldTextView>(R.id.title).text = context.getString(title)
    }

    private fun setTitle(title: String) {
        findViewById<AppBoldTextView>(R.id.title).text = title
    }
}
