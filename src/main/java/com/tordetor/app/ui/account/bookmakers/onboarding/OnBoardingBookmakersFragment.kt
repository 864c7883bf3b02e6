/*
 * Shows the bookmaker list during onboarding, lets the user open a bookmaker's login, and leaves
 * for the home screen when they press start or skip. BookmakersViewModel supplies the list through
 * uiState, and renderState turns each state into a loading reset, a list and button update, or an
 * error message. The bookmakers are reloaded on every resume, so coming back from a login
 * refreshes which ones are authenticated. OnBoardingBookmakersViewModel records screen views and
 * marks onboarding completed on the way out.
 */
package com.tordetor.app.ui.account.bookmakers.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.navigation.actions.GlobalNavDirections
import app.version.BookmakerLauncher
import app.markets.diffusion.BookmakersViewModel
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.account.bookmakers.BookmakersBaseFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.main.home.HomeFragment
import com.tordetor.app.ui.views.bookmakers.BookmakerAdapter
import com.tordetor.domain.model.bookmaker.Bookmaker
import kotlinx.android.synthetic.main.fragment_onboarding_bookmakers.*

class OnBoardingBookmakersFragment : BookmakersBaseFragment(),
    BookmakerAdapter.OnBookmakerClickListener {

    private lateinit var onBoardingBookmakersViewModel: OnBoardingBookmakersViewModel
    private var bookmakersAdapter: BookmakerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_onboarding_bookmakers, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models come from the shared viewModelFactory scoped to this fragment. uiState
        // is observed with the fragment as owner, so updates keep arriving across view recreation
        // until the fragment is destroyed.
        onBoardingBookmakersViewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(OnBoardingBookmakersViewModel::class.java)
        bookmakersViewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(BookmakersViewModel::class.java)
        bookmakersViewModel.uiState.observe(this, Observer { renderState(it) })
        // The adapter is built once here and reattached in onViewCreated, so it outlives any
        // single view.
        bookmakersAdapter = BookmakerAdapter(this, imageService)
        configureStatusBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bookmarkers_list.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        bookmarkers_list.adapter = bookmakersAdapter
        (activity as? BaseActivity)?.toolbar?.run {
            setNavIconAsArrow(activity)
            hide()
        }
        start.setOnClickListener { navigateToHome() }
    }

    override fun onStart() {
        super.onStart()
        onBoardingBookmakersViewModel.trackScreenView()
    }

    override fun onResume() {
        super.onResume()
        // Called on each resume rather than once, so a login finished in another screen shows up
        // when the user comes back.
        bookmakersViewModel.getBookmakers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun showBookmakers() {
        // If there is no selection or no list, nothing is updated and the previous items and
        // buttons stay.
        bookmakersViewModel.getSelectedBookmakers()?.bookmakers?.let { bookmakerList ->
            bookmakersAdapter?.setItems(bookmakerList)
            updateButtons(bookmakerList)
        }
    }

    override fun onBookmakerClicked(bookmaker: Bookmaker) {
        with(BookmakerLauncher) {
            activity.openBookmakerLogin(
                bookmaker.loginType,
                bookmaker.bookmakerName,
                bookmaker.bookmakerCode
            )
        }
    }

    private fun renderState(e: ViewState) {
        when (e.type) {
            ViewStateType.LOADING -> {
                resetHost()
            }
            ViewStateType.COMPLETED -> {
                goBack()
                showBookmakers()
            }
            ViewStateType.ERROR -> {
                goBack()
                // An empty list makes updateButtons hide start and show skip, so the user can
                // still leave after a failed load.
                updateButtons(listOf())

                // Server errors take precedence. Otherwise a blank or missing message falls back
                // to the generic text, and only a non-blank message is shown as it is.
                if (e.isServerError) {
                    showErrorMessage(R.string.no_internet_connection_description)
                } else if (e.error?.message.isNullOrBlank()) {
                    showErrorMessage(R.string.app_generic_error_reason)
                } else {
                    showMessage(e.error?.message)
                }
            }
        }
    }

    private fun configureStatusBar() {
        (toolbarHost)?.apply {
            setStatusBarColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
            setStatusBarIconsColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        }
    }

    private fun updateButtons(bookmakers: List<Bookmaker>) {
        // For example, three bookmakers with one authenticated gives true, so start is shown and
        // skip hidden; with none authenticated, skip appears instead.
        val isAuthenticated = bookmakers.any { it.isAuth }
        start.visibility = if (isAuthenticated) View.VISIBLE else View.GONE

        if (isAuthenticated) {
            skip.gone()
        } else {
            skip.show()
            // The listener is set again on every call and replaces the previous one.
            skip.setOnClickListener { navigateToHome() }
        }
    }

    private fun navigateToHome() {
        // Both start and skip end here, so either way the completion flag is set before the home
        // screen opens.
        onBoardingBookmakersViewModel.setOnboardingCompleted()
        (activity as? BaseActivity)?.navigateToDestination(
            direction = HomeFragment.newInstance(),
            trackingName = "Homescreen"
        )

    }

    companion object {
        fun homeNavigation(): NavDirections = GlobalNavDirections.actionGlobalHomeFragment()

        fun newInstance(): NavDirections = GlobalNavDirections.actionGlobalOnBoardingBookmakersFragment()

    }
}
