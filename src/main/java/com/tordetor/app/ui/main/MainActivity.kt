/*
 * Routes every screen change of the app's single navigation host and keeps the surrounding chrome
 * in step with it. Bottom-bar taps, drawer items, view-model navigation events and deep links all
 * end in navigateToDestination. That method skips a repeat of the current screen and records
 * analytics. Jalvedor requests first pass through openJalvedorNavigation, which can divert to the
 * blocked jalvedor screen. Each destination change re-marks the bottom bar and drawer, shows or
 * hides the bottom bar, and, where the bar is shown, refreshes the jalvedor badge. Auto-login
 * states from the password manager view model drive a biometric prompt and a progress dialog, and
 * onCreate sets up observers and the deep link processor before setupNavigation and
 * routeStartScreen run.
 */
package com.tordetor.app.ui.main

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.biometric.BiometricPrompt
import androidx.core.view.GravityCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.firebase.auth.FirebaseAuth
import com.tordetor.app.R
import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import com.tordetor.app.common.LogFileHelper
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.common.view.AccountActionLauncher
import com.tordetor.app.common.view.AccountActionType
import com.tordetor.app.common.view.InsetsUtils
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import app.deeplink.DeepLinkProcessor
import app.bet.model.SportSection
import app.version.BookmakerLauncher
import app.navigation.FragmentFilter
import com.tordetor.app.navigation.tracking.TrackingNameBuilder
import app.persistence.bets.PersistenceManager
import app.jalvedor.store.JalveDorRepository
import com.tordetor.app.ui.account.app.auth.AccountIdentityViewModel
import com.tordetor.app.ui.account.app.auth.LoginFragment
import com.tordetor.app.ui.account.app.auth.SignupFragment
import com.tordetor.app.ui.account.bookmakers.BookmakersFragment
import com.tordetor.app.ui.account.bookmakers.onboarding.OnBoardingBookmakersFragment
import com.tordetor.app.ui.account.bookmakers.passwordmanager.BookmakerLoginWebHelper
import com.tordetor.app.ui.account.bookmakers.passwordmanager.PasswordManagerBottomFragment
import com.tordetor.app.ui.account.bookmakers.passwordmanager.PasswordManagerViewModel
import com.tordetor.app.ui.dravenor.DraveNorContainerFragment
import com.tordetor.app.ui.jalvedor.JalvedorFragment
import com.tordetor.app.ui.jalvedor.BlockedJalvedorFragment
import com.tordetor.app.ui.boxing.BoxingFragment
import app.navigation.actions.GlobalNavDirections
import com.tordetor.app.ui.common.AutoLoginState
import com.tordetor.app.ui.common.BaseNavigationActivity
import com.tordetor.app.ui.common.ScrollViewWithMaxHeight
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.football.container.FootballContainerFragment
import com.tordetor.app.ui.golf.GolfFragment
import com.tordetor.app.ui.main.home.HomeFragment
import com.tordetor.app.ui.onboarding.OnboardingGetStartedFragment
import com.tordetor.app.ui.racing.RacingContainerFragment
import com.tordetor.app.ui.responsiblegambling.ResponsibleGamblingFragment
import com.tordetor.app.ui.settings.SettingsFragment
import com.tordetor.app.ui.sports.inplaysports.container.InPlaySportContainerFragment
import com.tordetor.app.ui.sports.othersports.OtherSportsFragment
import com.tordetor.app.ui.tipsandtrends.TipsAndTrendsContainerFragment
import com.tordetor.app.ui.views.AutoLoginSuccessToast
import com.tordetor.app.ui.views.dialogs.AutoLoginProgressDialog
import com.tordetor.app.utils.common.DialogUtils
import com.tordetor.app.utils.common.SizedDrawableTarget
import app.markets.diffusion.BookmakersViewModel
import app.policies.viewmodel.PoliciesViewModel
import app.util.collection.isNotNullOrEmpty
import app.text.event.AnalyticsEvent
import app.model.Sport
import app.categories.Category
import app.market.type.RacingCategory
import app.log.Log
import com.tordetor.domain.model.response.tordetor.market.Bet
import app.data.repository.ConfigStore
import app.data.repository.AppSession
import app.data.repository.BetSelectionStore
import app.data.repository.SessionManager
import app.data.repository.AppPreferencesStore
import ie.nordavex.extremepush.PushConnector
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlin.system.exitProcess

/**
 * Hosts the single nav graph in fragment_container and keeps the bottom bar, the drawer menu, the
 * jalvedor badge and the auto-login dialog in step with the current destination.
 */
class MainActivity : BaseNavigationActivity() {

    companion object {
        fun createIntent(context: Context) = Intent(context, MainActivity::class.java)
    }

    /**
     * Assigned in onCreate and used only there, to log the user id and the device id.
     */
    private lateinit var userAccountViewModel: AccountIdentityViewModel

    /**
     * Assigned in onCreate; onBackPressed and routeStartScreen read whether a policy is pending,
     * and onCreate accepts policies when the session is active.
     */
    private lateinit var policiesViewModel: PoliciesViewModel

    /**
     * Used only by the auto-login dialog's skip action, which cancels the login of a single
     * bookmaker.
     */
    @Inject
    lateinit var bookmakerAutoLoginManager: BookmakerLoginWebHelper
    /**
     * Not injected: onCreate builds it, so onNewIntent and the deferred link observer depend on
     * onCreate having run first.
     */
    lateinit var deepLinkProcessor: DeepLinkProcessor

    /**
     * Read by routeStartScreen for session state and passed to push data tracking on first run.
     */
    @Inject
    lateinit var sessionRepository: SessionManager

