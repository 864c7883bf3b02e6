/*
 * Shows one promotional banner, fetched by id through a view model, and restyles the screen to
 * match the banner's bookmaker. onCreate observes the view model's state, while onResume and the
 * retry button ask it to load the banner. handleState turns loading, completed and error states
 * into view changes, and a completed banner goes to bindOffer. bindOffer fills in the texts and
 * image, picks the colors and the auth buttons, and wires every click. It must load the two
 * outlined-button drawables before it calls the button stylers, because those stylers read the
 * shared fields.
 */
package com.tordetor.app.ui.offers.banners

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.common.TypefaceCache
import com.tordetor.app.common.BookmakerColors
import com.tordetor.app.common.view.getColorCompat
import com.tordetor.app.common.view.getDrawableCompat
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.account.app.auth.LoginFragment
import com.tordetor.app.ui.account.app.auth.SignupFragment
import com.tordetor.app.ui.common.AppToolbar
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.common.fragment.TermsBottomSheetFragment
import com.tordetor.app.ui.main.NavigationEvent
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.ui.views.text.AppRegularTextView
import app.version.BookmakerLauncher
import app.analytics.events.JalvedorEventTracker
import app.navigation.actions.GlobalNavDirections
import app.banner.Banner
import app.banner.BannerTarget
import app.banner.CampaignType
import app.banner.FilterMode
import app.text.StringUtils
import kotlin.math.roundToInt

/**
 * Screen for one banner, reached through toBannerDirections with a banner id.
 */
class PromotionBannerFragment : BaseFragment() {

    /**
     * Holds the banner id that onResume and the retry button pass to loadBanner.
     */
    private val args: PromotionBannerFragmentArgs by navArgs()

    /**
     * Assigned in onCreate, before any lifecycle callback that reads it.
     */
    private lateinit var promotionBannerViewModel: PromotionBannerViewModel

    /**
     * Stays null until bindOffer loads it, so styleOutlinedButton and styleFilledButton are only
     * called after that.
     */
    private var selectedBackground: Drawable? = null

    /**
     * Shared by every button that rests on it, so a tint set through one of them shows on all of
     * them.
     */
    private var unselectedBackground: Drawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model and its state survive view re-creation.
        promotionBannerViewModel = ViewModelProviders.of(this, viewModelFactory).get(PromotionBannerViewModel::class.java)

