package com.tordetor.app.ui.views.jalvedor.receipt

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DimenRes
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import app.analytics.events.JalvedorEventTracker
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.jalvedor.JalvedorCallback
import com.tordetor.app.ui.jalvedor.receipt.BetReceiptModel
import com.tordetor.app.ui.jalvedor.receipt.BetSummary
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ToolbarHelper
import com.tordetor.app.ui.views.GamblingView
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.domain.model.bookmaker.Bookmaker

/**
 * View that contains the layout for the jalvedor receipt pages
 *
 * @param view                    The parent from which to find the children
 * @param hideReuseButton         A flag to hide the "Build again" button
 * @param jalvedorReceiptListener  A listener for callbacks, when interaction is done in the view
 * @param activity                The containing activity
 */
class JalvedorReceiptView(
    private val view: View,
    private val hideReuseButton: Boolean,
    private val jalvedorReceiptListener: JalvedorCallback,
    private val activity: FragmentActivity?,
    private val imageService: ImageLoader,
    private val trackingUtils: JalvedorEventTracker,
    private val resourceUtils: AndroidResourceProvider
) {
    // Constants
    private val zeroAmount = "0.00"

    /**
     * Reset on every populate call before any rows that read it are added.
     */
    private var uniqueBets: Boolean = true

    /**
     * Compares two bet receipt objects by number of lines
     */
    private class SelectionOrderComparator : Comparator<BetSummary> {
        /**
         * Ascending by line count, so a bet with 1 line is listed before one with 4.
         */
        override fun compare(o: BetSummary, other: BetSummary): Int {
            return compareValues(o.numberOfLines, other.numberOfLines)
        }
    }

    /**
     * Populates the individual screens of the bet receipt with data from the bet overview
     *
     * @param betReceipt The receipt to show
     */
    fun populate(betReceipt: BetReceiptModel?) {
        // A null receipt leaves the view unchanged.
        val betReceiptData = betReceipt ?: return

        // Bets without a receipt number are left out of the check. If no bet has one, the list is
        // empty, hasNoDuplicates returns false, and the shared separator row is used.
        val singles = betReceiptData.singleBets.filter { it.receiptNumber != null }
        val multiples = betReceiptData.multipleBets.filter { it.receiptNumber != null }
        // Computed before any rows are added, because addMultipleBets and addSingleBets read it to
        // choose between a per-bet ID row and one shared row. For example, receipt numbers ["A",
        // "A"] give false.
        uniqueBets = hasNoDuplicates(singles + multiples)

        // Each step appends to the same item list, so this call order is the on-screen order.
        // Nothing is cleared first, so every call adds a full set of rows.
        bindHeader(betReceiptData)
        addTopItem(betReceiptData)
        addSelections(betReceiptData)
        addMultipleBets(betReceiptData)
        addSingleBets(betReceiptData)

        // When receipt numbers repeat, the per-bet ID rows were skipped above. This adds one
        // separator and a single ID row that uses the receipt-level number.
        if (!uniqueBets)
            addSeparator(betReceiptData)

        bindTotals(betReceiptData)
        bindGamblingView(betReceiptData.bookmaker)
        bindButtons(betReceiptData.bookmaker)
    }

    /**
     * Binds jalvedor receipt header with data
     */
    private fun bindHeader(betReceipt: BetReceiptModel) {
        // The whole header is bound only when there is a bookmaker. Color.parseColor throws
        // IllegalArgumentException on a malformed brandColor.
        betReceipt.bookmaker?.let { bookmaker ->
            val bookmakerColor = Color.parseColor(bookmaker.brandColor)

            view.findViewById<View>(R.id.jalvedorReceiptHeader).setBackgroundColor(bookmakerColor)

            // Set text on name of the user
            view.findViewById<AppRegularTextView>(R.id.jalvedorReceiptHeaderUsername).text = bookmaker.username

            // Set balance
            betReceipt.accountDetails?.balance?.let { balance ->
                view.findViewById<AppRegularTextView>(R.id.jalvedorReceiptHeaderBalanceValue)
                    .text = formatStake(balance, betReceipt.currencySign)
            }

            // Set image for the bookmaker
            imageService.loadUrl(bookmaker.logoURL, view.findViewById(R.id.jalvedorReceiptHeaderBookmakerLogo))

            // Set up the header on the toolbar
            (activity as? BaseActivity)?.toolbar?.let { toolbar ->
                with(ToolbarHelper) {
                    toolbar.setToolbarReceipt(
                        activity,
                        resourceUtils.getString(betReceipt.headerRes),
                        Color.parseColor(bookmaker.brandColor)
                    )
                }
            }
        }
    }

    /**
     * Add item to be displayed on the top of the screen
     */
    private fun addTopItem(betReceiptData: BetReceiptModel) {
        val topItem = inflateTopItem()

        var title: String?
        var description: String?

        when {
            (betReceiptData.validSingleCount >= 1 && !betReceiptData.hasMultiples) ||
                    (betReceiptData.singleBets.isNotEmpty() && betReceiptData.multipleBets.isEmpty()) -> {
                // Falls back to the raw singles count when validSingleCount is 0. For example, 3
                // singles with 0 valid gives "Singles x 3".
                title = "Singles x ${if (betReceiptData.validSingleCount > 0) betReceiptData.validSingleCount else betReceiptData.singleBets.size}"
                description = ""
            }

            // Reached when the first branch fails but a multiple or a valid single exists.
            betReceiptData.multipleBets.size > 0 || betReceiptData.validSingleCount > 0 -> {
                title = "${resourceUtils.getString(R.string.jalvedor_receipt_bet_type_multiple)} Types"
                description = ""
            }

            else -> {
                title = betReceiptData.multipleBets.firstOrNull()?.description
                description = ""
            }
        }

        topItem.findViewById<AppBoldTextView>(R.id.jalvedorReceiptTopItemTitle).text = title

        // The details view is always hidden
        val viewDetails = topItem.findViewById<AppRegularTextView>(R.id.jalvedorReceiptTopItemDetails)
        // The text is always empty here and the view is hidden regardless.
        viewDetails.text = description
        viewDetails.visibility = View.GONE

        view.findViewById<LinearLayout>(R.id.jalvedorReceiptItemList).addView(topItem)
    }

    /**
     * Add all selections to the UI
     */
    private fun addSelections(betReceiptData: BetReceiptModel) {

        // Individual selections are listed only when some multiple has at least one line. Their
        // stake and returns are hidden, so only the title and event label show.
        val firstMultipleBet = betReceiptData.multipleBets.firstOrNull { it.numberOfLines >= 1 }
        if (firstMultipleBet != null) {
            val currencySign = betReceiptData.currencySign

            for (singleBet in betReceiptData.singleBets) {
                val singleSelectionItem = inflateSingleSelectionItem()

                // Get the description without the "(EW)" postfix
                var description = singleBet.description

                if (singleBet.isEachWay)
                    // Removes every "(EW)" but keeps surrounding spaces, so "Horse (EW)" becomes
                    // "Horse ".
                    description = description.replace("(EW)", "")


                singleSelectionItem.findViewById<AppBoldTextView>(R.id.jalvedorReceiptSelectionTitle)
                    .text = description
                singleSelectionItem.findViewById<AppRegularTextView>(R.id.jalvedorReceiptSelectionDetails)
                    .text = singleBet.eventLabel

                val amountView = singleSelectionItem.findViewById<AppBoldTextView>(R.id.jalvedorReceiptSelectionStake)
                amountView.text = formatStake(singleBet.formattedStake, currencySign)
                amountView.visibility = View.GONE

                val winDescription = singleSelectionItem.findViewById<AppBoldTextView>(R.id.jalvedorReceiptSelectionReturnsLable)
                winDescription.visibility = View.GONE

                val winningsView = singleSelectionItem.findViewById<AppBoldTextView>(R.id.jalvedorReceiptSelectionReturnsValue)
                winningsView.text = formatStake(singleBet.formattedWinnings, currencySign)

                winningsView.visibility = View.GONE

                // Finally add the single bet view to the layout
                view.findViewById<LinearLayout>(R.id.jalvedorReceiptItemList).addView(singleSelectionItem)
            }
        }
    }

    /**
     * Add all multiples to the UI
     */
    private fun addMultipleBets(betReceiptData: BetReceiptModel) {
        val currencySign = betReceiptData.currencySign
        // Sorting a copy leaves the receipt's own list order untouched.
        val multipleBets = betReceiptData.multipleBets.toMutableList()

        if (multipleBets.size > 1) {
            // The sort is stable, so bets with equal line counts keep their received order.
            multipleBets.sortWith(SelectionOrderComparator())
        }
        multipleBets.forEach { multipleBet ->

            val multipleItem = inflateMultipleItem()

            // Use below visibility for all of the stake/winnings data
            val contentVisibility =
                if (!multipleBet.formattedStake.isBlank()) View.VISIBLE else View.GONE

            multipleItem.findViewById<AppBoldTextView>(R.id.jalvedorReceiptMultipleBetTitle).text = multipleBet.description

            // Show the stake and 'You Stake' text
            val stakeTextView = multipleItem.findViewById<AppBoldTextView>(R.id.jalvedorReceiptMultipleBetStake)
            stakeTextView.text = formatStake(multipleBet.formattedStake, currencySign)
            stakeTextView.visibility = contentVisibility

            val winningsDescrView = multipleItem.findViewById<AppBoldTextView>(R.id.jalvedorReceiptMultipleBetReturnsLabel)
            winningsDescrView.visibility = contentVisibility

            // Show the winnings and 'You Win' text
            val winningsToShow =
                if (multipleBet.formattedWinnings.isEmpty()) zeroAmount else multipleBet.formattedWinnings
            val winningsTextView = multipleItem.findViewById<AppBoldTextView>(R.id.jalvedorReceiptMultipleBetReturnsValue)
            winningsTextView.text = formatStake(winningsToShow, currencySign)
            winningsTextView.visibility = contentVisibility

            // Show free bet label if needed
            val freeBetTextView = multipleItem.findViewById<AppBoldTextView>(R.id.jalvedorMultipleFreeBet)
            freeBetTextView.visibility =
                if (multipleBet.isFreeBet) View.VISIBLE else View.GONE

            // Show bonus label if needed
            val liveBetTextView = multipleItem.findViewById<AppBoldTextView>(R.id.jalvedorMultipleBonus)
            liveBetTextView.visibility =
                if (multipleBet.isLive) View.VISIBLE else View.GONE

            view.findViewById<LinearLayout>(R.id.jalvedorReceiptItemList).addView(multipleItem)


            // The ID row is left out when the bet has no number or numbers repeat. Bottom padding
            // on the returns label takes its place, and it is skipped when there is no activity.
            if (multipleBet.receiptNumber == null || !uniqueBets) {
                // Hide ticket id view, fix padding if needed
                diToInt(R.dimen.bet_receipt_padding)?.let { bottomPadding ->
                    multipleItem.findViewById<AppBoldTextView>(R.id.jalvedorReceiptMultipleBetReturnsLabel)
                        .setPadding(0, 0, 0, bottomPadding)
                }
            } else {
                // Passing false makes the type label come from the receipt's betTypeRes instead of
                // the single-bet string.
                addIdRow(false, betReceiptData, multipleBet.receiptNumber)
            }
        }
    }

    /**
     * Add all singles bets to the UI
     */
    private fun addSingleBets(betReceiptData: BetReceiptModel) {
        val currencySign = betReceiptData.currencySign

        for (singleBet in betReceiptData.singleBets) {
            // Skip any bet that has neither stake and winnings data nor a stake
            if (!singleBet.hasStakeAndWinnings && singleBet.formattedStake.isEmpty()) continue

            val singleBetItem = inflateSingleItem()

            singleBetItem.findViewById<AppBoldTextView>(R.id.jalvedorReceiptSingleTitle).text = singleBet.description
            singleBetItem.findViewById<AppRegularTextView>(R.id.jalvedorReceiptSingleSubTitle).text = singleBet.eventLabel

            // Show the stake and 'You Stake' text
            val amountView = singleBetItem.findViewById<AppBoldTextView>(R.id.jalvedorReceiptSingleStake)
            amountView.text = formatStake(singleBet.formattedStake, currencySign)
            amountView.visibility = View.VISIBLE

            val winDescription = singleBetItem.findViewById<AppBoldTextView>(R.id.jalvedorReceiptSingleReturnsLabel)
            winDescription.visibility = View.VISIBLE

            // Show the winnings and 'You Win' text
            val winningsText =
                if (singleBet.formattedWinnings.isEmpty()) zeroAmount else singleBet.formattedWinnings

            val winningsView = singleBetItem.findViewById<AppBoldTextView>(R.id.jalvedorReceiptSingleReturnsValue)
            winningsView.text = formatStake(winningsText, currencySign)
            winningsView.visibility = View.VISIBLE

            // Show free bet label if needed
            val freeBetTextView = singleBetItem.findViewById<AppBoldTextView>(R.id.jalvedorSingleFreeBet)
            freeBetTextView.visibility =
                if (singleBet.isFreeBet) View.VISIBLE else View.GONE

            // Show bonus label if needed
            val liveBetTextView = singleBetItem.findViewById<AppBoldTextView>(R.id.jalvedorSingleBonus)
            liveBetTextView.visibility =
                if (singleBet.isLive) View.VISIBLE else View.GONE


            // Finally add the single bet view to the layout
            view.findViewById<LinearLayout>(R.id.jalvedorReceiptItemList).addView(singleBetItem)

            // Hide ticket ID unless there is an ID
            val receiptNumber = singleBet.receiptNumber

            // Same rule as for multiples, except the padding goes on the winnings value view.
            if (receiptNumber == null || !uniqueBets) {
                // Hide ticket id view, fix padding if needed
                diToInt(R.dimen.bet_receipt_padding)?.let { bottomPadding ->
                    winningsView.setPadding(0, 0, 0, bottomPadding)
                }
            } else {
                addIdRow(true, betReceiptData, singleBet.receiptNumber)
            }
        }
    }


    /**
     * For when we have a list of [BetSummary] we want to
     * make sure there are no duplicate bets
     */
    private fun hasNoDuplicates(betReceiptItems: List<BetSummary>): Boolean {
        // An empty list counts as "has duplicates", so callers fall back to the single shared ID
        // row.
        return if (betReceiptItems.isNotEmpty()) {
            val added = HashSet<String?>()
            val noDuplicates = ArrayList<BetSummary>()
            for (bs in betReceiptItems) {
                if (added.add(bs.receiptNumber)) {
                    noDuplicates.add(bs)
                }
            }
            // noDuplicates can never be larger than the input, so this is true only when every
            // receipt number is distinct. For example, ["A", "A", "B"] keeps 2 of 3 and returns
            // false.
            betReceiptItems.size <= noDuplicates.size
        } else {
            false
        }
    }

    /**
     * Add an item to display the bookmaker betting slip receipt id
     */
    private fun addIdRow(
        useSingleBetType: Boolean,
        betReceiptData: BetReceiptModel,
        receiptNumber: String?
    ) {
        val idItem = inflateIdItem()

        // A null bet number falls back to the receipt-level number, which is how the shared row
        // after the separator gets its value.
        idItem.findViewById<AppRegularTextView>(R.id.jalvedorReceiptIdValue).text =
            receiptNumber ?: betReceiptData.receiptNumber

        // Set bet type (i.e. single, multiple, etc.)
        val type =
            if (useSingleBetType) resourceUtils.getString(
                R.string.jalvedor_receipt_bet_type_single
            ) else resourceUtils.getString(betReceiptData.betTypeRes)
        idItem.findViewById<AppRegularTextView>(R.id.jalvedorReceiptBetTypeValue).text = type

        view.findViewById<LinearLayout>(R.id.jalvedorReceiptItemList).addView(idItem)
    }

    /**
     * Show separator in place of several receipt numbers, if no receipt number then padding below jalvedor
     */
    private fun addSeparator(betReceiptData: BetReceiptModel) {
        val separator = inflateSeparator()
        // The inflate helpers pass the list as parent, so these params are already LinearLayout
        // params. Setting the margin before addView means it applies when the view is added.
        val separatorParams = separator.layoutParams as? LinearLayout.LayoutParams
        activity?.resources?.getDimension(R.dimen.bet_receipt_padding)?.toInt()?.let { bottomMargin ->
            separatorParams?.bottomMargin = bottomMargin
        }

        view.findViewById<LinearLayout>(R.id.jalvedorReceiptItemList).addView(separator)

        addIdRow(false, betReceiptData, betReceiptData.receiptNumber)
    }

    /**
     * Bind jalvedor receipt totals with data
     */
    private fun bindTotals(betReceiptData: BetReceiptModel) {
        // Set text on total stake
        view.findViewById<AppBoldTextView>(R.id.jalvedorReceiptTotalStake).text =
            formatStake(betReceiptData.stakeTotal, betReceiptData.currencySign)

        // Set text for total winnings
        view.findViewById<AppBoldTextView>(R.id.jalvedorReceiptTotalEstimatedReturns).text =
            formatStake(betReceiptData.potentialWinningsTotal, betReceiptData.currencySign)
    }

    /**
     * Bind jalvedor receipt footer buttons
     */
    private fun bindButtons(bookmaker: Bookmaker?) {
        view.findViewById<AppMediumTextView>(R.id.jalvedorReceiptCloseButton)
            .setOnClickListener {
                // Navigates back before asking for the password manager. The bookmaker code is
                // null when there is no bookmaker.
                activity?.onBackPressed()

                (activity as? BaseActivity)?.checkIfNeedToShowPasswordManager(bookmaker?.bookmakerCode)
            }

        view.findViewById<AppMediumTextView>(R.id.jalvedorReceiptReuseButton)
            .apply {
                isVisible = !hideReuseButton

                setOnClickListener {
                    trackingUtils.trackReuseSelections()
                    jalvedorReceiptListener.notifyUpdate()
                }
            }
    }

    /**
     * Bind jalvedor receipt gambling view
     */
    private fun bindGamblingView(bookmaker: Bookmaker?) {
        // Throws IllegalArgumentException if activity is null, so populate needs a non-null
        // activity.
        view.findViewById<GamblingView>(R.id.jalvedorReceiptGamblingView)
            .populate(bookmaker, requireNotNull(activity))
    }

    /**
     * The parent is passed only so layout params are generated; callers add the view themselves.
     */
    private fun inflateSingleItem(): View {
        return LayoutInflater.from(view.context)
            .inflate(R.layout.fragment_jalvedor_receipt_single_item, view.findViewById(R.id.jalvedorReceiptItemList), false)
    }

    private fun inflateMultipleItem(): View {
        return LayoutInflater.from(view.context)
            .inflate(R.layout.fragment_jalvedor_receipt_multiple_item, view.findViewById(R.id.jalvedorReceiptItemList), false)
    }

    private fun inflateTopItem(): View {
        return LayoutInflater.from(view.context)
            .inflate(R.layout.fragment_jalvedor_receipt_top_item, view.findViewById(R.id.jalvedorReceiptItemList), false)
    }

    private fun inflateSeparator(): View {
        return LayoutInflater.from(view.context)
            .inflate(R.layout.bet_receipt_separator, view.findViewById(R.id.jalvedorReceiptItemList), false)
    }

    private fun inflateIdItem(): View {
        return LayoutInflater.from(view.context)
            .inflate(R.layout.fragment_jalvedor_receipt_id_item, view.findViewById(R.id.jalvedorReceiptItemList), false)
    }

    private fun inflateSingleSelectionItem(): View {
        return LayoutInflater.from(view.context)
            .inflate(R.layout.fragment_jalvedor_receipt_single_selection_item, view.findViewById(R.id.jalvedorReceiptItemList), false)

    }

    /**
     * The sign is prefixed with no space, e.g. "£" and "5.00" give "£5.00".
     */
    private fun formatStake(amount: String, currencySign: String): String {
        return "$currencySign$amount"
    }

    /**
     * Null when there is no activity. getDimension returns pixels as a float and toInt truncates,
     * so 12.75 becomes 12.
     */
    private fun diToInt(@DimenRes resId: Int) = activity?.resources?.getDimension(resId)?.toInt()
}
