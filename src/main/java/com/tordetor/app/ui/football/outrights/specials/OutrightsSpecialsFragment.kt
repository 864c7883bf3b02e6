/*
 * Lists the special markets of one outright card and opens a market's bet screen when one is
 * tapped. The arguments supply a title, a card id and market type ids. onResume asks
 * OutrightsSpecialsViewModel to load the specials, and its specials LiveData drives
 * handleStateChange, which either fills the adapter or reports an error. Taps arrive through
 * OutrightSpecialListener and navigate via OutrightsSpecialMarketFragment.toNavDirections. The
 * view model and adapter are created in onCreate and the list is bound in onViewCreated, so both
 * depend on onCreate having run first.
 */
package com.tordetor.app.ui.football.outrights.specials

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.navigation.actions.GlobalNavDirections
import com.tordetor.app.R
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.views.football.OutrightSpecialListener
import com.tordetor.app.ui.views.football.OutrightSpecialsAdapter
import com.tordetor.domain.model.response.tordetor.market.Market

open class OutrightsSpecialsFragment : BaseFragment(), OutrightSpecialListener {
    private var title : String? = null
    private var cardId : Long? = null
    /**
     * The arguments' long array is copied into a list here. It stays null when no arguments were
     * given, and loading then sends an empty list instead.
     */
    private var marketTypeIds : List<Long>? = null

    private lateinit var specialsViewModel: OutrightsSpecialsViewModel
    private lateinit var adapter: OutrightSpecialsAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        specialsViewModel = ViewModelProviders.of(this, viewModelFactory).get(
            OutrightsSpecialsViewModel::class.java).also {
            // The fragment is the owner, so updates arrive only while it is started and stop once
            // it is destroyed.
            it.specials.observe(this@OutrightsSpecialsFragment, Observer { state ->
                handleStateChange(state)
            })
        }

        arguments?.let {
            val args = OutrightsSpecialsFragmentArgs.fromBundle(it)
            title = args.title
            cardId = args.cardId
            marketTypeIds = args.marketTypeIds.toList()
        }

        adapter = OutrightSpecialsAdapter(this)
    }

    private fun handleStateChange(viewState: ViewState) {
        when(viewState.type) {
            // LOADING and the result states call the BaseFragment helpers resetHost and goBack.
            // Any other state type is ignored.
            ViewStateType.LOADING -> resetHost()
            ViewStateType.COMPLETED -> {
                goBack()
                // A COMPLETED state with null data leaves the adapter's current specials in place.
                viewState.data?.let {
                    adapter.setSpecials(it as List<Market>)
                }
            }
            ViewStateType.ERROR -> {
                goBack()
                // The error text is chosen in order. A server error uses the no-connection string.
                // Otherwise a non-blank message is shown as is, and a blank or null message falls
                // back to the generic string; for example, a message of only spaces shows
                // app_generic_error_reason.
                if(viewState.isServerError) {
                    showError(R.string.no_internet_connection_description)
                } else {
                    viewState.error?.message?.let {
                        if(it.isBlank()) showError(R.string.app_generic_error_reason)
                        else showMessage(it)
                    } ?: showError(R.string.app_generic_error_reason)
                }
            }
            else -> { }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_outrights_specials, container, false)
    }

    override fun onResume() {
        super.onResume()
        (activity as? BaseActivity)?.toolbar?.apply {
            setToolbarReceipt(activity, this@OutrightsSpecialsFragment.title)
            setNavIconAsHamburger(activity)
        }
        // The specials are reloaded on each resume. Nothing loads when cardId is null.
        cardId?.let {
            specialsViewModel.loadSpecials(it, marketTypeIds ?: emptyList())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same RecyclerView is looked up twice, once for the layout manager and once for the
        // adapter. The qualified this refers to the fragment, not to the RecyclerView's own
        // members.
        requireView().findViewById<RecyclerView>(R.id.specials_recycle_view).apply {
            layoutManager = LinearLayoutManager(this@OutrightsSpecialsFragment.context)
        }

        requireView().findViewById<RecyclerView>(R.id.specials_recycle_view).apply {
            adapter = this@OutrightsSpecialsFragment.adapter
        }
    }

    override fun onSpecialClicked(market: Market) {
        // The tapped market's name and id become the title and marketId arguments of the market
        // screen.
        val directions = OutrightsSpecialMarketFragment.toNavDirections(market.marketName, market.marketID)
        (activity as? BaseActivity)?.navigateTo(directions, "Football_Special_Market")
    }

    /**
     * The no_data panel replaces the list only when the adapter is empty. An error after a
     * successful load therefore keeps the earlier specials on screen. The function is open, so
     * subclasses can override it.
     */
    open fun showError(messageRes: Int) {
        val emptyState = adapter.itemCount == 0
        requireView().findViewById<ConstraintLayout>(R.id.no_data).visibility = if (emptyState) View.VISIBLE else View.GONE
        requireView().findViewById<RecyclerView>(R.id.specials_recycle_view).visibility = if (emptyState) View.GONE else View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The id list is converted to a LongArray for the navigation arguments, and onCreate turns
         * it back into a list.
         */
        fun toNavDirections(title: String, marketId: Long, marketTypeIds: List<Long>): NavDirections {
            return GlobalNavDirections.actionGlobalOutrightsSpecialsFragment(title, marketId, marketTypeIds.toLongArray())
        }
    }
}
