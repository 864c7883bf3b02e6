/*
 * Adds a shared navigation drawer and in-app update handling to activities that extend it.
 * onCreate injects dependencies, finds the navigation and update-banner views, wires the drawer
 * listeners and creates the two bookmaker adapters, then starts an update check and observes its
 * states. Drawer clicks are deferred: each handler stores a listener in pendingDrawerClick and
 * closes the drawer, and the drawer-closed callback runs that listener once and clears it. Opening
 * the drawer asks bookmakersViewModel for bookmakers and rebuilds the account section, choosing
 * between an accounts layout and a sign-up layout. Subclasses supply drawerLayout,
 * currentFragment, isLoggedIn and the menu item handler.
 */
package com.tordetor.app.ui.common

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.tordetor.app.R
import com.tordetor.app.common.AppUpdater
import com.tordetor.app.common.AppUpdater.UpdatePriority.MANDATORY
import com.tordetor.app.common.AppUpdater.UpdatePriority.OPTIONAL
import com.tordetor.app.common.AppUpdater.UpdateStatus.UPDATE_ACCEPTED
import com.tordetor.app.common.AppUpdater.UpdateStatus.UPDATE_AVAILABLE
import com.tordetor.app.common.AppUpdater.UpdateStatus.UPDATE_CANCELED
import com.tordetor.app.common.AppUpdater.UpdateStatus.UPDATE_DOWNLOAD_COMPLETE
import com.tordetor.app.common.AppUpdater.UpdateStatus.UPDATE_FAILED
import com.tordetor.app.common.AppUpdater.UpdateStatus.UPDATE_REJECTED
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.common.view.gone
import com.tordetor.app.ui.account.bookmakers.BookmakersFragment
import com.tordetor.app.ui.account.bookmakers.detail.BookmakerDetailFragment
import com.tordetor.app.ui.main.MainCallback
import com.tordetor.app.ui.views.bookmakers.BookieAdapter
import com.tordetor.app.ui.views.bookmakers.BookmakerAdapterListener
import com.tordetor.app.ui.views.bookmakers.BookmakerStatusAdapter
import com.tordetor.app.ui.web.WebFragment
import com.tordetor.app.utils.common.DialogUtils
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerLinkType
import app.analytics.AnalyticsTracker
import app.bet.model.MenuTitles
import app.markets.diffusion.BookmakersViewModel
import app.util.collection.isNotNullOrEmpty
import app.version.BookmakerLauncher
import app.viewmodel.ViewModelFactory
import ie.nordavex.extremepush.PushConnector
import dagger.android.AndroidInjection
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlin.system.exitProcess

/**
 * Base Activity which builds on top of BaseActivity and supports the navigation drawer. Needs an instance of
 * BookmakersViewModel to handle update of Bookmakers related drawer items
 *
 */

