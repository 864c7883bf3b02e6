/*
 * Shows a list of outright event cards for one country. The arguments supply the country id and
 * toolbar title, the view model is asked for cards on every resume, and each ViewState it posts is
 * rendered into the recycler view or an empty view. The adapter is built once in onCreate and
 * reattached to each new view in onViewCreated. Card and country taps are routed to other screens
 * through the hosting BaseActivity, and nothing happens if the host is a different activity.
 */
package com.tordetor.app.ui.football.outrights.leagues

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import app.navigation.actions.GlobalNavDirections
import com.tordetor.app.ui.account.bookmakers.events.BookmakersEventSupportDialogFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.markets.OutrightsListMarketsFragment
import com.tordetor.app.ui.football.outrights.specials.OutrightsSpecialsFragment
import com.tordetor.app.ui.views.markets.CardClickListener
import com.tordetor.app.ui.views.markets.CardListAdapter
import com.tordetor.app.ui.views.football.OutrightsCountryListener
import app.model.sport.coupon.card.EventCard
import kotlinx.android.synthetic.main.fragment_outrights_leagues.*

class OutrightsLeaguesFragment : BaseFragment(), OutrightsCountryListener, CardClickListener {

    // Stays 0 when there is no arguments bundle; a value of -1 stops onResume from fetching.
    private var countryId : Long = 0
    private var title : String? = null

    companion object {
        fun actionOutrightsLeagues(countryId: Long, title: String): NavDirections =
            GlobalNavDirections.actionGlobalOutrightsLeaguesFragment(countryId, title)
    }

    private lateinit var adapter: CardListAdapter

    // Resolved lazily and scoped to this fragment. Its first access is in onViewCreated, where
    // observing begins.
    private val viewModel: FootballOutRightsLeaguesViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(FootballOutRightsLeaguesViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // fromBundle throws if either argument is missing, so a bundle without them fails here
        // rather than later.
        arguments?.let {
            val args = OutrightsLeaguesFragmentArgs.fromBundle(it)
            title = args.title
            countryId = args.countryId
        }
        // Created here rather than with the view, so submitted cards outlive a destroyed view. The
        // banner callback opens the bookmaker picker with the list it is given.
        adapter = CardListAdapter(
            imageService = imageService,
            expanded = false,
            listener = this@OutrightsLeaguesFragment,
            resourceUtils = resourceUtils,
            redEdgeCasesBannerActionFunction = { bookmarks -> showBookmarkPicker(bookmarks) }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_outrights_leagues, container, false)
    }

    override fun onResume() {
        super.onResume()
        (activity as? BaseActivity)?.let {
            it.getToolbar()?.run {
                updateSingleTitle(this@OutrightsLeaguesFragment.title)
                setNavIconAsArrow(activity)
            }
        }

        // Runs on every resume, so coming back to this screen fetches the cards again and passes
        // through the loading state.
        if (countryId != -1L) {
            viewModel.fetchCards(countryId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cards_recycle_view.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        cards_recycle_view.adapter = adapter

        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed, so
        // renderState never touches the synthetic view references without a view.
        viewModel.getCardState.observe(viewLifecycleOwner, Observer { state -> renderState(state) })
    }

    // COMPLETED assumes the data is a List<EventCard>. The unchecked cast verifies only that it is
    // a List, and a wrong element type would fail later, when a card is read.
    @Suppress("UNCHECKED_CAST")
    private fun renderState(viewState: ViewState?) {
        if (viewState != null) {
            when (viewState.type) {
                ViewStateType.LOADING -> {
                    resetHost()
                }
                ViewStateType.COMPLETED -> {
                    hideLoading()
                    showCards(viewState.data as List<EventCard>)
                }
                ViewStateType.ERROR -> {
                    hideLoading()
                    showError(R.string.app_generic_error_reason)
                }
            }
        }
    }

    // Decides from the adapter's current contents. If cards are already shown they stay visible,
    // and with no cards the empty view appears instead.
    fun showError(res: Int) {
        val isDataEmpty = adapter.itemCount == 0
        no_data.isVisible = isDataEmpty
        cards_recycle_view.isVisible = !isDataEmpty
    }

    private fun showCards(data: List<EventCard>) {
        adapter.submitCards(data)
        val noData = data.isEmpty()
        no_data.isVisible = noData
        cards_recycle_view.isVisible = !noData
    }

    private fun showBookmarkPicker(bookmarks: List<String>) {
        val dialog = BookmakersEventSupportDialogFragment.newInstance(bookmarks)
        dialog.show(childFragmentManager, BookmakersEventSupportDialogFragment.getTag())
    }

    override fun onCountryClicked(id: Int?, title: String?) {
        // A null id becomes 0 and a null title an empty string, and the destination is another
        // instance of this same screen.
        val directions = OutrightsLeaguesFragment.actionOutrightsLeagues(id?.toLong() ?: 0L, title ?: "")
        (activity as? BaseActivity)?.openFragment(directions, "Football_Outright_Leagues")
    }

    override fun onCardInfoClick(card: EventCard) {
        val directions = OutrightsSpecialsFragment.toNavDirections(card.cardName, card.cardId, card.marketTypeIds)
        (activity as? BaseActivity)?.openFragment(directions, "Football_Specials")
    }

    // Opens the markets list for the tapped card, titled with the card's name.
    override fun onCardClick(card: EventCard) {
        val directions = OutrightsListMarketsFragment.createDirections(card.cardId, title = card.cardName, isOtherSports = false)
        (activity as? BaseActivity)?.openFragment(directions, "Football_Outright_Markets")
    }
}
