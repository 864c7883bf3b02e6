/*
 * Shows one promoted offer on a background in the bookmaker's brand colour, with its title,
 * description, terms, a terms link and an action button that leads to a bookmaker login or to the
 * home screen. Two view models feed it. The offer view model's loading, error and completed states
 * drive the progress, overlay and error handling. The bookmakers view model supplies the bookmaker
 * found by code. onCreate copies the navigation arguments into the offer view model before any
 * binding, and a completed state from either view model calls bindOfferDetails, which rebuilds
 * every offer view from both sources.
 */
package com.tordetor.app.ui.offers.promoted

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import app.navigation.actions.GlobalNavDirections
import app.markets.diffusion.BookmakersViewModel
import com.tordetor.app.R
import com.tordetor.app.ui.account.bookmakers.login.BookmakerLoginFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.main.home.HomeFragment
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.ui.web.OAuthWebFragment
import com.tordetor.data.error.MaintenanceException
import com.tordetor.data.error.NetworkException
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerLinkType
import com.tordetor.domain.model.promo.PromotedOffer

class PromotedOfferFragment : BaseFragment() {

    private lateinit var promotedOfferViewModel: PromotedOfferViewModel
    private lateinit var bookmakersViewModel: BookmakersViewModel
    /**
     * Chooses the toolbar nav icon. It is false unless the arguments set it in onCreate, which
     * runs before onViewCreated reads it.
     */
    private var hamburgerMenu: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        promotedOfferViewModel = ViewModelProviders.of(this, viewModelFactory).get(PromotedOfferViewModel::class.java)
        bookmakersViewModel = ViewModelProviders.of(this, viewModelFactory).get(BookmakersViewModel::class.java)
        bookmakersViewModel.uiState.observe(this, { handleBookmakersState(it) })
        promotedOfferViewModel.state.observe(this, { handleOfferState(it) })
        // Without arguments the view model keeps whatever selectedOffer and searchTerm it already
        // had, and a null searchTerm makes bindOfferDetails do nothing.
        arguments?.let {
            val argumentsFromBundle = PromotedOfferFragmentArgs.fromBundle(it)
            promotedOfferViewModel.selectedOffer = argumentsFromBundle.promotedOffer
            promotedOfferViewModel.searchTerm = argumentsFromBundle.bookieCode
            hamburgerMenu = argumentsFromBundle.hamburgerMenu
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_promoted_offer, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The list is requested again on every resume. Its completed state re-binds the screen, so
        // after returning from a login screen the button label and click target follow the latest
        // isAuth value.
        bookmakersViewModel.getBookmakers()
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so it repeats each time the screen comes back to the
        // foreground.
        promotedOfferViewModel.trackSkyBetOffer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbarHost?.toolbar?.let { toolbar ->
            toolbar.apply {
                if (hamburgerMenu) {
                    setNavIconAsHamburger(
                        activity, ContextCompat.getColor(requireContext(), R.color.white)
                    )
                } else {
                    setNavIconAsArrow(
                        activity, ContextCompat.getColor(requireContext(), R.color.white)
                    )
                }
                updateSingleTitleRes(R.string.promoted_offer, ContextCompat.getColor(requireContext(), R.color.darkText))
            }
        }
        // A retry re-requests the offers. The loading state that follows hides the no-connection
        // overlay again.
        requireView().findViewById<AppMediumButton>(R.id.retry_button)?.setOnClickListener {
            promotedOfferViewModel.getPromotedOffers()
        }
        // When the view model reports isCleared, a fresh fetch is started. Otherwise its existing
        // data is shown at once, with no request and no loading state.
        if (promotedOfferViewModel.isCleared()) {
            promotedOfferViewModel.getPromotedOffers()
        } else {
            hideProgress()
            bindOfferDetails()
        }
    }

    /**
     * Only completion matters here. Bookmaker loading and errors are ignored, so progress and
     * error display depend on the offer state alone.
     */
    private fun handleBookmakersState(state: ViewState) {
        when (state.type) {
            ViewStateType.COMPLETED -> bindOfferDetails()
            else -> {
            }
        }
    }

    private fun handleOfferState(state: ViewState) {
        when (state.type) {
            ViewStateType.LOADING -> {
                hideNoConnectionOverlay()
                showProgress()
            }
            ViewStateType.ERROR -> {
                hideProgress()
                // A maintenance error goes to the toolbar host, a network error shows the retry
                // overlay, and a missing offer closes the screen. Any other error, or a null
                // error, falls to the branch below.
                when (state.error) {
                    is MaintenanceException -> toolbarHost?.showMaintenance()
                    is NetworkException -> showNoConnectionOverlay()
                    is NoOfferAvailableException -> {
                        showErrorMessage(R.string.no_offer_available_message)
                        // Popping the back stack right after the message leaves the screen,
                        // because there is nothing to show.
                        findNavController().popBackStack()
                    }
                    else -> {
                        // A null error or a blank message gives the generic text. Otherwise the
                        // raw message is shown.
                        if (state.error?.message.isNullOrBlank()) {
                            showErrorMessage(R.string.app_generic_error_reason)
                        } else {
                            showMessage(state.error?.message)
                        }
                    }
                }
            }
            ViewStateType.COMPLETED -> {
                hideProgress()
                bindOfferDetails()
            }
        }
    }