abstract class BaseNavigationActivity : BaseActivity(), MainCallback,
        BookmakerAdapterListener {

    /**
     * Set in onCreate from R.id.leftNavigationView and null before that; every use goes through a
     * safe call, so a layout without this view just skips the menu work.
     */
    var navigationView: NavigationView? = null
        private set
    /**
     * Update banner whose visibility and click action are set by updateBannerVisibility.
     */
    private var updateAvailableView: View? = null
    /**
     * Found in setupListeners; its action view holds the count_badge_text view that refreshBadge
     * fills.
     */
    private var inboxMenuItem: MenuItem? = null

    /**
     * The positive button finishes this activity, while the negative button gets a label but no
     * action. The activity is passed inside a WeakReference.
     */
    protected fun showExitDialog() {
        DialogUtils.showTextDialog(
                activity = WeakReference(this),
                isError = false,
                message = resourceUtils.getString(R.string.app_exit),
                positiveButtonText = resourceUtils.getString(R.string.app_ok),
                positiveAction = { this.finish() },
                negativeButtonText = resourceUtils.getString(R.string.app_cancel))
    }

    //---- Bookmakers -----
    private var verticalAdapter: BookieAdapter? = null
    /**
     * Both adapters are created in initAdapters during onCreate; until then the safe calls in
     * updateDrawerContent do nothing with them.
     */
    private var horizontalAdapter: BookmakerStatusAdapter? = null
    /**
     * Not assigned in this class, so it must be set before the drawer opens or updateDrawerContent
     * runs; otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var bookmakersViewModel: BookmakersViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Built in onCreate from resourceUtils and read for the login and logout menu titles.
     */
    protected lateinit var categoryName: MenuTitles

    protected abstract val isLoggedIn: Boolean
    protected abstract fun onNavigationItemSelected(menuItem: MenuItem): Boolean
    /**
     * Holds at most one deferred drawer action; a second click before the drawer finishes closing
     * replaces the first.
     */
    private var pendingDrawerClick: View.OnClickListener? = null

    /**
     * Rebuilds the drawer's account area from the view model's current data. The menu title, click
     * listeners and adapters are always set up, but the balance and list section changes only when
     * the selected bookmakers list is non-null.
     */
    fun updateDrawerContent() {
        val bookmakers = bookmakersViewModel.getSelectedBookmakers()?.bookmakers
        // Both the header and the horizontal adapter share this listener, which defers opening the
        // Bookmakers screen until the drawer has closed.
        val clickListener = View.OnClickListener {
            openDrawerWithClick(View.OnClickListener {
                openFragment(
                    BookmakersFragment.createMenuDirections(),
                    "Bookmakers"
                )
            })
        }
        /** Account **/
        val addBalance = drawerLayout?.findViewById<View>(R.id.balance)
        val loginButton = drawerLayout?.findViewById<TextView>(R.id.login)
        val firstBookmakerBalance = drawerLayout?.findViewById<View>(R.id.leftMenuHeaderView)
        val quantityAccounts = drawerLayout?.findViewById<TextView>(R.id.title)
        val totalBalance = drawerLayout?.findViewById<TextView>(R.id.detail)
        val titleBookmakers = drawerLayout?.findViewById<TextView>(R.id.bookmakers)
        val horizontalView = drawerLayout?.findViewById<RecyclerView>(R.id.bookmakers_account_horizontal_list)
        val verticalView = drawerLayout?.findViewById<RecyclerView>(R.id.bookmarkers_account_vertical_list)

        val itemList = if (isLoggedIn) categoryName.logout else categoryName.login
        navigationView?.menu?.findItem(R.id.navigation_login)?.title = itemList
        // Number of fixed-width items that fit in the list's measured width, using integer
        // division. Example: 600 px wide, item width 100 and margin 20 gives 600 / 120 = 5. Before
        // layout, measuredWidth is 0, so the result is 0.
        val maxElements = (horizontalView?.measuredWidth ?: 0) / (resources.getDimension(R.dimen.bookmaker_balance_width).toInt() + resources.getDimension(R.dimen.bookmaker_balance_margin_end).toInt())
        val width = resources.getDimension(R.dimen.text_margin).toInt()

        firstBookmakerBalance?.setOnClickListener { clickListener.onClick(it) }

        horizontalAdapter?.clickListener = clickListener

        // The adapters and layout managers are attached only on the first call, so later calls
        // reuse them and only push new data.
        if (horizontalView?.adapter == null) {
            horizontalView?.setHasFixedSize(true)
            horizontalView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            horizontalView?.adapter = horizontalAdapter
        }
        if (verticalView?.adapter == null) {
            verticalView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            verticalView?.adapter = verticalAdapter
        }
        // When this list has entries, the accounts layout is shown. Otherwise the full bookmakers
        // list is shown as sign-up options.
        val availableBookies = bookmakersViewModel.getAvailableBookmakers()
        if (bookmakers != null)
            if (availableBookies.isNotNullOrEmpty()) { //The user is logged in and has one or more bookie accounts
                loginButton?.visibility = View.GONE
                addBalance?.visibility = View.VISIBLE
                titleBookmakers?.setText(R.string.drawer_view_bookmakers)
                val balance: String
                val bookiesMsg: String
                // Falls back to 0 when the selection or its balance summary is null, and 0 selects
                // the generic texts in both branches below.
                val countBookies = bookmakersViewModel.getSelectedBookmakers()?.totalKnownBookmakersBalance?.accounts ?: 0
                if (countBookies == 0) {
                    balance = getString(R.string.bookmakers_your_accounts)
                } else {
                    balance = String.format(getString(R.string.bookmakers_total_balance), bookmakersViewModel.getSelectedBookmakers()?.totalKnownBookmakersBalance?.balances)
                }

                if (countBookies == 0) {
                    bookiesMsg = getString(R.string.bookmakers_login)
                } else {
                    // The count is passed twice: once to pick the plural form and once to fill the
                    // placeholder in the string.
                    bookiesMsg = resources.getQuantityString(R.plurals.bookmakers_accounts, countBookies, countBookies)
                }
                quantityAccounts?.text = balance
                totalBalance?.text = bookiesMsg

                verticalAdapter?.setBookies(availableBookies.toMutableList())

                val totalAccountBookies = availableBookies?.size ?: 0
                // Caps the horizontal list at what fits. For example, 7 accounts with maxElements
                // 5 gives 5, while 3 accounts gives 3.
                val finalCountAccount = if (maxElements > totalAccountBookies) totalAccountBookies else maxElements
                horizontalAdapter?.update(availableBookies, false, finalCountAccount)
                // One to four accounts are listed vertically, any other count horizontally
                val flip = if (totalAccountBookies in 1..4) 8 else 0
                horizontalView?.visibility = flip
                verticalView?.visibility = if (flip == 0) 8 else 0
            } else { // The user is not logged in / has no bookie accounts!
                // Applies the same cap to all bookmakers. This branch passes true to the adapter,
                // where the accounts branch passes false.
                val maxBookiesQuantity = if (maxElements > bookmakers.size) bookmakers.size else maxElements

                horizontalAdapter?.update(bookmakers, true, maxBookiesQuantity)
                addBalance?.visibility = View.GONE
                loginButton?.visibility = View.VISIBLE
                titleBookmakers?.setText(R.string.drawer_login_bookmakers)
                horizontalView?.visibility = View.VISIBLE
                verticalView?.gone()
            }
    }

    /**
     * If the drawer is open, it is closed with no pending action. Otherwise closeDrawer is called,
     * which opens it and refreshes the badge.
     */
    override fun onDismiss() {
        val drawerOpen =
                this.drawerLayout?.isDrawerOpen(Gravity.START)
        if (drawerOpen == true) {
            openDrawerWithClick(null)
        } else {
            closeDrawer()
        }
    }

    /**
     * Tracking and the deposit screen both run only after the drawer has closed.
     */
    override fun onBookmakerSelected(bookmaker: Bookmaker) {
        openDrawerWithClick(View.OnClickListener
        {
            AnalyticsTracker.trackBookmakerSelected(bookmaker.bookmakerCode)
            BookmakerPaymentNavigator.openDeposit(this, bookmaker)
        })
    }

    /**
     * Opens the bookmaker's detail screen, tagged with its code, after the drawer closes.
     */
    override fun onBookmakerClick(bookmaker: Bookmaker) {
        openDrawerWithClick(View.OnClickListener {
            val bookmakerDetailUri =
                    BookmakerDetailFragment.withdrawDirection(bookmaker.bookmakerCode)
            openFragment(
                bookmakerDetailUri,
                "Bookie_Screen_${bookmaker.bookmakerCode}")
        })
    }

    /**
     * When signupURL is null the drawer still closes, but nothing opens.
     */
    override fun onJoinHere(bookmaker: Bookmaker) {
        openDrawerWithClick(View.OnClickListener {
                bookmaker.signupURL?.let {
                    val navDirections = WebFragment.createArgs(bookmaker.bookmakerName, it)
                    openFragment(navDirections,"Bookmaker_Signup_Web" )
                }
            }
        )
    }

    /**
     * Opens the bookmaker login through BookmakerLauncher's extension, called with this activity
     * as receiver, after the drawer closes.
     */
    override fun onLogin(
            bookmakerLoginType: BookmakerLinkType,
            bookmakerName: String,
            bookmakerCode: String) {
        openDrawerWithClick(View.OnClickListener {
            with(BookmakerLauncher) {
                this@BaseNavigationActivity.openBookmakerLogin(bookmakerLoginType, bookmakerName, bookmakerCode)
            }
        })
    }

    /**
     * Does nothing when PushConnector.mPushConnector is null. Otherwise it asks the connector to
     * refresh, then reads the count 100 ms later on the current thread's looper. The badge is
     * shown only for a count above 0.
     */
    private fun refreshBadge() {
        PushConnector.mPushConnector?.let { pushConnector ->
            pushConnector.refreshInboxBadge()
            Handler().postDelayed({
                val count = pushConnector.getInboxBadge()
                inboxMenuItem?.actionView?.findViewById<TextView>(R.id.count_badge_text)?.let {
                    it.text = count.toString()
                    it.visibility = if (count > 0) View.VISIBLE else View.GONE
                }
            }, 100)
        }
    }

    // Closes the drawer; the listener runs once the drawer has closed
    open fun openDrawerWithClick(listener: View.OnClickListener?) {
        // The listener is stored before the drawer closes so that onDrawerClosed can find it.
        pendingDrawerClick = listener
        this.drawerLayout?.closeDrawer(Gravity.START)
    }

    // Opens the drawer and refreshes the inbox badge
    open fun closeDrawer() {
        this.drawerLayout?.openDrawer(Gravity.START)
        refreshBadge()
    }

    /**
     * Must run after navigationView is found in onCreate, or the menu and item listeners are never
     * attached.
     */
    private fun setupListeners() {
        navigationView?.menu?.let {
            inboxMenuItem = it.findItem(R.id.navigation_inbox)
            refreshBadge()
        }

        drawerLayout?.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {}
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
            override fun onDrawerClosed(drawerView: View) {
                // The action runs and is then set to null, so each deferred click fires once even
                // if the drawer closes again.
                synchronized(this) {
                    if (pendingDrawerClick != null) {
                        pendingDrawerClick?.onClick(drawerView)
                        pendingDrawerClick = null
                    }
                }
            }

            // Each time the drawer opens, bookmakers are requested and the account area is
            // rebuilt.
            override fun onDrawerOpened(drawerView: View) {
                bookmakersViewModel.getBookmakers()
                updateDrawerContent()
            }
        })

        navigationView?.setNavigationItemSelectedListener {
            onNavigationItemSelected(
                it
            )
        }
    }

    abstract val drawerLayout: DrawerLayout?

    protected abstract val currentFragment: Fragment?

    abstract fun refreshNavigation()

    @Inject
    lateinit var appUpdater: AppUpdater

    /**
     * Forwards the result to appUpdater before the normal activity handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        appUpdater.onActivityResult(requestCode, resultCode)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Injection happens before super.onCreate, as AndroidInjection requires, so injected fields
     * exist for the rest of setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        categoryName = MenuTitles(resourceUtils)
        navigationView = findViewById(R.id.leftNavigationView)
        updateAvailableView = findViewById(R.id.update_available_view)

        // The listeners use navigationView and drawerLayout, so this follows the view lookups
        // above.
        setupListeners()
        initAdapters()

        appUpdater.checkForUpdates(this)
        // The observer is tied to this activity's lifecycle, and null states are ignored.
        appUpdater.stateLiveData.observe(this, Observer { state -> state?.let{handleUpdateState(it)} })
    }

    private fun initAdapters() {
        horizontalAdapter = BookmakerStatusAdapter(TordetorApplication.getInstance().imageService)
        verticalAdapter = BookieAdapter(this, TordetorApplication.getInstance().imageService)
    }

    /**
     * Shows or hides the banner for every state first, then reacts to the specific status.
     */
    private fun handleUpdateState(state: AppUpdater.UpdateState) {
        updateBannerVisibility(state.status)
        val priority = state.priority
        // A missing version is reported as 0 in tracking.
        val version = state.version ?: 0
        when(state.status) {
            UPDATE_AVAILABLE -> trackingUtils.trackAppUpdateScreen(version)
            UPDATE_DOWNLOAD_COMPLETE -> showUpdateDownloadedDialog()
            // Tracks the accepted update only when a priority is known.
            UPDATE_ACCEPTED -> priority?.let {trackingUtils.trackUpdateNow(it.name, version)}
            UPDATE_FAILED -> showUpdateFailedDialog()
            // A canceled mandatory update starts a new check, while other cancels only leave the
            // banner visible.
            UPDATE_CANCELED ->
                if (priority == MANDATORY) appUpdater.checkForUpdates(this)
            // A skipped optional update is tracked. A rejected mandatory update finishes the
            // activity and ends the process with exit code 0.
            UPDATE_REJECTED -> {
                if (priority?.equals(OPTIONAL) == true) {
                    trackingUtils.trackSkipUpdate(priority.name, version)
                }
                if (priority == MANDATORY) {
                    this.finish()
                    exitProcess(0)
                }
            }
            else -> Unit
        }
    }

    /**
     * Restart calls completeUpdate, while Not Now closes the dialog without further action.
     */
    private fun showUpdateDownloadedDialog() {
        DialogUtils.showTextDialog(
                activity = WeakReference(this),
                isError = false,
                title = "Update downloaded!",
                message = "A new version of the app has been downloaded. Restart the app now to complete the update.",
                positiveButtonText = "Restart",
                positiveAction = { appUpdater.completeUpdate() },
                negativeButtonText = "Not Now",
                negativeAction = { })
    }

    /**
     * Try Again runs checkForUpdates with true as its second argument, the same call the banner
     * makes.
     */
    private fun showUpdateFailedDialog() {
        DialogUtils.showTextDialog(
                activity = WeakReference(this),
                isError = false,
                title = "Update failed",
                message = "The new version of the app could not be installed. Please check your internet connection and try again.",
                positiveButtonText = "Try Again",
                positiveAction = { appUpdater.checkForUpdates(this, true) },
                negativeButtonText = "Not Now",
                negativeAction = { })
    }

    /**
     * The banner shows for available, failed, canceled and rejected updates and hides for every
     * other status. Its click listener is set only while it is visible.
     */
    private fun updateBannerVisibility(status: AppUpdater.UpdateStatus) {
        val updateVisibility = if ((status == UPDATE_AVAILABLE) ||
            (status == UPDATE_FAILED) ||
            (status == UPDATE_CANCELED) ||
            (status == UPDATE_REJECTED))
            View.VISIBLE else View.GONE
        updateAvailableView?.visibility = updateVisibility
        if (updateVisibility == View.VISIBLE) {
            updateAvailableView?.setOnClickListener(View.OnClickListener {
                appUpdater.checkForUpdates(this, true)
            })
        }
        // If the visible fragment is an AppUpdateFragment, it is asked to refresh its own badge
        // after each update state.
        val fragment = currentFragment
        if (fragment is AppUpdateFragment) {
            fragment.refreshBadgeCount()
        }
    }
}
