/*
 * Shows a paged bet history in a RecyclerView, with a balance row at the top, bet summary rows
 * after it, and optional empty-state and button rows. Two flags, isEmpty and showMoreButton,
 * decide the row count and each row's view type. submitItems, refreshBookmaker and setBookmaker
 * change those flags. getItem returns null for rows that hold no bet, so binding and date checks
 * skip them. A bet row can expand into detail child rows, which are shown only while its isDirty
 * flag is set. The bookmaker is looked up again from the catalog by the stored code each time a
 * row is bound.
 */
package com.tordetor.app.ui.views.adapters.dravenor

import android.view.View
import androidx.paging.PagedList
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.views.dravenor.DraveNorBalanceViewHolder
import com.tordetor.app.ui.views.dravenor.DraveNorCellViewHolder
import com.tordetor.app.ui.views.dravenor.DraveNorDetailViewHolder
import com.tordetor.app.ui.views.dravenor.DraveNorEmptyViewHolder
import com.tordetor.app.ui.views.dravenor.DraveNorSectionMapper
import com.tordetor.app.ui.views.dravenor.DraveNorSectionMapper.DraveNorSection
import com.tordetor.app.ui.views.dravenor.DraveNorSummaryViewHolder
import com.tordetor.app.ui.views.dravenor.LoadMoreViewHolder
import com.tordetor.app.ui.views.dravenor.LoginBookmakerViewHolder
import com.tordetor.app.ui.views.common.DiffParentChildAdapter
import com.tordetor.app.ui.views.common.ScrollableHost
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.domain.model.bookmaker.DraveNorBookmaker
import app.bet.data.model.DraveNorDetailsEntity
import app.dravenor.state.DraveNorState
import app.image.loader.ImageLoader
import app.bet.model.BetSection
import app.jalvedor.store.DraveNorStore
import app.text.DateUtils as DateFormatter
import app.model.OddsFormat
import app.betting.OfferType
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.data.repository.BookmakerCatalog
import app.util.collection.isNotNullOrEmpty
import java.util.Date

