/*
 * Shows the user's bookmakers and sign-up offers as a list with a toolbar summary, and sends row
 * actions to the detail, login, deposit and web screens. Navigation arguments are read in
 * onViewCreated, which runs before onStart uses the hamburger flag. Each onResume asks the
 * inherited view model for fresh data. Results arrive through the view model's login state, which
 * is observed with the view lifecycle. renderViewState then either fills the adapter and toolbar
 * or shows an error, and the adapter's callbacks come back into this fragment's tracking and
 * navigation helpers.
 */
package com.tordetor.app.ui.account.bookmakers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.account.bookmakers.detail.BookmakerDetailFragment
import com.tordetor.app.ui.account.bookmakers.detail.BookmakerLoggedOutFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.BookmakerPaymentNavigator
import com.tordetor.app.ui.common.ToolbarHelper
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.main.NavigationEvent
import com.tordetor.app.ui.main.home.ItemSpacingDecoration
import com.tordetor.app.ui.views.bookmakers.BookmakerAdapterListener
import com.tordetor.app.ui.views.bookmakers.BookmakerListAdapter
import com.tordetor.app.ui.views.bookmakers.ListItem
import com.tordetor.app.ui.views.bookmakers.UiBookmakersWithSignUpOffers
import com.tordetor.app.ui.web.WebFragment
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerLinkType
import com.tordetor.domain.model.bookmaker.TotalBalance
import app.navigation.actions.GlobalNavDirections
import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import app.version.BookmakerLauncher
import app.analytics.events.JalvedorEventTracker
import app.text.event.AnalyticsEvent
import app.banner.CampaignType
import kotlinx.android.synthetic.main.fragment_bookmakers.*

class BookmakersFragment : BookmakersBaseFragment(), BookmakerAdapterListener {

    // Both functions build the same global action. The menu variant has no animation and sets
    // hamburgerMenu to true, and a null flag becomes false in both.
    companion object {
        fun createDirections(navigatedToFromBlockedJalvedor: Boolean? = false): NavDirections =
                GlobalNavDirections.actionGlobalBookmakersFragment(navigatedToFromBlockedJalvedor ?: false, false)

        fun createMenuDirections(navigatedToFromBlockedJalvedor: Boolean? = false): NavDirections =
                GlobalNavDirections.actionGlobalBookmakersFragmentWithoutAnim(navigatedToFromBlockedJalvedor ?: false, true)
    }

