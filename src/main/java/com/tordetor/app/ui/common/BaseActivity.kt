/*
 * Base for the app's screens. onCreate inflates the subclass layout and looks up the toolbar, the
 * jalvedor toast and the edge-case banner, and onDestroy undoes that setup. Every navigation
 * helper here goes through the open navigateToDestination. A single loading overlay is created on
 * demand, placed under the toolbar and removed again by hideLoading. The toolbar methods re-anchor
 * the fragment container with ConstraintSet, and Back is offered to a list of handlers before the
 * default behaviour runs.
 */
package com.tordetor.app.ui.common

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import com.google.android.material.navigation.NavigationView
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.common.view.EmojiHelper
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import app.image.loader.ImageLoader
import com.tordetor.app.ui.account.bookmakers.passwordmanager.PasswordManagerViewModel
import com.tordetor.app.ui.jalvedor.JalvedorToastView
import com.tordetor.app.ui.jalvedor.summary.JalvedorTotals
import com.tordetor.app.ui.common.edgecasebanner.EdgeCaseBannerUiModel
import com.tordetor.app.ui.football.detail.markets.EdgeCaseBannerViewNoPointing
import com.tordetor.app.ui.maintenance.MaintenanceFragment
import com.tordetor.app.ui.views.SearchView
import com.tordetor.app.ui.views.dialogs.LoadingView
import app.analytics.events.JalvedorEventTracker
import com.tordetor.app.utils.common.AppExecutors
import com.tordetor.app.utils.common.DialogUtils
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.CustomTabsLauncher
import app.permissions.PermissionHelper
import com.tordetor.domain.model.response.tordetor.market.Bet
import app.data.repository.BookmakerCatalog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