class DraveNorAdapter(
    private val imageService: ImageLoader,
    private val recyclerAdapterListener: ScrollableHost<DraveNorState, DraveNorDetailsEntity>,
    private val resourceUtils: AndroidResourceProvider,
    private val betDetailListener: BetClickListener,
    private val extraFunctionalityOnAdapterListener: AdapterActionListener,
    private val bookmakersRepository: BookmakerCatalog,
    private val draveNorRepository: DraveNorStore,
    private val oddsFormat: OddsFormat,
    private var bookieCode: String?,
    items: PagedList<DraveNorState>?,
    private val section: BetSection,
) : DiffParentChildAdapter<DraveNorState, DraveNorDetailsEntity>(diffCallback = DIFF_CALLBACK) {

    /**
     * Set to true once a non-empty list is submitted. Nothing in this class sets it back to false.
     */
    var hasBets: Boolean = false
        private set
    /**
     * Set only by setBookmaker, and handed to the empty-state row as its section type.
     */
    private var bookieState: DraveNorSection? = null
    /**
     * When true, one extra button row is added after the last row. It starts as true.
     */
    private var showMoreButton: Boolean = true
    /**
     * When true, the list is laid out as balance, no-bets row and an optional button, instead of
     * bets.
     */
    private var isEmpty: Boolean = true

    override fun getChildLayoutRes(child: DraveNorDetailsEntity) = R.layout.fragment_bet_history_detail

    override fun createChildViewHolder(child: DraveNorDetailsEntity, view: View): RecyclerView.ViewHolder
        = DraveNorDetailViewHolder(view, resourceUtils, imageService, betDetailListener, oddsFormat)

    /**
     * Only detail holders are bound. Any other holder is returned unbound.
     */
    override fun bindChild(
        child: DraveNorDetailsEntity,
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
        expanded: Boolean
    ): View {
        (viewHolder as? DraveNorDetailViewHolder)?.bind(child, expanded)
        return viewHolder.itemView
    }

    /**
     * BET and any code not listed here fall through to the summary layout.
     */
    override fun getParentLayoutRes(viewType: Int): Int {
        return when (viewType) {
            ViewType.BALANCE.code -> R.layout.bet_history_balance_item
            ViewType.BALANCE_PLUS_BET.code -> R.layout.bet_history_balance_plus_summary_item
            ViewType.NEXT_SEVEN_DAYS.code -> R.layout.bet_history_show_seven_more_button
            ViewType.LOGIN_BUTTON.code -> R.layout.bet_history_show_login_button
            ViewType.NO_BETS.code -> R.layout.bet_history_no_bets_item
            else -> R.layout.fragment_bet_history_summary
        }
    }

    /**
     * A collapsed row (isDirty false) returns null, so no detail children are drawn under it.
     */
    override fun getChildren(parent: DraveNorState) = if (parent.isDirty) {
        parent.bets
    } else {
        null
    }

    /**
     * If the stored code is null or the catalog has no match, the mapper is asked with all-null
     * inputs instead.
     */
    fun refreshBookmaker(showMore: Boolean) {
        bookieCode?.let { bookmakersRepository.getBookmakerByName(it) }?.let { DraveNorBookmaker(it) }?.let { bookie ->
            updateBookieState(
                showMore,
                bookie.bookieCode,
                bookie.supportsDraveNor,
                bookie.isAuth
            )
        } ?: run {
            updateBookieState(
                showMore,
                null,
                null,
                null,
            )
        }
    }

    /**
     * isPaginationVisible can return true, false or null. When it returns true, the button follows
     * showMore and the list is refreshed. When it returns false, the button is hidden without a
     * refresh. When it returns null, nothing changes.
     */
    private fun updateBookieState(showMore: Boolean, bookieCode: String?, supportsDraveNor: Boolean?, isAuth: Boolean?) {
        val displayPagination = DraveNorSectionMapper.isPaginationVisible(
            bookieCode,
            supportsDraveNor,
            isAuth
        )
        if (true == displayPagination) {
            showMoreButton = showMore
            if (showMore) showMoreButton = true
            refreshAll()
        } else if (false == displayPagination) {
            showMoreButton = false
        }
    }

    /**
     * This runs after the property initializers, so isEmpty and showMoreButton already hold their
     * defaults. With no initial list, the flags stay unchanged.
     */
    init {
        if (items != null) {
            submitItems(items)
            val bookie = bookieCode?.let { bookmakersRepository.getBookmakerByName(it) }?.let { DraveNorBookmaker(it) }
            updateBookieState(
                showMore = true,
                bookieCode = bookie?.bookieCode,
                supportsDraveNor = bookie?.supportsDraveNor,
                isAuth = bookie?.isAuth,
            )
        }
    }

    fun submitItems(items: PagedList<DraveNorState>?) {
        // A null list counts as size 0 and so marks the adapter as empty.
        isEmpty = (items?.size ?: 0) == 0
        super.submitList(items)
        if (items.isNotNullOrEmpty()) {
            hasBets = true
        }
    }

    /**
     * The code and section are always stored. When the mapper returns null, the button and the
     * list are left alone. Otherwise the button is set and the list refreshed, then
     * updateBookieState runs with showMore true. When it returns true, the button ends up shown
     * and the list is refreshed a second time. When it returns false, the button stays hidden.
     */
    fun setBookmaker(bookie: DraveNorBookmaker?) {
        bookieCode = bookie?.bookieCode
        bookieState = DraveNorSectionMapper.sectionForCode(bookie?.bookieCode)
        val displayPagination = DraveNorSectionMapper.isPaginationVisible(
            bookie?.bookieCode,
            bookie?.supportsDraveNor,
            bookie?.isAuth
        )
        if (displayPagination != null) {
            showMoreButton = displayPagination
            refreshAll()
            updateBookieState(
                showMore = true,
                bookieCode = bookie?.bookieCode,
                supportsDraveNor = bookie?.supportsDraveNor,
                isAuth = bookie?.isAuth
            )
        }
    }

    /**
     * Compares this bet's placedAt with the next bet's. The last bet, or one followed by a button
     * row, has no next item and gives false. A row that holds no bet gives true.
     */
    private fun isLastOfDay(position: Int): Boolean {
        val item = getItem(position)
        if (item != null) {
            val nextItem = if (position + 1 < itemCount) getItem(position + 1) else null
            return if (nextItem != null) {
                !DateFormatter.isSameDay(nextItem.draveNor.placedAt, item.draveNor.placedAt)
            } else {
                false
            }
        }
        return true
    }

    /**
     * Only the flag is set. No notify call is made here, so the row's look and its children change
     * on the next bind or diff.
     */
    fun setItemExpanded(position: Int, expanded: Boolean) {
        val childBets = getItem(position) ?: return
        childBets.isDirty = expanded
    }

    fun refreshBalance() {
        // Row 0 always holds the balance, either alone or combined with the first bet.
        notifyItemChanged(0) // update balance
    }

    /**
     * Rows without a bet take only the bookmaker (and the section or section type). Login button
     * holders are not bound here.
     */
    override fun bindParent(holder: RecyclerView.ViewHolder, position: Int, payloads: List<View>?) {
        val bookie = bookieCode?.let { bookmakersRepository.getBookmakerByName(it) }?.let { DraveNorBookmaker(it) }
        when {
            holder is DraveNorSummaryViewHolder -> {
                val item = getItem(position)
                if (item != null) {
                    holder.bindSummary(
                        bookie,
                        item,
                        shouldShowDateHeader(position),
                        payloads,
                        position,
                        oddsFormat,
                        isLastOfDay(position)
                    )
                }
            }

            holder is DraveNorCellViewHolder -> {
                val item = getItem(position)
                if (item != null) {
                    holder.bind(
                        bookie,
                        item,
                        shouldShowDateHeader(position),
                        payloads,
                        position,
                        oddsFormat,
                        isLastOfDay(position),
                        section
                    ) // combined balance + summary
                }
            }

            holder is DraveNorBalanceViewHolder -> {
                holder.bindBalance(bookie, section) // show only balance
            }

            holder is LoadMoreViewHolder -> {
                holder.bind(bookie)
            }

            holder is DraveNorEmptyViewHolder -> {
                holder.bind(bookmaker = bookie,
                    sectionType = bookieState)
            }
        }
    }

    /**
     * The view type decides which holder is built for the row.
     */
    override fun createParentViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == ViewType.BALANCE.code -> {
                DraveNorBalanceViewHolder(view, resourceUtils, imageService, extraFunctionalityOnAdapterListener)
            }

            viewType == ViewType.NEXT_SEVEN_DAYS.code -> {
                LoadMoreViewHolder(view, extraFunctionalityOnAdapterListener)
            }

            viewType == ViewType.NO_BETS.code -> {
                DraveNorEmptyViewHolder(view, resourceUtils, draveNorRepository, section)
            }

            viewType == ViewType.LOGIN_BUTTON.code -> {
                LoginBookmakerViewHolder(view, extraFunctionalityOnAdapterListener)
            }

            viewType == ViewType.BALANCE_PLUS_BET.code -> {
                // Both holders are built on the same view, and the cell holder wraps them so that
                // one row shows the balance and the first bet.
                val balanceViewHolder = DraveNorBalanceViewHolder(view, resourceUtils, imageService, extraFunctionalityOnAdapterListener)
                val summaryViewHolder = DraveNorSummaryViewHolder(view, resourceUtils, imageService, recyclerAdapterListener, extraFunctionalityOnAdapterListener)
                DraveNorCellViewHolder(view, balanceViewHolder, summaryViewHolder) // combine balance and summary
            }

            else -> {
                DraveNorSummaryViewHolder(view, resourceUtils, imageService, recyclerAdapterListener, extraFunctionalityOnAdapterListener)
            }
        }
    }

    /**
     * The balance shares row 0 with the first bet, so a non-empty list adds no row for it. For
     * example, an empty list with the button gives 3 rows, and without the button 2. Five bets
     * with the button give 6 rows.
     */
    override fun getItemCount(): Int {
        var count = super.getItemCount()
        when {
            isEmpty && showMoreButton -> count = 3
            isEmpty -> count = 2 // Balance & NoBetsView
            showMoreButton -> count++ //add 7 more
        }
        return count
    }

    /**
     * Returns null for negative positions, for the empty-layout rows and for the trailing button.
     * If the paged list throws for an index it does not have, null is returned instead. For
     * example, with five bets and the button, itemCount is 6, positions 0 to 4 come from the list,
     * and position 5 returns null.
     */
    override fun getItem(position: Int): DraveNorState? {
        if (position < 0) return null
        // rows without a bet: balance, empty state and the buttons
        val isFirstButton = isEmpty && (position == 0 || position == 1 || (position == 2 && showMoreButton))
        val isLastButton = position == itemCount - 1 // last one
        if (isFirstButton) {
            return null
        }
        if (isLastButton && showMoreButton) {
            return null
        }
        if (position - 1 >= itemCount) {
            return null
        }
        return try {
            super.getItem(position)
        } catch (e: IndexOutOfBoundsException) {
            null
        }
    }

    /**
     * Rows with no bet never get a header. At position 0, the previous date is passed as null.
     */
    fun shouldShowDateHeader(position: Int): Boolean {
        val item = getItem(position) ?: return false
        val previousItem: DraveNorState? = if (position > 0) getItem(position - 1) else null

        return !DateFormatter.isSameDay(
            previousItem?.draveNor?.placedAt,
            item.draveNor.placedAt
        )
    }

    /**
     * This must agree with getItemCount and getItem. For example, with an empty list and the
     * button, the rows are 0 balance, 1 no-bets and 2 button. With five bets and the button, the
     * rows are 0 balance plus bet, 1 to 4 bet, and 5 next seven days.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> {
                if (isEmpty) ViewType.BALANCE.code else ViewType.BALANCE_PLUS_BET.code
            }
            position == 1 && isEmpty -> {
                ViewType.NO_BETS.code
            }
            position == 2 && isEmpty && showMoreButton -> {
                // The login button is chosen when there is no stored code or the catalog has no
                // match for it. Otherwise the load-more button is shown.
                if (bookieCode?.let { bookmakersRepository.getBookmakerByName(it) } == null) {
                    ViewType.LOGIN_BUTTON.code
                } else {
                    ViewType.NEXT_SEVEN_DAYS.code
                }
            }
            position == itemCount - 1 && showMoreButton -> {
                ViewType.NEXT_SEVEN_DAYS.code
            }
            else -> {
                ViewType.BET.code
            }
        }
    }

    /**
     * The codes are the RecyclerView view types. getParentLayoutRes and createParentViewHolder
     * must map each one consistently.
     */
    private enum class ViewType(val code: Int) {
        BALANCE(0),
        BALANCE_PLUS_BET(1),
        BET(2),
        NEXT_SEVEN_DAYS(3),
        NO_BETS(4),
        LOGIN_BUTTON(5),
    }

    /**
     * Passed to every detail child holder for taps on a bet.
     */
    interface BetClickListener {
        fun onBetClicked(id: Long, eventType: OfferType?, subeventName: String, subeventSubType: RacingCategory?, eventSubType: CategoryType?, greyhoundsSubType: Long?, eventCategory: Long?, eventSubTypeName: String?)
    }

    /**
     * Shared by the balance, load-more, login and summary holders.
     */
    interface AdapterActionListener {
        fun onShowMoreToggled(showMore: Boolean)
        fun onLoginClicked()
        fun isLoggedIn(): Boolean
        fun onBets(bookmaker: DraveNorBookmaker, position: Int, date: Date)
        fun onBookmakerOpened(bookieName: String)
        fun onBookmakerSelected(bookie: DraveNorBookmaker)
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<DraveNorState>() {
            override fun areItemsTheSame(oldItem: DraveNorState, newItem: DraveNorState): Boolean {
                // Rows are matched by draveNorId, so a changed bet with the same id is diffed as a
                // content change.
                return oldItem.draveNorId == newItem.draveNorId
            }

            // Copies the expanded flag onto the new item before comparing, so a row stays expanded
            // when a new page list is diffed in. The bets lists are compared by size and then
            // index by index.
            override fun areContentsTheSame(oldItem: DraveNorState, newItem: DraveNorState): Boolean {
                newItem.isDirty = oldItem.isDirty
                if (oldItem.bets.size != newItem.bets.size) return false
                oldItem.bets.forEachIndexed { index, draveNorDetailsEntity ->
                    if (draveNorDetailsEntity != newItem.bets.getOrNull(index)) {
                        return false
                    }
                }
                return true
            }
        }
    }
}