    private lateinit var adapter: BookmakerListAdapter
    // Both flags stay false until onViewCreated copies them from the arguments.
    private var navigatedToFromBlockedJalvedor: Boolean = false
    private var hamburgerMenu: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsTracker.logScreenView(ScreenEvent("Account_My_Bookies", null, null))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_bookmakers, container, false)
    }

    // Runs on every resume, so the list is requested again each time the screen comes back to the
    // foreground.
    override fun onResume() {
        super.onResume()
        bookmakersViewModel.getBookmakersWithSignUpOffers()
    }

    override fun onStart() {
        super.onStart()
        // onViewCreated runs before onStart, so hamburgerMenu already holds the argument value
        // here.
        if (hamburgerMenu){
            toolbarHost?.toolbar?.let { ToolbarHelper.setNavIconAsHamburger(it, activity) }
        } else {
            toolbarHost?.toolbar?.let { ToolbarHelper.setNavIconAsArrow(it, activity) }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, both flags keep their false defaults.
        arguments?.let {
            val args = BookmakersFragmentArgs.fromBundle(it)
            navigatedToFromBlockedJalvedor = args.navigatedToFromBlockedJalvedor
            hamburgerMenu = args.hamburgerMenu
        }
        setupRecyclerView()
        reloadButton.setOnClickListener { reloadBookmakers() }
        observeViewState()
    }

    override fun needsBookmakerUpdate(): Boolean {
        return bookmakerUpdateViewModel.needsUpdate()
    }

    override fun onJoinHere(bookmaker: Bookmaker) {
        AnalyticsTracker.trackEvent(AnalyticsEvent("bookie_sign_up_row_click"))
        // With no signup URL the click is still tracked, but nothing opens.
        bookmaker.signupURL?.also {
            val navigationAction =
                    WebFragment.createArgs(bookmaker.bookmakerName, it)
            (activity as? BaseActivity)?.openNavigation(
                    direction = navigationAction,
                    trackingName = "Bookmaker_Signup_Web"
            )
        }
    }

    override fun onBookmakerClick(bookmaker: Bookmaker) {
        var action: NavDirections
        // Logged-in bookmakers open the detail screen. Others open the logged-out screen, which
        // also receives the blocked-jalvedor flag.
        if (bookmaker.isAuth) {
            action = BookmakerDetailFragment.manageDetailsDirection(bookmaker.bookmakerCode)
        } else {
            action = BookmakerLoggedOutFragment.buildDirections(bookmaker.bookmakerCode, navigatedToFromBlockedJalvedor)
        }

        (activity as? BaseActivity)?.openNavigation(
                direction = action,
                trackingName = "Bookie_Screen_${bookmaker.bookmakerCode}")
    }

    override fun onBookmakerSelected(bookmaker: Bookmaker) {
        // A deposit click logs a generic event and then a checkout event carrying the bookmaker
        // code, and only after that does the deposit flow start.
        AnalyticsTracker.trackEvent(AnalyticsEvent("bookie_deposit"))
        AnalyticsTracker.logInitiatedCheckout(bookmaker.bookmakerCode)
        BookmakerPaymentNavigator.openDeposit(activity, bookmaker)
    }

    override fun onLogin(
            bookmakerLoginType: BookmakerLinkType,
            bookmakerName: String,
            bookmakerCode: String
    ) {
        AnalyticsTracker.trackEvent(AnalyticsEvent("bookie_log_in_row_click"))
        // shouldOpenBookmakers is always true from this screen, and the blocked-jalvedor flag is
        // passed through unchanged.
        with(BookmakerLauncher) {
            activity.openBookmakerLogin(
                    bookmakerLoginType = bookmakerLoginType,
                    bookmakerName = bookmakerName,
                    bookmakerCode = bookmakerCode,
                    fromJalvedor = navigatedToFromBlockedJalvedor
            )
        }
    }

    private fun observeViewState() {
        // Observing with viewLifecycleOwner ties the observer to the view, so recreating the view
        // does not stack a second observer on the same LiveData.
        bookmakersViewModel.loginState.observe(viewLifecycleOwner, Observer {
            renderViewState(it)
        })
    }

    private fun setupRecyclerView() {
        // Offer clicks are tracked before the web page opens. Login clicks from the adapter reuse
        // onLogin, so they log the same event as row clicks.
        adapter = BookmakerListAdapter(
                imageService = imageService,
                bookmakerAdapterListener = this,
                joinHere = {
                    trackSignUpOfferClick(it.bookieCodes.name, it.title, it.position, it.offerType)
                    openWebPage(it.title, it.clickoutUrl)
                },
                login = { bookmakerType, bookmakerName, bookmakerCode ->
                    onLogin(bookmakerType, bookmakerName, bookmakerCode)
                }
        )

        bookmarkersList.adapter = adapter
        bookmarkersList.addItemDecoration(
                ItemSpacingDecoration(
                        spacing = 16f,
                        orientation = RecyclerView.VERTICAL
                )
        )
    }

    // A null bookie name is sent as an empty string, and every offer click from this screen
    // reports its source as bookie-wall.
    private fun trackSignUpOfferClick(bookieName: String?, title: String, position: Int, offerType: CampaignType) {
        JalvedorEventTracker.trackNewCustomersOffer(
                bookieName ?: "",
                null,
                false,
                position,
                "bookie-wall",
                title,
                offerType.name)
    }

    private fun openWebPage(title: String, link: String) {
        val navigationEvent = NavigationEvent(WebFragment.createArgs(title, link), "Offers_Page")
        (activity as? BaseActivity)?.openNavigation(
                direction = navigationEvent.direction,
                trackingName = navigationEvent.trackingName,
                navOptions = navigationEvent.analytics

        )
    }

    // The no-connection layout is hidden before the request. showErrorState shows it again if the
    // retry fails while the list is still empty.
    private fun reloadBookmakers() {
        hideNoConnection()
        bookmakersViewModel.getBookmakersWithSignUpOffers()
    }

    // LOADING calls resetHost, while ERROR and COMPLETED both call goBack before rendering. Rows
    // change only on COMPLETED, so an error leaves the previous rows in place.
    private fun renderViewState(viewState: ViewState){
        when(viewState.type){
            ViewStateType.LOADING -> {
                hideNoConnection()
                resetHost()
            }
            ViewStateType.ERROR -> {
                goBack()
                showErrorState()
            }
            ViewStateType.COMPLETED -> {
                goBack()
                (viewState.data as UiBookmakersWithSignUpOffers).also {
                    updateToolbarSummary(
                            totalBalance = it.totalBalance,
                            totalKnownBookmakersBalance = it.totalKnownBookmakersBalance
                    )
                    updateAdapterItems(it.bookmakerContentItems)
                }
            }
        }
    }

    private fun showNoConnection() = no_connection_available_layout.show()

    private fun hideNoConnection() = no_connection_available_layout.gone()

    fun showErrorState() {
        // When no rows are shown yet, the full no-connection layout is shown. Once rows exist they
        // stay visible, and only a generic error message appears.
        if (adapter.itemCount == 0) {
            showNoConnection()
        } else {
            hideNoConnection()
            showErrorMessage(R.string.app_generic_error_reason)
        }
    }

    private fun updateAdapterItems(items: List<ListItem>) {
        adapter.submitList(items)
    }

    private fun updateToolbarSummary(
            totalBalance: TotalBalance?,
            totalKnownBookmakersBalance: TotalBalance?
    ) {
        // A result that arrives while the fragment is not resumed leaves the toolbar as it was,
        // and the next onResume requests the data again.
        if (!isResumed) {
            return // Don't update the summary header when the fragment is not visible
        }
        // A null known balance counts as 0 accounts. With 0, the toolbar shows the your-accounts
        // and login strings; with 3, it shows the formatted total balances and the plural string
        // for 3 accounts.
        val totalBookmakers = totalKnownBookmakersBalance?.accounts ?: 0

        val totalBalanceString =
                if (totalBookmakers == 0)
                    getString(R.string.bookmakers_your_accounts)
                else
                    String.format(getString(R.string.bookmakers_total_balance), totalBalance?.balances)

        val totalBookmakersString =
                if (totalBookmakers == 0)
                    getString(R.string.bookmakers_login)
                else
                    resources.getQuantityString(R.plurals.bookmakers_accounts, totalBookmakers, totalBookmakers)

        (activity as? BaseActivity)?.toolbar?.let {
            ToolbarHelper.updateMultipleTitle(it, totalBalanceString, totalBookmakersString)
        }
    }
}
