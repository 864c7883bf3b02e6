package com.tordetor.app.ui.views.adapters.jalvedor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.jalvedor.bet.JalvedorBookies
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.views.adapters.jalvedor.viewholders.BookieItemViewHolder
import com.tordetor.app.ui.views.adapters.jalvedor.viewholders.BookmakerHeaderViewHolder
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.domain.model.bookmaker.BookmakerFreeBet
import app.analytics.events.JalvedorEventTracker
import app.image.loader.ImageLoader

/**
 * Adapter for managing bookie items in a RecyclerView for the jalvedor UI.
 *
 * @param jalvedorListener Listener for interactions with jalvedor items.
 * @param imageService Service to load images in the adapter.
 * @param trackingUtils Utility for tracking user interactions.
 * @param resourceUtils Utility for retrieving resources such as strings and colors.
 * @param removeBet Callback function to remove a bet.
 */
class JalvedorAdapter(
    private val jalvedorListener: JalvedorAdapterCallbacks?,
    private val imageService: ImageLoader,
    private val trackingUtils: JalvedorEventTracker,
    private val resourceUtils: AndroidResourceProvider,
    private val removeBet: (Long) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * jalvedor is what the list shows. tempJalvedor is the pending data that commitPendingJalvedor
     * copies over, and isPromoted reads it.
     */
    internal var jalvedor: JalvedorBookies? = null
    private var tempJalvedor: JalvedorBookies? = null
    /**
     * These flags give SET_STAKE_VIEW to the first BOOKIES row bound after a refresh and
     * LOGIN_OR_BALANCE_VIEW to the second. That is bind order, not necessarily position order.
     */
    private var setStakeViewAdded: Boolean = false
    private var loginOrBalanceViewAdded: Boolean = false
    private var setStakePosition: Int = RecyclerView.NO_POSITION
    private var loginOrBalancePosition: Int = RecyclerView.NO_POSITION

    /**
     * Retrieves a bet from the jalvedor by its bookie code.
     *
     * @param bookieCode The bookie's unique identifier.
     * @return The bet associated with the provided bookie code, or null if not found.
     */
    fun getBetByCode(bookieCode: String?): JalvedorViewModel? {
        return jalvedor?.findBookie(bookieCode)
    }

    /**
     * Gets the position of a bet in the jalvedor by its bookie code.
     *
     * @param bookieCode The bookie's unique identifier.
     * @return The position of the bet or -1 if not found.
     */
    fun getBetPosition(bookieCode: String?): Int {
        return jalvedor?.indexOfBookie(bookieCode) ?: -1
    }

    /**
     * Refreshes the adapter's data.
     *
     * @param bookieCode The bookie's unique identifier used to find the item in the adapter.
     */
    fun refreshBookie(bookieCode: String? = null) {
        // pos is -1 when there is no bookieCode or no jalvedor.
        val pos = bookieCode?.let { jalvedor?.getPosition(it) } ?: -1

        // A missing or out-of-range position falls back to a full rebind. A single-row rebind
        // resets only the flag that row holds, so it keeps its own view.
        if (bookieCode == null || pos < 0 || pos >= (jalvedor?.getCount() ?: 0)) {
            setStakeViewAdded = false
            loginOrBalanceViewAdded = false
            notifyDataSetChanged()
        } else {
            if (pos == setStakePosition) setStakeViewAdded = false
            if (pos == loginOrBalancePosition) loginOrBalanceViewAdded = false
            notifyItemChanged(pos)
        }
    }

    /**
     * Gets the total number of bookie items in the adapter.
     *
     * @return The count of items in the adapter.
     */
    override fun getItemCount(): Int = jalvedor?.getCount() ?: 0

    /**
     * Determines the type of view for the item at the specified position.
     *
     * @param position The item position in the adapter.
     * @return An integer representing the view type.
     */
    override fun getItemViewType(position: Int): Int = jalvedor?.getHeaderType(position) ?: 0

    /**
     * Applies pending jalvedor data.
     */
    fun applyPendingJalvedor() {
        // Does nothing until a jalvedor has been shown once. The commit may set jalvedor to null if
        // nothing is pending.
        if (jalvedor != null) {
            commitPendingJalvedor()
            // The sort runs on the committed object, which tempJalvedor still refers to as well.
            jalvedor = jalvedor?.apply { sort() }
            refreshBookie()
        }
    }

    /**
     * Clears all jalvedor data.
     */
    fun clearBetslips() {
        // Nothing is notified here; getItemCount drops to 0 at once, so a refresh should follow.
        jalvedor = null
        tempJalvedor = null
    }

    /**
     * Checks if a bookmaker can be promoted based on the provided bookmaker codes.
     *
     * @param listOfBookmakersToPromote List of bookmaker codes to check.
     * @return True if a bookmaker can be promoted, false otherwise.
     */
    fun isPromoted(listOfBookmakersToPromote: List<String>): Boolean {
        // False when no jalvedor is pending.
        return tempJalvedor?.canPromote(listOfBookmakersToPromote) ?: false
    }

    /**
     * Clears data associated with a specific bookie.
     *
     * @param bookieCode The bookie's unique identifier.
     */
    fun clearBookie(bookieCode: String) {
        // Only delegates to the listener; adapter data and rows are not refreshed.
        jalvedorListener?.resetBookie(bookieCode)
    }

    /**
     * Retrieves the current jalvedor.
     *
     * @return The jalvedor associated with the adapter.
     */
    fun getJalvedor(): JalvedorBookies? = jalvedor

    /**
     * Sets a pending jalvedor.
     */
    fun setPendingJalvedor(newJalvedor: JalvedorBookies?, loginSuccessful: Boolean) {
        // Without a successful login the jalvedor stays pending until applyPendingJalvedor runs.
        tempJalvedor = newJalvedor
        if (loginSuccessful) {
            commitPendingJalvedor()
            refreshBookie()
        }
    }

    /**
     * Updates bookmaker offers.
     */
    fun updateBookmakerOffers(freeBets: Map<String, List<BookmakerFreeBet>>?) {
        // Skipped when there is no jalvedor or it is empty. The pending one is updated too, so a
        // later commit keeps the offers.
        if (jalvedor?.isEmpty() == false) {
            jalvedor?.setBookieData(freeBets)
            tempJalvedor?.setBookieData(freeBets)
            refreshBookie()
        }
    }

    /**
     * Binds the data of a specific item to its ViewHolder.
     *
     * @param viewHolder The ViewHolder containing the item to bind.
     * @param position The position of the item in the adapter.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The view type is used as an index into values(), so getHeaderType must return an ordinal
        // (0, 1 or 2). Any other value throws. With no jalvedor the type defaults to 0, which is
        // BOOKIES.
        when (BookieItemType.values()[viewHolder.itemViewType]) {
            BookieItemType.BOOKIES -> {
                val viewTag = when {
                    !setStakeViewAdded -> {
                        setStakeViewAdded = true
                        setStakePosition = position
                        BookieItemViewHolder.ViewTag.SET_STAKE_VIEW
                    }
                    !loginOrBalanceViewAdded -> {
                        loginOrBalanceViewAdded = true
                        loginOrBalancePosition = position
                        BookieItemViewHolder.ViewTag.LOGIN_OR_BALANCE_VIEW
                    }
                    else -> null
                }
                // Null when the row has no bookie or its details lack a code.
                val bookieCode = jalvedor?.getBookieAt(position)?.bookmakerDetails?.bookmakerCode
                (viewHolder as BookieItemViewHolder).bind(bookieCode, viewTag, position)
            }

            // Both header kinds bind the whole jalvedor, and their remove click reports all of its
            // bets.
            BookieItemType.YOUR_BOOKIE_HEADER -> {
                (viewHolder as BookmakerHeaderViewHolder).bind(bookies = jalvedor, isYourBookies = true, listener = View.OnClickListener { notifyRemoveBet() })
            }

            BookieItemType.OTHER_BOOKIE_HEADER -> {
                (viewHolder as BookmakerHeaderViewHolder).bind(bookies = jalvedor, isYourBookies = false, listener = View.OnClickListener { notifyRemoveBet() })
            }
        }
    }

    /**
     * Creates a ViewHolder for the specified view type.
     *
     * @param parent The parent ViewGroup.
     * @param viewType The view type of the new ViewHolder.
     * @return A new ViewHolder instance.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        // Same ordinal mapping as onBindViewHolder.
        when (BookieItemType.values()[viewType]) {
            BookieItemType.BOOKIES -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_jalvedor_bookie_item, parent, false)
                return BookieItemViewHolder(
                    view,
                    imageService,
                    jalvedorListener,
                    trackingUtils,
                    resourceUtils,
                    removeBet
                )
            }
            // Both headers share one layout and holder; isOtherBookieHeader at bind time tells
            // them apart.
            BookieItemType.YOUR_BOOKIE_HEADER,
            BookieItemType.OTHER_BOOKIE_HEADER -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_jalvedor_bookie_header_item, parent, false)
                return BookmakerHeaderViewHolder(view, resourceUtils)
            }
        }
    }

    /**
     * Notifies the listener to remove a bet.
     */
    private fun notifyRemoveBet() {
        // Ignored when no jalvedor is shown; otherwise every bet in it is passed on.
        jalvedor?.let {
            it.getBets()?.forEach { bet -> jalvedorListener?.removeBet(bet.betId) }
        }
    }

    /**
     * Commits a pending jalvedor to be the current jalvedor.
     */
    fun commitPendingJalvedor() {
        // Afterwards jalvedor and tempJalvedor refer to the same object, possibly null.
        jalvedor = tempJalvedor
    }
}