abstract class BaseActivity : AppCompatActivity(),
    JalvedorToastView.ButtonListener, CoroutineScope {
    /**
     * The getter reads coroutineScope on every access, so it works even though the scope is
     * declared on the next line. onDestroy cancels that scope, so coroutines launched on the
     * activity end with it.
     */
    override val coroutineContext: CoroutineContext get() = coroutineScope.coroutineContext
    private val coroutineScope = MainScope()

    /**
     * lateinit: the viewmodel must be assigned before checkIfNeedToShowPasswordManager or
     * resetPasswordManager is called, or an UninitializedPropertyAccessException is thrown.
     */
    protected lateinit var passwordManagerViewModel: PasswordManagerViewModel
    protected var screenName: String = ""


    /**
     * At most one overlay is referenced at a time; attachLoadingView replaces it and hideLoading
     * detaches it and sets it back to null.
     */
    private var loadingView: LoadingView? = null
    /**
     * Taken from the layout in onCreate, or built by showJalvedorToast when the layout has none.
     */
    private var jalvedorToast: JalvedorToastView? = null
    private var edgeCaseBanner: EdgeCaseBannerViewNoPointing? = null
    /**
     * Renaming the JVM getter avoids a signature clash with the explicit getToolbar() below;
     * Kotlin callers still read it as toolbar.
     */
    @get:JvmName("toolbarView")
    var toolbar: AppToolbar? = null
        private set

    /** The toolbar, under the names the screens also ask for it by. */
    fun getToolbar(): AppToolbar? = toolbar

    fun appToolbar(): AppToolbar? = toolbar

    // One shared instance, so that a pending hide can be removed again
    private val hideJalvedorAction = Runnable {
        hideJalvedorToast()
    }
    /**
     * Created lazily and bound to the looper of the thread that first uses it, the main thread
     * when called from showJalvedorToast.
     */
    private val hideJalvedorHandler: Handler by lazy { Handler() }


    /**
     * Passed to setContentView in onCreate. Views this class looks up in it (toolbar,
     * jalvedor_toast, edgeCaseBanner, contentLayout) may be absent, and the code then skips them.
     */
    protected abstract val layoutResId: Int

    protected val appExecutors: AppExecutors by lazy { AppExecutors() }

    protected val trackingUtils: JalvedorEventTracker by lazy { JalvedorEventTracker() }

    /**
     * Only used when showing the loading overlay.
     */
    private val bookmakersRepository: BookmakerCatalog by lazy {
        TordetorApplication.getInstance()
            .repositoryFactory.bookmakersRepository
    }
    private val imageService: ImageLoader by lazy {
        TordetorApplication.getInstance().imageService
    }

    protected val resourceUtils: AndroidResourceProvider by lazy {
        AndroidResourceProvider(applicationContext)
    }

    val webUtils: CustomTabsLauncher by lazy {
        CustomTabsLauncher(applicationContext, resourceUtils, trackingUtils)
    }

    private val permissionManager: PermissionHelper by lazy {
        PermissionHelper(this.resourceUtils)
    }



    /**
     * Asked in list order on Back; the first handler that returns true consumes the press.
     */
    private val backPressHandlers = mutableListOf<() -> Boolean>()



    /**
     * Open, so a subclass can supply the navigation. Every helper below and showMaintenance go
     * through it.
     */
    open fun navigateToDestination(
        direction: NavDirections,
        trackingName: String,
        trackScreenGlobally: Boolean = true,
        trackScreenLocally: Boolean = true,
        navOptions: NavOptions? = null,
        extras: Navigator.Extras? = null
    ): Boolean {
        return true
    }

    /**
     * The form the screens call: navigateToDestination, where clearBackStack first empties the back
     * stack, so Back cannot return to the screens left behind.
     */
    fun openFragment(
        direction: NavDirections,
        trackingName: String,
        clearBackStack: Boolean = false,
        navOptions: NavOptions? = null
    ) {
        // Only navOptions is forwarded, so screen tracking keeps its defaults and extras stay
        // null. When clearBackStack is true, any navOptions the caller passed are dropped in
        // favour of popping up to nav_graph inclusively.
        navigateToDestination(
            direction,
            trackingName,
            navOptions = if (clearBackStack) NavOptions.Builder().setPopUpTo(R.id.nav_graph, true).build() else navOptions
        )
    }

    /**
     * Same as openFragment, as are navigate, openNavigation and openScreen.
     */
    fun navigateTo(
        direction: NavDirections,
        trackingName: String,
        clearBackStack: Boolean = false,
        navOptions: NavOptions? = null
    ) = openFragment(direction, trackingName, clearBackStack, navOptions)

    fun navigate(
        direction: NavDirections,
        trackingName: String,
        clearBackStack: Boolean = false,
        navOptions: NavOptions? = null
    ) = openFragment(direction, trackingName, clearBackStack, navOptions)

    fun openNavigation(
        direction: NavDirections,
        trackingName: String,
        clearBackStack: Boolean = false,
        navOptions: NavOptions? = null
    ) = openFragment(direction, trackingName, clearBackStack, navOptions)

    fun openScreen(
        direction: NavDirections,
        trackingName: String,
        clearBackStack: Boolean = false,
        navOptions: NavOptions? = null
    ) = openFragment(direction, trackingName, clearBackStack, navOptions)

    /**
     * Does nothing while there is no toast view.
     */
    private fun setJalvedorToastVisible(visible: Boolean) {
        jalvedorToast?.run { if (visible) show() else gone() }
    }

    /**
     * Rebinding refreshes the totals. The earlier pending hide is removed before a new one is
     * posted, so the toast hides 3000 ms after the last call. For example, calls at t=0 and t=2000
     * hide it at t=5000, not t=3000.
     */
    private fun showJalvedorToast(totals: JalvedorTotals) {
        if (jalvedorToast == null) {
            jalvedorToast = JalvedorToastView(this);
            jalvedorToast?.buttonListener = this
        }
        jalvedorToast?.bind(totals);
        setJalvedorToastVisible(true)
        hideJalvedorHandler.apply {
            removeCallbacks(hideJalvedorAction)
            postDelayed(hideJalvedorAction, 3000)
        }
    }

    /**
     * Called with all defaults by onButtonClick and onBetsSelected.
     */
    abstract fun openJalvedorNavigation(
        navigationDirection: NavDirections? = null,
        navOptions: NavOptions? = null,
        newNavOptions: NavOptions? = null
    )

    /**
     * Below API 23 nothing changes. With CONTRAST, a dark background from DialogUtils.isDark gets
     * light icons and a light one gets dark icons.
     */
    fun setStatusBarIconsColor(
        color: Int,
        iconsColor: AppToolbar.TextAndIconsColor = AppToolbar.TextAndIconsColor.CONTRAST
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val isDarkColor = DialogUtils.isDark(color)
            when (iconsColor) {
                AppToolbar.TextAndIconsColor.WHITE -> setLightStatusBarIcons(true)
                AppToolbar.TextAndIconsColor.DARK -> setLightStatusBarIcons(false)
                AppToolbar.TextAndIconsColor.CONTRAST -> setLightStatusBarIcons(isDarkColor)
            }
        }
    }


    /**
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR makes the icons dark. Light icons therefore clear the bit
     * and dark icons set it, and all other visibility bits are kept.
     */
    private fun setLightStatusBarIcons(lightIcons: Boolean) {
        val systemUiVisibility = window.decorView.systemUiVisibility
        window.decorView.systemUiVisibility =
            if (lightIcons) systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            else systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    fun checkIfNeedToShowPasswordManager(mode: String? = null) {
        // Without a bookmaker code there is no bookmaker to offer saving a password for.
        mode?.let { passwordManagerViewModel.checkIfNeedToShowPasswordManager(it) }
    }

    /**
     * Returns the first child of android.R.id.content. Under a DrawerLayout it returns the first
     * child that is not a NavigationView, the drawer's main content. Returns null if content is
     * empty or the drawer holds only NavigationViews, and throws ClassCastException if the chosen
     * child is not a ViewGroup.
     */
    private fun findContentViewGroup(): ViewGroup? {
        val currentView: ViewGroup? = findViewById(android.R.id.content)

        if (currentView != null && currentView.childCount > 0) {
            val rootView = currentView.getChildAt(0)
            return if (rootView is DrawerLayout && rootView.childCount > 0) {
                //Specific solution for DrawerLayout
                (0 until rootView.childCount).firstOrNull {
                    rootView.getChildAt(it) !is NavigationView
                }?.let {
                    rootView.getChildAt(it) as ViewGroup
                }

            } else {
                rootView as ViewGroup
            }
        }

        return null
    }

    fun showMaintenance() {
        navigateToDestination(
            MaintenanceFragment.getDirections(),
            "Maintenance"
        )
    }

    /**
     * True when at least one activity matches with MATCH_DEFAULT_ONLY, which limits results to
     * activities that accept the default category.
     */
    fun canHandleIntent(ctx: Context, intent: Intent): Boolean {
        return ctx.packageManager.queryIntentActivities(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        ).size > 0
    }

    fun isLoadingShowing(): Boolean {
        return loadingView?.visibility == View.VISIBLE;
    }

    /**
     * The elevation is 20 dp converted with the system density and truncated. At density 2.75 that
     * is 55 px.
     */
    open fun applyToolbarElevation() {
        EmojiHelper.runOnSdk(Build.VERSION_CODES.LOLLIPOP) {
            val parent = findViewById<ConstraintLayout?>(R.id.contentLayout)


            if (parent != null) {
                if (toolbar?.parent is ViewGroup) {
                    val view = toolbar!!.parent as View

                    view.elevation =
                        (20 * Resources.getSystem().displayMetrics.density).toInt().toFloat()

                }

                if (toolbar?.parent is ViewGroup) {
                    val view = toolbar!!.parent as View
                    view.setOutlineProvider(null)
                }

                val set = ConstraintSet();
                set.clone(findViewById<ConstraintLayout>(R.id.contentLayout))
                val container = supportFragmentManager.findFragmentById(R.id.fragment_container)
                // Top-to-top: the fragment container starts at the toolbar layout's top, so
                // content runs beneath the toolbar. A missing container or toolbarLayout falls
                // back to id 0.
                set.connect(
                    container?.id ?: 0,
                    ConstraintSet.TOP,
                    findViewById<View>(R.id.toolbarLayout)?.id ?: 0,
                    ConstraintSet.TOP,
                    0
                )
                // The constraint set also forces the loading overlay to GONE, which works because
                // createLoadingView gives it this id.
                set.setVisibility(R.id.loadingView, ConstraintSet.GONE)
                set.applyTo(findViewById<ConstraintLayout>(R.id.contentLayout))
            }
        }
    }

    /**
     * Clears the toolbar's elevation. Only when the fragment view sits at top 0 does it re-anchor
     * the container below the toolbar layout, hide the loading overlay and paint the toolbar and
     * its parent with colorPrimary.
     */
    fun resetToolbarElevation() {
        EmojiHelper.runOnSdk(Build.VERSION_CODES.LOLLIPOP) {

            val parent = findViewById<ConstraintLayout?>(R.id.contentLayout)

            if (parent != null) {
                if (toolbar?.parent is ViewGroup) {
                    val view = toolbar!!.parent as View;
                    view.elevation = 0f
                }
                if (toolbar?.parent is ViewGroup) {
                    val view = toolbar!!.parent as View;
                    view.setOutlineProvider(null)
                }

                val container = supportFragmentManager.findFragmentById(R.id.fragment_container)
                if (container != null && container.view != null) {
                    if (container.view!!.top == 0) {
                        val set = ConstraintSet();
                        set.clone(findViewById<ConstraintLayout>(R.id.contentLayout))
                        // Top-to-bottom undoes the top-to-top link from applyToolbarElevation, so
                        // content starts under the toolbar again.
                        set.connect(
                            container.id,
                            ConstraintSet.TOP,
                            findViewById<View>(R.id.toolbarLayout)?.id ?: 0,
                            ConstraintSet.BOTTOM,
                            0
                        )
                        set.setVisibility(R.id.loadingView, ConstraintSet.GONE)
                        set.applyTo(findViewById<ConstraintLayout>(R.id.contentLayout))

                        val normalColor = ResourcesCompat.getColor(
                            resources,
                            R.color.colorPrimary,
                            theme
                        )

                        if (toolbar != null) {
                            toolbar!!.setBackgroundColor(normalColor)
                        }
                        if (toolbar?.parent is ViewGroup) {
                            val view = toolbar!!.parent as View
                            view.setBackgroundColor(normalColor)
                        }
                    }
                }
            }
        }
    }

    /**
     * The colour is only shown while the window draws its own system bar backgrounds, hence the
     * flag. Below API 21 nothing changes.
     */
    fun setStatusBarColor(color: Int) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            // let the window draw the system bar backgrounds:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // finally change the color
            window.statusBarColor = color
        }

    }


    /**
     * Calling it with no overlay does nothing. removeViewInLayout detaches without requesting a
     * new layout pass. Clearing the field makes the next show build a fresh view.
     */
    fun hideLoading() {
        loadingView?.reset()
        (loadingView?.parent as? ViewGroup)?.removeViewInLayout(loadingView)
        loadingView = null
    }

    /**
     * Needs a focused view for its window token; with no focus nothing happens.
     */
    fun hideKeyboard() {
        currentFocus?.let { focusedView ->
            val inputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(focusedView.applicationWindowToken, 0)
        }
    }

    fun hideEdgeCaseBanner() {
        edgeCaseBanner?.run { gone() }
    }

    /**
     * A pending timed hide may still run afterwards, but it only hides the toast again.
     */
    override fun onButtonClick() {
        jalvedorToast?.run { gone() }
        openJalvedorNavigation()
    }

    /**
     * viewToAdd must be a ViewGroup; createLoadingView casts it and adds the overlay into it.
     */
    open fun showLoading(viewToAdd: View) {
        attachLoadingView(viewToAdd)
    }

    fun showDefaultLoading() {
        hideKeyboard()
        attachLoadingView(null)
    }

    /**
     * True only if the toolbar holds an ActionMenuView with at least one child.
     */
    fun hasActionMenuItems(toolbar: Toolbar): Boolean {
        return (0 until toolbar.childCount).map {
            toolbar.getChildAt(it)
        }.any { it is ActionMenuView && it.childCount > 0 }
    }

    /**
     * Each-way additions show nothing here. Two or more bets show the toast. Zero or one bet opens
     * the jalvedor directly.
     */
    open fun onBetsSelected(selectedBets: List<Bet>, isAddBetForEachWayEvent: Boolean) {
        if (isAddBetForEachWayEvent) {
            return
        } else {
            if (selectedBets.size > 1) {
                showJalvedorToast(JalvedorTotals(selectedBets))
            } else {
                openJalvedorNavigation()
            }
        }
    }

    /**
     * An unknown resource id is ignored, and with no overlay showing the text goes nowhere.
     */
    fun setLoadingMessage(messageId: Int) {
        try {
            val message = resourceUtils.getString(messageId)
            loadingView?.setLoadingText(message)
        } catch (ignore: Resources.NotFoundException) {
        }
    }

    override fun onBackPressed() {
        for (handler in backPressHandlers) {
            if (handler()) {
                return
            }
        }

        super.onBackPressed()
    }

    /**
     * The application is told of this activity before the layout is set; onDestroy clears it
     * again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as? TordetorApplication)?.setCurrentActivity(this)
        //Hide keyboard when the screen is created
        hideKeyboard()
        setContentView(layoutResId)
        val container = findViewById<SearchView>(R.id.searchView)
        // Null when the layout has no R.id.toolbar, and setSupportActionBar then gets null.
        toolbar = findViewById<AppToolbar?>(R.id.toolbar)?.apply {
            setResourceUtils(this@BaseActivity.resourceUtils)
        }
        setSupportActionBar(toolbar)
        // findViewById gives null when the id is absent, which leaves the toast to be created on
        // demand.
        jalvedorToast = findViewById(R.id.jalvedor_toast)
        edgeCaseBanner = findViewById(R.id.edgeCaseBanner)
        findViewById<View?>(R.id.navigation_home_layout)
        jalvedorToast?.buttonListener = this
    }

    /**
     * The overlay is removed and the timed hide cancelled before the scope is cancelled and the
     * activity unregistered, so no posted hide runs after destruction.
     */
    public override fun onDestroy() {
        hideLoading()
        hideJalvedorHandler.removeCallbacks(hideJalvedorAction)
        coroutineScope.cancel()
        (application as? TordetorApplication)?.clearCurrentActivity(this)
        super.onDestroy()
    }

    override fun onStop() {
        hideKeyboard()
        super.onStop()
    }

    /** Pops the back stack down to the navigation graph's start screen. */
    fun goBackToRoot() {
        // Throws IllegalStateException if no NavHost is found at fragment_container. Passing false
        // keeps the start destination on the stack.
        val navController = Navigation.findNavController(this, R.id.fragment_container)
        navController.popBackStack(navController.graph.startDestination, false)
    }

    fun resetPasswordManager() {
        passwordManagerViewModel.resetPasswordManager()
    }

    /**
     * The colour is resolved on the calling thread, and the view work runs on the main executor.
     */
    fun tintToolbarIcons(toolbarView: Toolbar, id: Int) {
        val color = resourceUtils.getColor(id)
        appExecutors.mainExecutor.execute {
            // MULTIPLY multiplies each drawable pixel by the colour, so white icons take the
            // colour and black ones stay black.
            val colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
            for (i in 0 until toolbarView.childCount) {
                val view = toolbarView.getChildAt(i)
                if (view is ActionMenuView) {
                    (0 until view.childCount).map {
                        view.getChildAt(it)
                    }.filterIsInstance(ActionMenuItemView::class.java).forEach { itemView ->
                        val compoundDrawables = itemView.compoundDrawables
                        for (index in compoundDrawables.indices) {
                            itemView.apply {
                                setTextColor(color)
                                this.post {
                                    itemView.compoundDrawables[index]?.colorFilter = colorFilter
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * The banner is created when the layout had none, and a null model is passed through to bind
     * unchanged.
     */
    open fun showEdgeCaseBanner(uiModel: EdgeCaseBannerUiModel?) {
        if (edgeCaseBanner == null) {
            edgeCaseBanner = EdgeCaseBannerViewNoPointing(this)
        }
        edgeCaseBanner?.bind(uiModel)
    }

    open fun showToast(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showError(messageId: Int) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
    }

    /**
     * The id lets the ConstraintSet calls in the toolbar methods address this overlay.
     */
    private fun createLoadingView(view: View?): LoadingView {
        val ld = LoadingView(this, null)
        ld.id = R.id.loadingView
        val params: ViewGroup.MarginLayoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // add margin to loading view to place it just under toolbar
        findViewById<AppToolbar>(R.id.toolbar)?.let { toolbar ->
            val attrs = theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
            // The top margin is the theme's actionBarSize, or 0 if the attribute is missing. It is
            // applied only when the layout has a toolbar, so the overlay starts below it.
            val margin = attrs.getDimension(0, 0f).toInt()
            attrs.recycle()
            params.setMargins(0, margin, 0, 0)
        }
        ld.layoutParams = params
        view?.let {
            (it as ViewGroup).addView(ld)
        } ?: run {
            // With no view given, the overlay joins the content group. If none is found it is
            // returned without a parent.
            findContentViewGroup()?.addView(ld)
        }
        return ld
    }

    /**
     * The previous overlay is reset before the field is replaced. The new one is shown with the
     * bookmaker catalog and executors.
     */
    private fun attachLoadingView(viewToReplace: View?) {
        loadingView?.reset()
        loadingView = createLoadingView(viewToReplace)
        loadingView!!.show(bookmakersRepository, appExecutors)
    }


    fun showKeyboardFor(editText: EditText) {
        editText.isFocusableInTouchMode = true
        // The caret is moved to the end only when focus is newly taken, so an already focused
        // field keeps its selection.
        if (!editText.hasFocus()) {
            //Move the cursor at the end
            editText.setSelection(editText.text.length)
            editText.requestFocus()
        }

        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)

    }

    /**
     * Open, and also what the timed hide posted by showJalvedorToast calls.
     */
    open fun hideJalvedorToast() {
        setJalvedorToastVisible(false)
    }
}