        // LiveData only delivers while the owner is at least started, which comes after
        // onViewCreated, so the requireView calls in handleState find a view.
        promotionBannerViewModel.state.observe(this, object : Observer<ViewState> {
            override fun onChanged(viewState: ViewState) {
                handleState(viewState)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_promotion_banner, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning from a bookmaker page or from login refreshes the
        // banner and the auth buttons.
        promotionBannerViewModel.loadBanner(args.bannerId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both content containers stay hidden until bindOffer has a valid banner to show.
        requireView().findViewById<ConstraintLayout>(R.id.bottomContainer).gone()
        requireView().findViewById<LinearLayout>(R.id.alphaContainer).gone()


        // The nullable lookup allows a layout without a retry button, and the click listener is
        // then simply not set.
        val buttonRetry = requireView().findViewById<AppMediumButton?>(R.id.retryButton)
        buttonRetry?.setOnClickListener {
            showLoading()
            promotionBannerViewModel.loadBanner(args.bannerId)
        }

        // Empties the title and shows the hamburger icon; bindOffer later replaces the icon with a
        // colored arrow and sets a logo.
        toolbarHost?.toolbar?.let {
            it.updateSingleTitle("")
            it.setNavIconAsHamburger(activity)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun handleState(state: ViewState) {
        // States other than loading, completed and error are ignored.
        when (state.type) {
            ViewStateType.LOADING -> {
                showLoading()
                resetHost()
            }

            ViewStateType.COMPLETED -> {
                // A completed state with no data leaves the screen instead of binding.
                goBack()
                state.data?.let { it ->
                    bindOffer(it as Banner)
                } ?: findNavController().navigateUp()
            }
            ViewStateType.ERROR -> {
                goBack()
                // Server errors show the no-connection view; any other error shows its message, or
                // a fixed string when the message is null or blank.
                when {
                    state.isServerError -> showNoConnection()
                    else -> {
                        val messageRes = state.error?.message
                        if (messageRes.isNullOrBlank())
                            showErrorMessage(R.string.no_internet_connection_description)
                        else
                            showMessage(messageRes)
                    }
                }
            }
            else -> {
            }
        }
    }

    private fun bindOffer(banner: Banner) {

        // Only promo and sign-up campaign types are displayed; any other type pops the screen
        // before any view is touched.
        if (!CampaignType.isPromo(banner.offerType) && !CampaignType.isSignUp(banner.offerType)) {
            findNavController().navigateUp()
            return
        }

        val bannerSubFooterLayout = requireView().findViewById<ConstraintLayout>(R.id.bottomContainer)
        bannerSubFooterLayout.show()

        val promoLabelLayout = requireView().findViewById<LinearLayout>(R.id.alphaContainer)
        promoLabelLayout.show()

        // May be null. A null bookmaker switches the auth source to the app session and limits the
        // click targets to the "OC" branches.
        val bookmaker = promotionBannerViewModel.findBookmaker(banner.bookmakerCode)

        // Loaded before the button stylers run, because they read these fields.
        selectedBackground = requireContext().getDrawableCompat(R.drawable.outlined_button_selected, requireContext().theme)
        unselectedBackground = requireContext().getDrawableCompat(R.drawable.outlined_button_unselected, requireContext().theme)

        // Content
        requireView().findViewById<AppRegularTextView>(R.id.content).run {
            text = StringUtils.fromHtml(banner.subtitleTwo)
        }
        // Title
        requireView().findViewById<AppBoldTextView>(R.id.title).run {
            text = banner.title
        }

        val white = ResourcesCompat.getColor(requireContext().resources, R.color.white, requireContext().theme)
        val backgroundColor: Int
        // The "OC" code uses the app's own logo and primary color. Other codes use the bookmaker's
        // logo and parsed brand color, falling back to the "OC" primary color when the bookmaker
        // or its brand color is null.
        if (banner.bookmakerCode == "OC") {
            // Logo
            toolbarHost?.toolbar?.setCenteredLogoRes(R.drawable.ic_tordetor, imageService)
            // Background
            backgroundColor = getOcColor()
        } else {
            // Logo
            toolbarHost?.toolbar?.setCenteredLogo(bookmaker?.logoURL, imageService)
            // Background
            backgroundColor = bookmaker?.brandColor?.let { Color.parseColor(it) } ?: getOcColor()
        }
        // Only "OC" banners use this color for button text and tint; every other bookmaker gets
        // white.
        val foregroundColor = getBookmakerColor(banner.bookmakerCode)

        // The arrow icon takes the same background color, so the toolbar matches the footer.
        toolbarHost?.toolbar?.setNavIconAsArrow(activity, backgroundColor, 1.0f, AppToolbar.TextAndIconsColor.WHITE)

        bannerSubFooterLayout.setBackgroundColor(backgroundColor)

        // Background
        val colors = intArrayOf(withAlpha(backgroundColor, 1f), withAlpha(backgroundColor, 0.9f))
        // Goes from the full background color to 90% of its alpha. For an opaque 0xFF123456 this
        // runs from 0xFF123456 down to 0xE6123456.
        val gradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)

        // Apply the gradient to the target view
        promoLabelLayout.background = gradient


        // A null parse result or a mode other than ALL or NEW leaves the customer type label as
        // the layout defines it.
        val filterMode = FilterMode.parse(banner.customerType)
        filterMode?.let {
            when (it) {
                FilterMode.ALL -> requireView().findViewById<AppBoldTextView>(R.id.customerType).run {
                    text = getString(R.string.new_and_existing_customers)
                }
                FilterMode.NEW -> requireView().findViewById<AppBoldTextView>(R.id.customerType).run {
                    text = getString(R.string.new_customers)
                }
                else -> {}
            }
        }

        // Image
        requireView().findViewById<AppCompatImageView>(R.id.backgroundImage).also {
            imageService.loadUrl(banner.backgroundImgUrl, it)
        }

        // A known bookmaker's own login state wins over the app's authentication.
        val isUserAuth: Boolean = if (bookmaker != null) bookmaker.isAuth else promotionBannerViewModel.isAuthenticated()

        // Decides which button group is visible before the buttons are styled and wired.
        setAuthButtons(isUserAuth)

        val signUpBtn = requireView().findViewById<AppCompatButton>(R.id.signup)
        styleOutlinedButton(signUpBtn, backgroundColor,
                if (banner.bookmakerCode == "OC") foregroundColor else white)
        signUpBtn.setOnClickListener {
            // Tracking runs on every click, before any branch, and sends an empty code when the
            // bookmaker is unknown.
            JalvedorEventTracker.trackNewCustomersOffer(bookmaker?.bookmakerCode ?: "",
                    categoryGroupName = null,
                    isBanner = false,
                    offerIndex = null,
                    "terms_screen",
                    offerName = banner.title,
                    offerType = banner.offerType ?: "Undefined",
            )
            // Order of targets: a clickout URL first, then the bookmaker's signup, then in-app
            // signup for "OC". With none of these the click only tracks.
            if (banner.isOfferBannerWithClickoutUrl())
                with(BookmakerLauncher) { activity.openWebPage(banner.title, banner.clickoutUrl ?: "") }
            else if (bookmaker != null) {
                JalvedorEventTracker.trackPromotionSignup(bookmaker.bookmakerCode)
                with(BookmakerLauncher) { activity.openBookmakerSignup(bookmaker) }
            } else if (banner.bookmakerCode == "OC") {
                toolbarHost?.navigateTo(SignupFragment.signUpAction(false), "tordetor_sign_up")
            }
        }

        val signInBtn = requireView().findViewById<AppCompatButton>(R.id.signin)
        styleFilledButton(signInBtn, backgroundColor,
                if (banner.bookmakerCode == "OC") foregroundColor else white)
        signInBtn.setOnClickListener {
            // Opens the bookmaker's login, or in-app login for "OC"; in any other case the click
            // does nothing.
            if (bookmaker != null) {
                with(BookmakerLauncher) {
                    activity.openBookmakerLogin(bookmaker.loginType, bookmaker.bookmakerName, bookmaker.bookmakerCode, false)
                }
            } else if (banner.bookmakerCode == "OC") {
                toolbarHost?.navigateTo(LoginFragment.loginAction(false), "tordetor_sign_in")
            }
        }

        val btnStartBetting = requireView().findViewById<AppCompatButton>(R.id.startBetting)
        styleFilledButton(btnStartBetting, backgroundColor,
                if (banner.bookmakerCode == "OC") foregroundColor else white)
        btnStartBetting.setOnClickListener {
            // A banner has landed directly on an event
            if (banner.clickout?.clickoutType == BannerTarget.SUBEVENT) {
                val groupId: Long = banner.menuIndexIds.categoryGroupIds.firstOrNull() ?: 0L
                val subEventId: Long = banner.clickout?.id ?: 0
                val deepLink: NavigationEvent? = BookmakerLauncher.createSubeventScreen(
                        categoryId = groupId,
                        subeventId = subEventId,
                        repositoryFactory = TordetorApplication.getInstance().repositoryFactory
                )
                if (deepLink != null) {
                    toolbarHost?.navigateTo(deepLink.direction, deepLink.trackingName, navOptions = deepLink.analytics)
                }
            } else {
                btnStartBetting.findNavController().navigateUp()
            }
            // Runs after either branch, including when no deep link was built.
            toolbarHost?.toolbar?.clearContainer()
        }

        // Terms
        requireView().findViewById<AppRegularTextView>(R.id.termsText).also {
            it.setOnClickListener {
                // Terms are read at click time, and a banner without terms ignores the click. The
                // icon below does the same.
                val terms = banner.bannerTerms
                if (terms != null) {
                    showTerms(terms)
                }
            }
        }

        requireView().findViewById<AppCompatImageView>(R.id.termsIcon).also {
            it.setOnClickListener {
                val terms = banner.bannerTerms
                if (terms != null) {
                    showTerms(terms)
                }
            }
        }
    }

    /**
     * Resolves the "OC" primary color resource against the current context.
     */
    private fun getOcColor() = requireContext().getColorCompat(BookmakerColors.getPrimaryColor("OC"))

    /**
     * A null code falls back to "OC".
     */
    private fun getBookmakerColor(bookmakerCode: String?) = requireContext().getColorCompat(BookmakerColors.getSecondaryColor(bookmakerCode ?: "OC"))

    /**
     * newDrawable().mutate() gives a copy with its own state, so tinting the pressed copy leaves
     * the shared field drawable unchanged. Without a constant state the original drawable is
     * returned.
     */
    private fun copyOf(drawable: Drawable?): Drawable? =
            drawable?.constantState?.newDrawable()?.mutate() ?: drawable

    /**
     * At rest the button shows the unselected drawable with foreground text. While pressed it
     * shows a copy of the selected drawable with background-colored text, and both states are
     * tinted with the foreground color.
     */
    private fun styleOutlinedButton(button: AppCompatButton, backgroundColor: Int, foregroundColor: Int) {
        val typeface = TypefaceCache.loadTypeface("font/roboto-medium.ttf", button.context)
        button.setTypeface(typeface)
        button.background = unselectedBackground
        button.setTextColor(foregroundColor)
        button.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        button.background = copyOf(selectedBackground)
                        button.setTextColor(backgroundColor)
                        DrawableCompat.setTint(button.background, foregroundColor)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        button.background = unselectedBackground
                        button.setTextColor(foregroundColor)
                        DrawableCompat.setTint(button.background, foregroundColor)
                    }
                }
                // Returning false leaves the event unconsumed, so the click listener still fires
                // on release.
                return false
            }
        })
        // Tints the resting drawable. Since that drawable is the shared field, this also tints it
        // for any other button using it.
        DrawableCompat.setTint(button.background, foregroundColor)
    }

    /**
     * Mirrors styleOutlinedButton. It rests on the selected drawable with background-colored text
     * and presses to a copy of the unselected drawable with foreground text.
     */
    private fun styleFilledButton(button: AppCompatButton, backgroundColor: Int, foregroundColor: Int) {
        val typeface = TypefaceCache.loadTypeface("font/roboto-medium.ttf", button.context)
        button.setTypeface(typeface)
        button.background = selectedBackground
        button.setTextColor(backgroundColor)
        button.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        button.background = copyOf(unselectedBackground)
                        button.setTextColor(foregroundColor)
                        DrawableCompat.setTint(button.background, foregroundColor)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        button.background = selectedBackground
                        button.setTextColor(backgroundColor)
                        DrawableCompat.setTint(button.background, foregroundColor)
                    }
                }
                return false
            }

        })
        DrawableCompat.setTint(button.background, foregroundColor)
    }

    /**
     * The terms go in under "TERMS_ARG_KEY", and the class's simple name is the tag for the
     * dialog.
     */
    private fun showTerms(terms: String) {
        val termsDialog = TermsBottomSheetFragment()
        termsDialog.arguments = bundleOf("TERMS_ARG_KEY" to terms)
        termsDialog.show(requireActivity().supportFragmentManager, PromotionBannerFragment::class.java.simpleName)
    }

    /**
     * Scales the color's existing alpha rather than replacing it. For alpha 255 and 0.9f: 255 ×
     * 0.9 = 229.5, which rounds to 230. RGB stays unchanged.
     */
    private fun withAlpha(color: Int, alpha: Float): Int {
        val originalAlpha = Color.alpha(color)
        val newAlpha = (originalAlpha * alpha).roundToInt()
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        return Color.argb(newAlpha, r, g, b)
    }

    /**
     * Signed-in users see only the start-betting button; everyone else sees sign-up and sign-in
     * but not start-betting.
     */
    private fun setAuthButtons(isUserAuth: Boolean) {
        if (isUserAuth) {
            val signUpBtn = requireView().findViewById<AppCompatButton>(R.id.signup)
            signUpBtn.gone()
            val signInBtn = requireView().findViewById<AppCompatButton>(R.id.signin)
            signInBtn.gone()
            val btnStartBetting = requireView().findViewById<AppCompatButton>(R.id.startBetting)
            btnStartBetting.show()
        } else {
            val signUpBtn = requireView().findViewById<AppCompatButton>(R.id.signup)
            signUpBtn.show()
            val signInBtn = requireView().findViewById<AppCompatButton>(R.id.signin)
            signInBtn.show()
            val btnStartBetting = requireView().findViewById<AppCompatButton>(R.id.startBetting)
            btnStartBetting.gone()
        }
    }

    companion object {

        /**
         * Builds the global navigation action that opens this screen for the given banner id.
         */
        fun toBannerDirections(bannerId: Long) = GlobalNavDirections.actionGlobalPromotionBannerFragment(bannerId)
    }

    /**
     * Here "loading" only hides the no-connection view; the content containers keep their current
     * visibility.
     */
    override fun showLoading() {
        val noConnectionLayout = requireView().findViewById<View>(R.id.noConnectionView)
        noConnectionLayout.gone()
    }

    /**
     * Hides both content containers as well, so only the no-connection view is visible.
     */
    fun showNoConnection() {
        val noConnectionLayout = requireView().findViewById<View>(R.id.noConnectionView)
        noConnectionLayout.show()
        requireView().findViewById<ConstraintLayout>(R.id.bottomContainer).gone()
        requireView().findViewById<LinearLayout>(R.id.alphaContainer).gone()
    }
}