    /**
     * This can run several times: on offer completion, on bookmaker completion and when the view
     * is recreated. Each call overwrites the same views and replaces the click listeners, so
     * repeats only refresh them.
     */
    private fun bindOfferDetails() {
        // Nothing is bound until a bookmaker code is known.
        val bookieCode = promotedOfferViewModel.searchTerm ?: return
        // The bookmaker may be null, for example before the bookmakers have loaded. In that case
        // the default colour, the login label and a null logo URL are used.
        val bookie = bookmakersViewModel.getBookmaker(bookieCode)
        val color = bookie?.brandColor ?: "#20242E"
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException otherwise, so brandColor must be in such a form.
        val parseColor = Color.parseColor(color)
        view?.findViewById<ConstraintLayout>(R.id.promo_background)?.setBackgroundColor(parseColor)
        val titleSpannableString = SpannableString(getString(R.string.bookmaker_promo_offer_subtitle))
        val length = titleSpannableString.length
        // The underline spans the whole subtitle, from 0 to its length, so it reads as a link.
        titleSpannableString.setSpan(UnderlineSpan(), 0, length, 0)
        requireView().findViewById<AppRegularTextView>(R.id.promo_terms_2).text = titleSpannableString
        requireView().findViewById<AppRegularTextView>(R.id.promo_terms_2).setOnClickListener {
            openOfferClickout()
        }
        // With no selected offer, these texts are set to null, which a TextView shows as empty.
        requireView().findViewById<AppRegularTextView>(R.id.promo_terms).text = promotedOfferViewModel.selectedOffer?.offerTerms
        requireView().findViewById<AppMediumTextView>(R.id.promo_description)?.text = promotedOfferViewModel.selectedOffer?.offerDescription
        requireView().findViewById<AppRegularTextView>(R.id.promo_title)?.text = promotedOfferViewModel.selectedOffer?.offerDisplayTitle
        // The label is decided by isAuth == true, so a null bookmaker shows the login label.
        requireView().findViewById<AppMediumTextView>(R.id.promo_action_button).setText(
            if (bookie?.isAuth == true) R.string.promoted_offers_start_betting else R.string.promoted_offers_login
        )
        // The same logo URL is loaded into both logo views.
        imageService.loadUrl(bookie?.logoURL, requireView().findViewById<ImageView>(R.id.bookie_logo))
        imageService.loadUrl(bookie?.logoURL, requireView().findViewById<ImageView>(R.id.bookie_logo_2))
        // The listener captures the bookmaker as it was at bind time. A later bind replaces it
        // with a fresh one.
        requireView().findViewById<AppMediumTextView>(R.id.promo_action_button).setOnClickListener(OfferClickListener(bookie, this))
    }

    private fun openOfferClickout() {
        // Nothing opens when there is no selected offer or no clickout URL. The tab slides in from
        // the right and fades out when closed.
        promotedOfferViewModel.selectedOffer?.offerClickout?.let { url ->
            webUtils.openCustomTab(
                url,
                "Bookmaker_Offers_Web",
                startEnterAnimation = R.anim.push_in_from_right,
                startExitAnimation = R.anim.push_out_to_left,
                closeEnterAnimation = android.R.anim.fade_in,
                closeExitAnimation = android.R.anim.fade_out
            )
        }
    }

    fun showNoConnectionOverlay() {
        // requireView throws IllegalStateException if the fragment has no view at that moment.
        requireView().findViewById<View>(R.id.promotedOfferNoConnectionOverlay).isVisible = true
    }

    fun hideNoConnectionOverlay() {
        requireView().findViewById<View>(R.id.promotedOfferNoConnectionOverlay).isVisible = false
    }

    override fun showProgress() {
        // Both the local spinner and the activity's loading indicator are toggled. The cast
        // requires the host activity to be a BaseActivity.
        view?.findViewById<View>(R.id.promo_progress)?.isVisible = true
        (activity as BaseActivity).showDefaultLoading()
    }

    override fun hideProgress() {
        view?.findViewById<View>(R.id.promo_progress)?.isVisible = false
        (activity as BaseActivity).hideLoading()
    }

    /**
     * Routes the action button. An unauthenticated bookmaker opens the native login for API links
     * or the web login for OAUTH links, and any other link type does nothing. An authenticated
     * bookmaker, or a null one (null?.isAuth == false is false), goes to the home screen with the
     * back stack cleared.
     */
    private class OfferClickListener(private val bookmaker: Bookmaker?, private val fragment: PromotedOfferFragment) : View.OnClickListener {
        override fun onClick(view: View?) {
            val activity = fragment.activity
            // If the host is not a BaseActivity, the click is ignored.
            if (activity is BaseActivity) {
                if (bookmaker?.isAuth == false) {
                    if (BookmakerLinkType.API == bookmaker.loginType) {
                        (fragment.activity as? BaseActivity)?.openFragment(
                            BookmakerLoginFragment.createNavigation(bookmaker.bookmakerCode),
                            "Bookmaker_Login"
                        )
                    } else if (BookmakerLinkType.OAUTH == bookmaker.loginType) {
                        (fragment.activity as? BaseActivity)?.openFragment(
                            OAuthWebFragment.createArgs(bookmaker.bookmakerName, bookmaker.bookmakerCode),
                            "Bookmaker_Login_Web"
                        )
                    }
                } else {
                    (fragment.activity as? BaseActivity)?.openFragment(HomeFragment.newInstance(), "Homescreen", clearBackStack = true)
                }
            }
        }
    }

    companion object NavigationFactory {
        /**
         * Builds the global navigation action to this screen from an offer and a search term.
         * Either may be null.
         */
        fun createDirections(offer: PromotedOffer?, searchTerm: String?): NavDirections =
            GlobalNavDirections.actionGlobalPromotedOfferFragment(offer, searchTerm)
    }
}