    /**
     * Passed only to the push data tracking that onCreate starts on first run.
     */
    @Inject
    lateinit var extremePushRepository: ConfigStore

    /**
     * Its prePopulateUserPreferences runs in the coroutine started at the top of onCreate.
     */
    @Inject
    lateinit var persistenceManager: PersistenceManager

    /**
     * Created on the first AutoLoginStarted and reused afterwards. Null means no auto-login has
     * started in this activity instance, and isAutoLoginDialogDismissed treats that as dismissed.
     */
    private var autoLoginToast: AutoLoginProgressDialog? = null

    /**
     * Holds the latest insets captured in applyWindowInsets; it stays null until the system first
     * dispatches insets.
     */
    var windowInsets: WindowInsetsCompat? = null

    /**
     * Created on first access through the activity's factory; the same instance backs isLoggedIn,
     * the category list and the navigation events.
     */
    private val mainViewModel: MainViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory)
            .get(MainViewModel::class.java)
    }

    /**
     * The three stores below are not injected: each is fetched from the application's repository
     * factory on first use, through its provider object.
     */
    private val userStatsRepository: AppPreferencesStore by lazy(UserStatsRepositoryProvider)

    private val jalvedorRepository: JalveDorRepository by lazy(JalvedorRepositoryProvider)

    private val selectedBetsRepository: BetSelectionStore by lazy(SelectedBetsRepositoryProvider)

    /**
     * Each slide animation is loaded once and reused for every show and hide of the terms panel.
     */
    private val slideDown: Animation by lazy {
        AnimationUtils.loadAnimation(
            applicationContext,
            R.anim.slide_down
        )
    }

    private val slideUp: Animation by lazy {
        AnimationUtils.loadAnimation(
            applicationContext,
            R.anim.slide_up
        )
    }

    /**
     * Clears the text so an old terms body is not left in the panel, then slides the panel down
     * and hides it together with the overlay.
     */
    private fun hideTermsAndConditions() {
        termsText.text = ""
        termsAndCondition.startAnimation(slideDown)
        termsAndCondition.gone()
        overlayView.gone()
    }

    /**
     * refreshNavigation runs first so the drawer menu exists before any destination change tries to
     * check one of its items.
     */
    private fun setupNavigation() {
        refreshNavigation()
        // This controller is used only for the destination listener; navigateToDestination looks
        // the controller up again on each call.
        val controller = Navigation.findNavController(this, R.id.fragment_container)
        // A false return leaves the tapped item unselected. That happens when BookmakerLauncher
        // has no direction for the item id, or when navigateToDestination finds the user already
        // on that screen.
        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            val bookmakerNav = BookmakerLauncher.createFragment(item.itemId)
            if (bookmakerNav != null) {
                // The jalvedor tab goes through openJalvedorNavigation so the blocked jalvedor can
                // replace it.
                if (item.itemId == R.id.jalvedor_fragment) {
                    openJalvedorNavigation(bookmakerNav)
                    true
                } else {
                    // Other tabs are tracked under the name BookmakerLauncher gives for the item
                    // id.
                    val title = BookmakerLauncher.getTrackingName(item.itemId)
                    navigateToDestination(bookmakerNav, title, trackScreenLocally = true)
                }
            } else false
        }

        // Fires on every destination change, including back presses and navigation started
        // elsewhere, so the selection state always follows the current screen.
        controller.addOnDestinationChangedListener { _, destination, arguments ->
            hideKeyboard()
            // Prefers an argument named "title", then "raceTypeName", else empty. For example,
            // arguments holding only raceTypeName "Greyhounds" give "Greyhounds", which
            // updateNavSelection passes on to SportSection.getStaticIdFromDestination.
            val title = when {
                arguments != null && arguments.containsKey("title") -> arguments.getString(
                    "title",
                    ""
                )
                arguments != null && arguments.containsKey("raceTypeName") -> arguments.getString(
                    "raceTypeName",
                    ""
                )
                else -> ""
            }
            updateNavSelection(destination.id, title)

            // The bottom bar is shown only on destinations that FragmentFilter tracks. The badge
            // is refreshed only then because it sits on a bottom-bar item.
            val shouldShowBottomNavigation =
                FragmentFilter.isTrackedFragment(destination.id)
            if (shouldShowBottomNavigation) {
                updateJalvedorBadge()
            }
            navigation_home_layout.visibility =
                if (shouldShowBottomNavigation) View.VISIBLE else View.GONE
        }
    }

    /**
     * onCreate lets content lay out under the navigation bar, so the insets are given back as
     * padding. The top inset goes to the drawer header and the toolbar, and the bottom inset goes
     * to the drawer menu, the drawer itself and the main container.
     */
    private fun applyWindowInsets() {
        // Nothing is applied when the layout has no drawer.
        drawerLayout?.let { drawer ->
            InsetsUtils.applyInsets(drawer) { view, windowInsets, _ ->
                this@MainActivity.windowInsets = windowInsets
                // Only the first header view gets the top padding, and a menu without a header is
                // skipped.
                navigationView?.let { navView ->
                    navView.getHeaderView(0)
                        ?.let { header ->
                            header.setPadding(
                                header.paddingLeft,
                                windowInsets.systemWindowInsetTop,
                                header.paddingRight,
                                header.paddingBottom
                            )
                        }
                }
                navigation_view?.let { drawerNavigation ->
                    drawerNavigation.setPadding(
                        drawerNavigation.paddingLeft,
                        drawerNavigation.paddingTop,
                        drawerNavigation.paddingRight,
                        windowInsets.systemWindowInsetBottom
                    )
                }
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    windowInsets.systemWindowInsetBottom
                )

                activity_main_container.setPadding(
                    activity_main_container.paddingLeft,
                    activity_main_container.paddingTop,
                    activity_main_container.paddingRight,
                    windowInsets.systemWindowInsetBottom
                )
                toolbar_main.setPadding(
                    toolbar_main.paddingLeft, windowInsets.systemWindowInsetTop,
                    toolbar_main.paddingRight, toolbar_main.paddingBottom
                )
            }
        }
    }

    /**
     * Local tracking sends the given title. Global tracking sends screenName, which
     * navigateToDestination sets to the same tracking name just before calling this.
     */
    private fun trackNavigation(
        title: String,
        trackScreenLocally: Boolean,
        trackScreenGlobally: Boolean
    ) {
        if (trackScreenLocally) {
            AnalyticsTracker.trackScreen(ScreenEvent(title))
        }
        if (trackScreenGlobally) {
            trackingUtils.trackScreenView(screenName)
        }
    }

    /**
     * The jalvedor count is sent as the event value, as a string.
     */
    private fun trackBackFromWarning(jalvedorCount: Int) {
        AnalyticsTracker.trackEvent(
            AnalyticsEvent(
                "Back_From_Warning",
                jalvedorCount.toString()
            )
        )
    }

    /**
     * Every bottom-bar item is made uncheckable first, so a destination that is not a tab leaves
     * no tab highlighted; only a matching tab is made checkable and checked. In the drawer, the
     * item whose id equals the static id SportSection derives from the destination and title is
     * checked, and every other item is unchecked.
     */
    private fun updateNavSelection(destination: Int, title: String) {
        var added = false
        for (index in 0 until bottomNavigationView.menu.size()) {
            val item = bottomNavigationView.menu.getItem(index)
            if (item.itemId == destination) {
                added = true
            }
            item.isCheckable = false
        }
        if (added) {
            bottomNavigationView.menu.findItem(destination)?.isCheckable = true
            bottomNavigationView.menu.findItem(destination)?.isChecked = true
        }

        navigationView?.let { navView ->
            for (index in 0 until navView.menu.size()) {
                val item = navView.menu.getItem(index)
                item.isChecked =
                    item.itemId == SportSection.getStaticIdFromDestination(
                        destination, title, resourceUtils
                    )
            }
        }
    }

    /**
     * Only a COMPLETED bookmakers state rebuilds the drawer content; null and every other state
     * are ignored.
     */
    private fun handleViewState(viewState: ViewState?) {
        viewState?.also {
            when (it.type) {
                ViewStateType.COMPLETED -> updateDrawerContent()
                else -> {
                }
            }
        }
    }

    /**
     * Started creates the progress dialog once and reuses it. Update and TimeoutError act only on
     * a dialog that already exists, so before the first Started they have no effect. Completed
     * shows the result on any existing dialog and resets the password manager. Dismissed starts
     * auto-login again in the hidden web view.
     */
    private fun handleAuthEvent(state: AutoLoginState?) {
        if (state is AutoLoginState.ShowPasswordManagerPrompt) {
            PasswordManagerBottomFragment.showPasswordManager(
                supportFragmentManager,
                state.bookmakerCode
            )
        } else if (state is AutoLoginState.AutoLoginIdle) {
            // When the idle state arrives with the password manager marked as shown, a biometric
            // login is launched. Each of the three callbacks clears the flag, and only success
            // starts auto-login in the hidden web view.
            if (passwordManagerViewModel.passwordManagerShown) {
                passwordManagerViewModel.passwordManagerShown = true
                AccountActionLauncher.launch(
                    this@MainActivity,
                    object : BiometricPrompt.AuthenticationCallback() {
                        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                            super.onAuthenticationError(errorCode, errString)
                            passwordManagerViewModel.passwordManagerShown = false
                        }

                        override fun onAuthenticationFailed() {
                            super.onAuthenticationFailed()
                            passwordManagerViewModel.passwordManagerShown = false
                        }

                        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                            super.onAuthenticationSucceeded(result)
                            passwordManagerViewModel.passwordManagerShown = false
                            passwordManagerViewModel.startAutoLogin(hiddenPasswordManagerWebView)
                        }
                    },
                    AccountActionType.LOGIN
                )
            }
        } else if (state is AutoLoginState.AutoLoginUpdate) {
            autoLoginToast?.showStatuses(state.autoLoginBookmakersStatuses)
        } else if (state is AutoLoginState.AutoLoginStarted) {
            if (autoLoginToast == null) {
                autoLoginToast =
                    AutoLoginProgressDialog(this, R.style.AppTheme_AutoLoginDialog)
            }
            autoLoginToast?.showProgress(
                state.autoLoginBookmakersStatuses,
                object : AutoLoginSuccessToast.OnSkipClickedListener {
                    // Skipping in the dialog cancels only the login of the bookmaker that was
                    // skipped.
                    override fun onSkip(bookmakerCode: String) {
                        bookmakerAutoLoginManager.cancelLogin(bookmakerCode)
                    }
                },
                true
            )
        } else if (state is AutoLoginState.AutoLoginCompleted) {
            autoLoginToast?.showResult(this, state.autoLoginBookmakersStatuses)
            passwordManagerViewModel.resetPasswordManager()
        } else if (state is AutoLoginState.AutoLoginTimeoutError) {
            autoLoginToast?.setBookmaker(state.bookmaker)
        } else if (state is AutoLoginState.AutoLoginDismissed) {
            passwordManagerViewModel.startAutoLogin(hiddenPasswordManagerWebView)
        }
    }

    /**
     * Setting a click listener replaces the previous one, so calling this again from
     * showTermsAndConditions adds no extra handlers.
     */
    private fun setupTermsClickListeners() {
        overlayView.setOnClickListener { hideTermsAndConditions() }
        termsDismissButton.setOnClickListener { hideTermsAndConditions() }
    }

    /**
     * A mandatory update makes a back press finish the activity and end the process, ahead of
     * every other back handling.
     */
    private fun shouldExitProcess(): Boolean {
        return appUpdater.isMandatoryUpdate()
    }

    override val layoutResId: Int
        get() = R.layout.activity_main

    override val drawerLayout: DrawerLayout?
        get() = drawer_layout

    /**
     * Picks between the sign-in branch and the logout branch of the drawer's login item.
     */
    override val isLoggedIn: Boolean
        get() = mainViewModel.isRegistered

    /**
     * Any jalvedor toast is hidden and openDrawerWithClick(null) is called before navigating.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        hideJalvedorToast()
        openDrawerWithClick(null)
        return navigateToMenuDestination(item.itemId, item.title.toString())
    }

    // Opens the screen picked in the drawer menu; returns whether the item should stay selected
    private fun navigateToMenuDestination(itemId: Int, title: String): Boolean {
        // Sport items return true, so the drawer keeps them checked. Jalvedor, inbox, login,
        // settings, responsible gambling and unknown category ids return false.
        when (itemId) {
            SportSection.HOME.id -> {
                navigateToDestination(
                    HomeFragment.newInstance(),
                    "Homescreen",
                    trackScreenLocally = true
                )
            }
            SportSection.HORSE_RACING.id -> {
                navigateToDestination(
                    RacingContainerFragment.create(RacingCategory.HORSERACING),
                    "Horse_Racing_Coupon"
                )
                // Sport picks also send menu_sport_clicked with the drawer title. Home and Tips
                // and Trends send no event, and My Bets sends its own Open_Bets_Access event.
                AnalyticsTracker.trackEvent(AnalyticsEvent("menu_sport_clicked", title))
            }
            SportSection.GREYHOUNDS.id -> {
                navigateToDestination(
                    RacingContainerFragment.create(RacingCategory.GREYHOUNDS),
                    "Greyhounds_Coupon"
                )
                AnalyticsTracker.trackEvent(AnalyticsEvent("menu_sport_clicked", title))
            }
            SportSection.MY_BETS.id -> {
                navigateToDestination(
                    DraveNorContainerFragment.getDirections(),
                    "Account_Bet_History"
                )
                val event = AnalyticsEvent("Open_Bets_Access", "Open_Bets_Access")
                event.addDimension("Open_Bets_Access", "Open_Bets_Access")
                AnalyticsTracker.trackEvent(event)
            }
            SportSection.TIPS_AND_TRENDS.id -> {
                navigateToDestination(
                    TipsAndTrendsContainerFragment.getNavGraph(),
                    "Tips_And_Trends"
                )
            }
            SportSection.FOOTBALL.id -> {
                navigateToDestination(
                    FootballContainerFragment.createDirections(),
                    "Football_Coupon"
                )
                AnalyticsTracker.trackEvent(AnalyticsEvent("menu_sport_clicked", title))
            }
            SportSection.TENNIS.id -> {
                navigateToDestination(
                    InPlaySportContainerFragment.toDirections(Sport.TENNIS.id),
                    "Tennis_Coupon"
                )
                AnalyticsTracker.trackEvent(AnalyticsEvent("menu_sport_clicked", title))
            }
            SportSection.GOLF.id -> {
                navigateToDestination(
                    GolfFragment.toGolfMarkets(),
                    "Golf_Coupon"
                )
                AnalyticsTracker.trackEvent(AnalyticsEvent("menu_sport_clicked", title))
            }
            SportSection.BOXING.id -> {
                navigateToDestination(
                    GlobalNavDirections.actionGlobalBoxingFragment(-1L),
                    "Boxing_Coupon"
                )
                AnalyticsTracker.trackEvent(AnalyticsEvent("menu_sport_clicked", title))
            }
            SportSection.JALVEDOR.id -> {
                // Uses the jalvedor gate with its default direction.
                openJalvedorNavigation()
                return false
            }
            R.id.navigation_inbox -> {
                openExtremePushInbox()
                AnalyticsTracker.trackScreen(ScreenEvent("Inbox"))
                return false
            }
            R.id.navigation_login -> {
                if (!isLoggedIn) {
                    navigateToDestination(
                        LoginFragment.onboardingLoginAction(false),
                        "tordetor_sign_in"
                    )
                } else {
                    // Read before logout runs; it chooses between the welcome-back and the
                    // get-started onboarding below.
                    val returningUser = isReturningUser()
                    mainViewModel.logout()
                    // Sign-out covers the view model, Firebase and the Google sign-in client,
                    // which is built with id-token and email options.
                    FirebaseAuth.getInstance().signOut()
                    val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    signInOptions.requestIdToken(getString(R.string.default_web_client_id))
                    signInOptions.requestEmail()
                    GoogleSignIn.getClient(this, signInOptions.build()).signOut()
                    // With the remote flag off, the user stays on the current screen after logout.
                    if (mainViewModel.isRemoteFlagEnabled()) {
                        navigateToDestination(
                            OnboardingGetStartedFragment.getFirstRenderDirections(returningUser),
                            getOnboardingTrackingName(returningUser),
                            trackScreenLocally = true
                        )
                    }
                }
                return false
            }
            R.id.navigation_settings -> {
                navigateToDestination(SettingsFragment.getSettingsNavAction(), "Settings")
                return false
            }
            R.id.navigation_responsible_gambling -> {
                navigateToDestination(
                    ResponsibleGamblingFragment.getNavAction(),
                    "Responsible Gambling"
                )
                return false
            }
            else -> {
                // Any other id is looked up as a dynamic category. An unresolved id returns false
                // without navigating, and the tracking name is the category name with a "Coupon"
                // suffix.
                val category = mainViewModel.resolveCategory(itemId) ?: return false
                navigateToDestination(
                    OtherSportsFragment.createNavDirections(
                        category.id,
                        category.name,
                        categoryName = categoryName
                    ),
                    TrackingNameBuilder.build(category.name, suffix = "Coupon")
                )
                AnalyticsTracker.trackEvent(AnalyticsEvent("menu_sport_clicked", title))
            }
        }
        return true
    }

    private fun getOnboardingTrackingName(returningUser: Boolean): String =
        if (returningUser) "WelcomeBackScreen" else "Onboarding_Get_Started"

    /**
     * Navigates unless the current destination already equals the action's leaf destination and
     * the tracking name equals screenName and is not blank. For example, on the jalvedor screen
     * with screenName "Jalvedor", another "Jalvedor" request returns false and sends no analytics.
     * A request with a blank name always navigates. The method returns true only when it
     * navigated.
     */
    override fun navigateToDestination(
        direction: NavDirections,
        trackingName: String,
        trackScreenGlobally: Boolean,
        trackScreenLocally: Boolean,
        navOptions: NavOptions?,
        extras: Navigator.Extras?
    ): Boolean {
        val destinationId: Int? =
            Navigation.findNavController(
                this,
                R.id.fragment_container
            ).currentDestination?.id

        // BookmakerLauncher maps the action id to the destination it ends on, so the action can be
        // compared with the current destination id.
        val leafDestination: Int =
            BookmakerLauncher
                .getDestinationId(direction.actionId)

        if (destinationId == null || destinationId != leafDestination || screenName != trackingName || trackingName.isBlank()) {
            // screenName is set before trackNavigation runs, because global tracking reads it.
            this.screenName = trackingName
            Navigation.findNavController(this, R.id.fragment_container)
                .navigate(direction.actionId, direction.arguments, navOptions, extras)
            trackNavigation(trackingName, trackScreenLocally, trackScreenGlobally)
            Log.debug("Navigating to $screenName")
            return true
        }
        return false
    }

    /**
     * Rebuilds the drawer's menu_bottom group from scratch, with Home at order 0 and each category
     * at orders 1 to n. Removing the group first keeps repeated calls, one per categories
     * emission, from adding duplicate items. With no category list, only Home is added.
     */
    override fun refreshNavigation() {
        val menu = navigationView?.menu
        val categories = mainViewModel.getCategoryList()
        menu?.apply {
            removeGroup(R.id.menu_bottom)
            add(
                R.id.menu_bottom,
                SportSection.HOME.id,
                0,
                R.string.main_tab_title_home
            )
            val menuItem = findItem(SportSection.HOME.id)
            // Here Home is checked only when the current destination is home_fragment;
            // updateNavSelection handles later destination changes.
            if (Navigation.findNavController(
                    this@MainActivity, R.id.fragment_container
                )
                    .currentDestination
                    ?.id == R.id.home_fragment
            ) {
                menuItem?.isChecked = true
            }
            menuItem?.icon = resourceUtils.getDrawable(R.drawable.ic_home_black_24dp)

            categories?.also {
                addSportMenuItems(it, this)
            }
            // The group is exclusive, so checking one drawer item unchecks the others in it.
            setGroupCheckable(R.id.menu_bottom, true, true)
        }
    }

    /**
     * Returns zero until the container has been laid out.
     */
    val mainContainerHeight
        get() = activity_main_container.height

    /**
     * No dialog yet counts as dismissed, and so does a dialog that exists but is not showing.
     */
    private fun isAutoLoginDialogDismissed() = autoLoginToast == null || !autoLoginToast!!.isShowing

    /**
     * All of these must hold: the jalvedor is open, the user is not registered, there are selected
     * bets, and either the count is one of the bet positions or it has reached the size. For
     * example, positions [3, 6] with a count of 3 are eligible, and so is a count of 10 with a
     * size of 10.
     */
    private fun isJalvedorPromptEligible(): Boolean {
        return (jalvedorRepository.isJalveDorOpen() &&
                !userStatsRepository.isReady() &&
                selectedBetsRepository.getBets()
                    .isNotNullOrEmpty() &&
                (jalvedorRepository.getBetPositions()
                    .contains(jalvedorRepository.getJalveDorCount()) ||
                        jalvedorRepository.getJalveDorCount() >= jalvedorRepository.getJalveDorSize()))
    }

    private fun isBlockedJalvedorShowing() =
        Navigation.findNavController(
            this,
            R.id.fragment_container
        ).currentDestination?.id == R.id.blocked_jalvedor_fragment

    /**
     * Returns the user stats repository's isFirstRun. routeStartScreen, onStart and the logout
     * branch depend on it.
     */
    private fun isReturningUser(): Boolean {
        return TordetorApplication.getInstance().repositoryFactory.userStatsRepository.isFirstRun()
    }

    private fun isHomeScreen() =
        Navigation.findNavController(
            this,
            R.id.fragment_container
        ).currentDestination?.id == R.id.home_fragment

    /**
     * A missing drawer layout counts as closed.
     */
    private fun isDrawerOpen(): Boolean = drawerLayout?.isDrawerOpen(GravityCompat.START) ?: false

    private fun isOnLoginSignupScreen(): Boolean {
        return Navigation.findNavController(this, R.id.fragment_container)
            .currentDestination?.id == R.id.login_signup_fragment
    }

    override val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.fragment_container)

    /**
     * On the login/signup screen while isExpired is false, back goes to bookmaker onboarding
     * instead of popping.
     */
    private fun shouldShowOnboardingBookmakers(): Boolean =
        isOnLoginSignupScreen() && userStatsRepository.isExpired().not()

    private fun isOnboardingPreferencesScreen() =
        Navigation.findNavController(this, R.id.fragment_container)
            .currentDestination?.id == R.id.onboarding_preferences_container_fragment

    private fun isOnboardingGetStartedScreen() =
        Navigation.findNavController(this, R.id.fragment_container)
            .currentDestination?.id == R.id.onboarding_get_started_fragment

    /**
     * On the login/signup screen while isFirstRun is false, back is swallowed.
     */
    private fun isOnLoginScreenUnauthenticated(): Boolean =
        isOnLoginSignupScreen() && !userStatsRepository.isFirstRun()

    /**
     * Every ViewModel navigation passes through the jalvedor gate.
     */
    private fun navigateTo(navigationDirection: NavDirections) {
        openJalvedorNavigation(navigationDirection)
    }

    override fun onBetsSelected(selectedBets: List<Bet>, bottomSheetClosing: Boolean) {
        // The badge is refreshed before the base class handles the new selection.
        updateJalvedorBadge()
        super.onBetsSelected(selectedBets, bottomSheetClosing)
    }

    /**
     * When eligible, the blocked jalvedor is shown with newNavOptions. Otherwise the given
     * direction, or the default jalvedor, is shown with navOptions.
     */
    override fun openJalvedorNavigation(
        navigationDirection: NavDirections?,
        navOptions: NavOptions?,
        newNavOptions: NavOptions?
    ) {
        if (isJalvedorPromptEligible()) {
            navigateToDestination(
                BlockedJalvedorFragment.getNavOptions(),
                "Blocked_Jalvedor",
                navOptions = newNavOptions
            )
        } else {
            navigateToDestination(
                navigationDirection
                    ?: JalvedorFragment.directions(),
                "Jalvedor",
                navOptions = navOptions
            )
        }
    }

    /**
     * Works in two passes. The first pass only returns or finishes, and only on the login/signup
     * screen. The second pass takes the first matching case in order, so a mandatory update beats
     * an open drawer, and an open drawer beats the home exit dialog.
     */
    override fun onBackPressed() {
        try {
            when {
                isOnLoginScreenUnauthenticated() -> {
                    return
                }
                // On the login/signup screen, with onboarding complete or no policy pending, back
                // closes the activity only while the remote flag is off. With the flag on, the
                // press falls through to the second pass.
                isOnLoginSignupScreen() &&
                        (isOnboardingComplete() || !policiesViewModel.isPolicyPending()) -> {
                    if (!mainViewModel.isRemoteFlagEnabled()) {
                        finish()
                        return
                    }
                }
            }

            when {
                shouldExitProcess() -> {
                    finish()
                    exitProcess(0)
                }
                // The press goes to openDrawerWithClick(null), the same call a drawer item pick
                // makes.
                isDrawerOpen() -> openDrawerWithClick(null)
                isHomeScreen() -> showExitDialog()
                // On the blocked jalvedor, back is honoured only while the prompt is still
                // eligible. Otherwise it does nothing.
                isBlockedJalvedorShowing() -> when {
                    isJalvedorPromptEligible() -> {
                        trackBackFromWarning(jalvedorRepository.getJalveDorCount())
                        super.onBackPressed()
                    }
                }
                shouldShowOnboardingBookmakers() -> {
                    navigateToDestination(
                        OnBoardingBookmakersFragment.newInstance(),
                        "Onboarding"
                    )
                }
                isOnboardingGetStartedScreen() ->
                    showExitDialog()
                // Back does nothing on the onboarding preferences screen.
                isOnboardingPreferencesScreen() -> {
                    return
                }
                else -> {
                    super.onBackPressed()
                }
            }
        } catch (exception: IllegalStateException) {
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Portrait is requested again on every configuration change, as onCreate does.
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate, since a theme applies only to views inflated after it
        // is set.
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)
        LogFileHelper.init(this.applicationContext)
        // Dispatchers.Main posts the block, so it starts after the current main-thread work.
        // Preferences are pre-populated before the session wait, and the wait happens only when
        // the remote flag is on.
        GlobalScope.launch(Dispatchers.Main) {
            persistenceManager.prePopulateUserPreferences()

            if (mainViewModel.isRemoteFlagEnabled()) {
                mainViewModel.waitForSession()
            }
        }
        // Asks for layout under the navigation bar with stable insets; applyWindowInsets then pads
        // the views back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawerLayout?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }


        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Every view model comes from the same factory and is scoped to this activity.
        userAccountViewModel = ViewModelProviders.of(
            this,
            viewModelFactory
        ).get(AccountIdentityViewModel::class.java)

        policiesViewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(PoliciesViewModel::class.java)

        bookmakersViewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(BookmakersViewModel::class.java)

        // Observers are attached before getBookmakers and getCategories start their loads below.
        bookmakersViewModel.uiState.observe(this, Observer { state ->
            handleViewState(state)
        })

        passwordManagerViewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(PasswordManagerViewModel::class.java)

        passwordManagerViewModel.state.observe(this, Observer {
            this.handleAuthEvent(it)
        })

        // Each categories emission rebuilds the drawer's sport items.
        mainViewModel.categories.observe(this, Observer {
            this.refreshNavigation()
        })
        // Once, not on every start: each call adds another observer.
        mainViewModel.observeNavigation(this)
        bookmakersViewModel.getBookmakers()
        mainViewModel.getCategories()

        val deviceInfo = PushConnector.mPushConnector.getDeviceInfo(this.applicationContext)
        // Built with three callbacks: one navigates with the given options, one opens the push
        // inbox, and one supplies the current categoryName when a link is handled.
        deepLinkProcessor =
            DeepLinkProcessor(
                deviceInfo,
                { direction, trackingName, options ->
                    this.navigateToDestination(direction, trackingName, navOptions = options)
                },
                {
                    this.openExtremePushInbox()
                },
                { this.categoryName })
        // The settings repository, passed to push data tracking below.
        val oddsFormat: AppSession = TordetorApplication.getInstance().repositoryFactory.settingsRepository
        // An intent flagged with crashRecovery opens the crash report dialog.
        if (intent.getBooleanExtra("crashRecovery", false)) {
            showCrashRecoveryDialog()
        }
        // With an active session, policies are accepted and both the refresh timer and the session
        // are reset.
        if (mainViewModel.isActive) {
            policiesViewModel.acceptPolicies()
            mainViewModel.resetRefreshTimer()
            mainViewModel.resetSession()
        }

        if (mainViewModel.isAnalyticsEnabled()) {
            mainViewModel.setDebugMode(false)
        }

        if (mainViewModel.firstRun) {
            launch {
                deepLinkProcessor.trackXtremePushData(
                    oddsFormat,
                    sessionRepository,
                    extremePushRepository
                )
            }
            // The flag is cleared right after the tracking is launched, not when the tracking
            // finishes.
            mainViewModel.firstRun = false
        }

        // setupNavigation builds the drawer menu and the listeners before routeStartScreen may
        // navigate, so even the first destination change updates the bar and the drawer.
        setupNavigation()
        setupTermsClickListeners()
        applyWindowInsets()
        routeStartScreen()

        userAccountViewModel.logUserId()
        userAccountViewModel.logDeviceId()
    }

    /**
     * Both buttons clear the crash recovery pending flag. The report button also opens an email
     * chooser addressed to the support address, with the configured subject and body.
     */
    private fun showCrashRecoveryDialog() {
        DialogUtils.showResDialog(
            WeakReference(this),
            false,
            R.string.crash_recovery_dialog_title,
            R.string.crash_recovery_dialog_message,
            R.string.crash_recovery_dialog_report_button,
            { _ ->
                mainViewModel.setCrashRecoveryPending(false)
                val emailIntent = Intent(
                    Intent.ACTION_SENDTO,
                    Uri.fromParts(
                        "mailto",
                        resourceUtils.getString(R.string.support_email_address),
                        null
                    )
                )
                val subject = String.format(
                    resourceUtils.getString(
                        R.string.support_email_subject
                    ), null
                )
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
                emailIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    resourceUtils.getString(R.string.support_email_body)
                )
                startActivity(
                    Intent.createChooser(
                        emailIntent,
                        resourceUtils.getString(R.string.support_email_chooser_title)
                    )
                )
            },
            R.string.crash_recovery_dialog_dissmiss_button,
            { _ -> mainViewModel.setCrashRecoveryPending(false) }
        )
    }

    override fun onNewIntent(newIntent: Intent) {
        // A link that arrives in a new intent is handled at once, without waiting for the
        // bookmakers load that onResume waits for.
        deepLinkProcessor.processIntent(newIntent)
        super.onNewIntent(newIntent)
    }

    /**
     * A Glide target that sets the loaded drawable as a menu item's icon; a null item is ignored.
     */
    inner class MenuItemIconTarget(private val menuItem: MenuItem?) :
        SizedDrawableTarget(Int.MIN_VALUE, Int.MIN_VALUE) {

        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?
        ) {
            menuItem?.icon = resource
        }
    }

    /**
     * Picks the first screen, with R = isReturningUser. If R is true and no session is active, the
     * welcome-back screen opens. If the remote flag is on and R is false, the onboarding welcome
     * screen opens. If the remote flag is off, the code goes to signup or handles a pending
     * policy, then emits empty bookmakers. If the remote flag is on, R is true and a session is
     * active, nothing happens.
     */
    private fun routeStartScreen() {
        val isRemoteEnabled = mainViewModel.isRemoteFlagEnabled()
        val sessionIsActive = sessionRepository.isSessionActive()
        if (isReturningUser() && !sessionIsActive) {
            navigateToDestination(
                OnboardingGetStartedFragment.getFirstRenderDirections(true),
                "WelcomeBackScreen",
                trackScreenLocally = true
            )

        } else if ((isRemoteEnabled.not() || isReturningUser().not())) {
            // Given the outer test, this holds exactly when the remote flag is off.
            if (!isRemoteEnabled || isReturningUser()) {
                val sessionActive = sessionRepository.isSessionActive()
                when {
                    // Signup opens only when onboarding is incomplete, no session is active and
                    // the user is on home; that branch returns before bookmakers are emitted.
                    !isOnboardingComplete() && !sessionActive && Navigation.findNavController(
                        this,
                        R.id.fragment_container
                    ).currentDestination?.id == R.id.home_fragment -> {
                        navigateToDestination(
                            SignupFragment.signUpAction(true),
                            "onboarding_signup"
                        )
                        return
                    }
                    !isOnboardingComplete() -> {
                        // With onboarding incomplete, a pending policy is marked accepted and the
                        // flow continues to the bookmakers emit; without a pending policy the
                        // method stops here.
                        if (policiesViewModel.isPolicyPending()) {
                            policiesViewModel.setPoliciesAccepted()
                        } else
                            return
                    }
                }
                // Reached when onboarding is complete, or when it is incomplete and a pending
                // policy was just accepted.
                bookmakersViewModel.emitEmptyBookmakers()
            } else
                navigateToDestination(
                    OnboardingGetStartedFragment.getFirstRenderDirections(),
                    "Onboarding_Welcome_Screen",
                    trackScreenLocally = true
                )
        }
    }

    public override fun onResume() {
        super.onResume()
        // The badge is refreshed on every resume, because the pending bets may have changed while
        // the activity was paused.
        updateJalvedorBadge()
        // Registered on every resume; openLinkOnceLoaded removes itself after the first state that
        // is not LOADING, so it acts once per registration.
        bookmakersViewModel.uiState.observe(this, openLinkOnceLoaded)
    }

    /**
     * A link can name a bookmaker, which the resolver looks up in the catalog that onCreate
     * started loading, so the link is opened once that load is no longer in progress. One
     * instance, so a resume while the load runs adds no second observer.
     */
    private val openLinkOnceLoaded = object : Observer<ViewState> {
        override fun onChanged(value: ViewState) {
            // Any other state, errors included, releases the link.
            if (value.type == ViewStateType.LOADING) return
            // Removed first, so this observer handles at most one state per registration.
            bookmakersViewModel.uiState.removeObserver(this)
            deepLinkProcessor.processIntent(intent)
            // Clearing the data keeps a later resume from opening the same link again.
            intent?.data = null
        }
    }

    private val navigationObserver = Observer<NavDirections> { this.navigateTo(it) }

    override fun onStart() {
        super.onStart()
        // Auto-login is checked on start only when the remote flag is off or isReturningUser is
        // true.
        if (!mainViewModel.isRemoteFlagEnabled() || isReturningUser())
            refreshBookmakerState()
        // The same observer instance is passed on every onStart, so it is registered only once.
        mainViewModel.navigation.observe(this, navigationObserver)
    }

    /**
     * Public entry point that resets the password manager state.
     */
    fun resetBookmakers() {
        passwordManagerViewModel.resetPasswordManager()
    }

    /**
     * Opens the same screen as the drawer's My Bets item, but without the Open_Bets_Access event.
     */
    fun openMyBets() {
        navigateToDestination(DraveNorContainerFragment.getDirections(), "Account_Bet_History")
    }

    fun openBookmakers() {
        navigateToDestination(
            BookmakersFragment.createDirections(),
            "Bookmakers"
        )
    }

    /**
     * Each category gets its SportSection static id, or its own id as an Int when the static id is
     * -1. For example, a category with no static id and id 42 becomes item 42 at order i + 1. Its
     * logo loads asynchronously and becomes the item's icon when it is ready.
     */
    private fun addSportMenuItems(categories: List<Category>, menu: Menu) {
        categories.forEachIndexed { i, category ->
            var id = SportSection.getStaticIdFromCategory(category)
            if (id == -1) {
                id = category.id.toInt()
            }
            menu.add(R.id.menu_bottom, id, i + 1, category.name)
            val imageTarget = MenuItemIconTarget(menu.findItem(id))
            TordetorApplication.getInstance()
                .imageService.loadIntoTarget(category.logo, imageTarget)
        }
    }

    /**
     * Returns the stats repository's isExpired; routeStartScreen and onBackPressed depend on it.
     */
    private fun isOnboardingComplete(): Boolean {
        return TordetorApplication.getInstance().repositoryFactory
            .userStatsRepository.isExpired()
    }

    private fun openExtremePushInbox() {
        PushConnector.mPushConnector.openInbox(this)
    }

    /**
     * Asks the view model to check for auto-login only while no auto-login dialog is showing.
     */
    private fun refreshBookmakerState() {
        when {
            // The view model starts no second run while one is in progress.
            isAutoLoginDialogDismissed() -> {
                passwordManagerViewModel.checkIfNeedToStartAutoLogin()
            }
        }
    }

    /**
     * Shows the number of pending bet ids on the jalvedor tab. A badge from an earlier call is
     * expected as the item's last child, with id notifications_badge_container, and is removed
     * first. With 3 pending ids the new badge reads "3". With 0, the old badge is removed and no
     * new one is added.
     */
    fun updateJalvedorBadge() {
        val cartSize = TordetorApplication.getInstance().repositoryFactory
            .selectedBetsRepository.getPendingIds().size
        // If the bar has no first child or the jalvedor tab is not found, nothing changes.
        val navigationView =
            bottomNavigationView.getChildAt(0) as BottomNavigationMenuView?
        val itemView = navigationView?.findViewById<View>(R.id.jalvedor_fragment)
        val itemContainer = itemView as BottomNavigationItemView?
        itemContainer?.also {
            val lastView = itemContainer.getChildAt(itemContainer.childCount - 1)
            if (lastView.id == R.id.notifications_badge_container) {
                itemContainer.removeViewAt(itemContainer.childCount - 1)
            }

            if (cartSize > 0) {
                // Inflated against the bar for layout parameters but not attached to it; the badge
                // is then added to the tab item.
                val badge = LayoutInflater.from(this)
                    .inflate(
                        R.layout.tab_notification_badge,
                        bottomNavigationView, false
                    )
                val badgeTextView: TextView = badge.findViewById(R.id.notifications_badge)
                badgeTextView.text = cartSize.toString()
                itemContainer.addView(badge)
            }
        }
    }

    /**
     * Scrolls the terms back to the top so an earlier reading position does not carry over, then
     * slides the panel up and shows the overlay.
     */
    fun showTermsAndConditions(terms: String) {
        setupTermsClickListeners()
        termsText.text = terms
        val scrollModule: ScrollViewWithMaxHeight = termsScroll
        scrollModule.smoothScrollTo(0, 0)
        termsAndCondition.startAnimation(slideUp)
        termsAndCondition.show()
        overlayView.show()
    }
}
