/*
 * Shows one recommended tip article and lets the user pick its bets. onViewCreated reads the
 * navigation arguments, starts observing TipViewModel state and asks the view model to load the
 * tip. handleViewState then moves between the loading overlay, the bound article and the error,
 * maintenance or app-store paths. Once a tip is bound, a TipsAdapter lists its bets and calls back
 * through SelectedBetsListener. Two stacked toolbar views, one solid and one gradient, are
 * cross-faded by scroll position, and toolbarAnimator keeps fades from overlapping. The firstLoad
 * flag keeps the article analytics to one send per fragment instance, even when the tip is loaded
 * again.
 */
package com.tordetor.app.ui.tipsandtrends.tip

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.ChangeImageTransform
import androidx.transition.ChangeTransform
import androidx.transition.Fade
import androidx.transition.TransitionSet
import com.google.android.flexbox.FlexboxLayout
import com.tordetor.app.R
import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import com.tordetor.app.common.view.ErrorUtils
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import app.navigation.actions.GlobalNavDirections
import com.tordetor.app.ui.account.bookmakers.events.BookmakersEventSupportDialogFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.main.MainActivity
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import app.version.BookmakerLauncher
import app.analytics.events.JalvedorEventTracker
import com.tordetor.data.error.ApiErrorException
import com.tordetor.data.error.MaintenanceException
import app.model.CategoryGroup
import app.model.OddsFormat
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.MarketType
import app.bet.recommended.RecommendedTipDetails
import app.data.repository.BetSettingsRepository
import app.text.DateUtils as DateFormatter
import app.text.event.AnalyticsEvent
import javax.inject.Inject

/**
 * Declared open so it can be subclassed. As the SelectedBetsListener, it gives the adapter the
 * selected ids and the odds format, both read from the view model each time they are asked for.
 */
open class TipFragment : BaseFragment(), SelectedBetsListener {

    companion object {
        /**
         * carouselPosition changes behaviour later on. Any value of zero or more sends
         * article-opened tracking, and exactly -1 lets an API error whose isErrorCode450 is true
         * open the app store.
         */
        fun tipDestination(id: Long, tipArticleName: String, carouselPosition: Int): NavDirections =
            GlobalNavDirections.actionGlobalTipFragment(id, tipArticleName, carouselPosition)
    }

    @Inject
    lateinit var remoteConfigRepository: BetSettingsRepository

    /**
     * Created on first access and scoped to this fragment, so the same TipViewModel and its state
     * survive as long as the fragment does.
     */
    private val viewModel: TipViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(TipViewModel::class.java)
    }
    /**
     * Stays null until the first COMPLETED state, so the refresh in onResume does nothing before a
     * tip has been shown.
     */
    private var adapter: TipsAdapter? = null
    private var carouselPosition: Int = 0
    /**
     * Holds the fade that was started last; animateToolbar ignores new scroll positions while it
     * is still running.
     */
    private var toolbarAnimator: ObjectAnimator? = null

    /**
     * Starts true and is cleared after the first tip is shown, so a retry or a session reload does
     * not send the tracking again.
     */
    private var firstLoad = true

    /**
     * Runs once scrolling has settled. Scroll events that arrive during a running fade are
     * dropped, so without this second check the toolbar could stay in the state that fits an
     * earlier position.
     */
    private val scrollRunnable = Runnable {
        val scrollView = view?.findViewById<NestedScrollView>(R.id.tipContainer)
        scrollView?.let { animateToolbar(it.scrollY) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The shared-element enter and return sets are the same: bounds, transform and
        // image-matrix changes over 300 ms.
        val enterSharedElementSet = TransitionSet()
        enterSharedElementSet.addTransition(ChangeBounds())
        enterSharedElementSet.addTransition(ChangeTransform())
        enterSharedElementSet.addTransition(ChangeImageTransform())
        enterSharedElementSet.setDuration(300)
        sharedElementEnterTransition = enterSharedElementSet


        val returnSharedElementSet = TransitionSet()
        returnSharedElementSet.addTransition(ChangeBounds())
        returnSharedElementSet.addTransition(ChangeTransform())
        returnSharedElementSet.addTransition(ChangeImageTransform())
        returnSharedElementSet.setDuration(300)
        sharedElementReturnTransition = returnSharedElementSet

        // Plain fades of the same 300 ms are used when the whole fragment enters or exits.
        val exitTransition = Fade(Fade.OUT)
        exitTransition.duration = 300
        this.exitTransition = exitTransition

        val enterTransition = Fade(Fade.IN)
        enterTransition.duration = 300
        this.enterTransition = enterTransition
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The result of the superclass call is discarded and only this layout is returned.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_tip, container, false)
    }

    override fun onResume() {
        super.onResume()
        adapter?.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        configureToolbar()

        // Observing with viewLifecycleOwner detaches the observer when the view is destroyed. It
        // is registered before loadTip so the first LOADING state is handled.
        viewModel.state.observe(viewLifecycleOwner, Observer { handleViewState(it) })

        // With no arguments no tip is loaded, and carouselPosition stays at 0.
        arguments?.let {
            val args = TipFragmentArgs.fromBundle(it)
            carouselPosition = args.carouselPosition
            viewModel.loadTip(args.tipId)
        }

        // Runs after configureToolbar, so the solid toolbar is already fully visible when it is
        // resized and coloured.
        applyTransparentToolbar()
    }

    override val marketTypeIds: List<Long> get() = viewModel.selectedBetIds

    private fun configureToolbar() {
        (activity as? BaseActivity)?.apply {
            toolbar?.updateSingleTitleRes(R.string.tip_title)
            toolbar?.setNavIconAsHamburger(activity)
        }

        // Retry uses the loadTip overload with no arguments, just as onSessionResume does.
        requireView().findViewById<AppMediumButton>(R.id.tip_error_button).setOnClickListener {
            viewModel.loadTip()
        }

        // Each scroll event updates the toolbar at once and restarts a 200 ms timer. Because the
        // pending runnable is removed first, only the last event schedules one. For example, with
        // events at 0, 50 and 120 ms the runnable runs once, at 320 ms.
        requireView().findViewById<NestedScrollView>(R.id.tipContainer)
            .setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                    view: NestedScrollView?,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    animateToolbar(scrollY)
                    view?.let {
                        it.removeCallbacks(scrollRunnable)
                        it.postDelayed(scrollRunnable, 200)
                    }
                }
            })

        // The toolbar starts solid because there is no image behind it yet.
        setToolbarAlpha(true)
    }

    // region Tip section

    private fun showTipDetails(recommendedTip: RecommendedTipDetails) {
        // With content present, the gradient toolbar sits over the header image until the user
        // scrolls.
        setToolbarAlpha(false)
        bindTipDetails(recommendedTip)
        setupBetsAdapter(recommendedTip)
        if (firstLoad) {
            firstLoad = false
            viewModel.trackArticleView(recommendedTip.title)
            sendTipDetailsAnalytics(recommendedTip)
            // A negative carouselPosition skips this tracking, but the article view and screen
            // event above are still sent.
            if (carouselPosition >= 0) {
                viewModel.trackArticleOpened(recommendedTip, carouselPosition)
            }
        }
    }

    private fun sendTipDetailsAnalytics(recommendedTip: RecommendedTipDetails) {
        val params = HashMap<String, String>()

        // Uses the first tip's first category group. When there are no tips, no ids, or no name is
        // found, an empty string is sent.
        val categoryGroupId = recommendedTip.tips?.firstOrNull()?.categoryGroupIds?.firstOrNull()
        val categoryGroupName =
            CategoryGroup.getCategoryGroupNameFromCategoryGroupId(categoryGroupId)

        params["categoryGroupName"] = categoryGroupName ?: ""
        params["Tipster"] = recommendedTip.tipsterName

        val event = ScreenEvent("Tip_Details", null, params)

        AnalyticsTracker.trackScreen(event)
    }

    private fun bindTipDetails(recommendedTip: RecommendedTipDetails) {
        val formatter = DateFormatter

        // The date is parsed from lastUpdated and then shown as day, month and year.
        val tipDate = formatter.parseDate(recommendedTip.lastUpdated)

        val napLozenge = requireView().findViewById<AppMediumTextView>(R.id.tipArticleNAPLozenge)
        // INVISIBLE rather than GONE, so the lozenge keeps its space and the layout does not
        // shift.
        napLozenge.visibility = if (recommendedTip.nap) View.VISIBLE else View.INVISIBLE

        val tipTitleTextView = requireView().findViewById<AppBoldTextView>(R.id.tipTitleText)
        tipTitleTextView.text = recommendedTip.title

        val tipsterNameTextView = requireView().findViewById<AppBoldTextView>(R.id.tipsterNameText)
        tipsterNameTextView.text = recommendedTip.tipsterInfo.name

        // Tipsters with a profile get the highlight colour. Only their name can become a link,
        // further down.
        val nameTextColor =
            if (recommendedTip.tipsterHasProfile) R.color.aquaGreen else R.color.dark
        tipsterNameTextView.setTextColor(
            ResourcesCompat.getColor(
                resources,
                nameTextColor,
                activity?.theme
            )
        )

        val tipDateTextView = requireView().findViewById<AppRegularTextView>(R.id.tipDateText)
        tipDateTextView.text = formatter.formatDayMonthYear(tipDate)

        val tipsterImageUrl = recommendedTip.tipsterInfo.imgUrl

        val points = recommendedTip.tipsterInfo.profitAndLoss
        // The profit and loss row is shown only when the value is present; this method never hides
        // it.
        if (points != null) {
            val plRowLayout = requireView().findViewById<LinearLayout>(R.id.profitLossLayout)
            plRowLayout.show()

            val pointsTextView = requireView().findViewById<AppBoldTextView>(R.id.pointsText)
            pointsTextView.text = points
        }

        if (tipsterImageUrl != null) {
            val url = "https://static.example/content/$tipsterImageUrl"
            val tipsterLogoImageView =
                requireView().findViewById<ImageView>(R.id.tipTipsterLogo)
            // Two density-independent pixels in physical pixels from the system density, for
            // example 6 px at density 3. It is used as the circle margin and, on some API levels,
            // as the elevation.
            val margin = Resources.getSystem().displayMetrics.density * 2

            imageService.loadCircled(url, tipsterLogoImageView, margin)

            // This covers API 21 up to and including 27. The card elevation is set to the margin
            // rounded down to whole pixels.
            if (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP until Build.VERSION_CODES.P) {
                val tipsterLogoWrapper = requireView().findViewById<CardView>(R.id.tipsterLogoWrapper)
                tipsterLogoWrapper.elevation = margin.toInt().toFloat()
            }
        } else {
            // With no tipster image the logo card is removed, and the info block gets a 16 dp
            // start margin instead, for example 48 px at density 3.
            val tipsterLogoWrapper = requireView().findViewById<CardView>(R.id.tipsterLogoWrapper)
            tipsterLogoWrapper.gone()
            val flexBoxLayout = requireView().findViewById<FlexboxLayout>(R.id.tipsterInfoFlexboxLayout)
            val params = flexBoxLayout.layoutParams as? ConstraintLayout.LayoutParams
            params?.apply {
                marginStart = (16 * Resources.getSystem().displayMetrics.density).toInt()
            }
            flexBoxLayout.layoutParams = params
        }

        // if tipster had profile, make the name a link to it, only if boosted enabled
        if (recommendedTip.tipsterHasProfile) {
            // The click listener is added only when the tipster has a profile and boost is
            // available. It records the click before it navigates.
            if (remoteConfigRepository.isBoostAvailable()) {
                val articleTipsterContainer = requireView().findViewById<ConstraintLayout>(R.id.article_tipster_constraint_layout)
                articleTipsterContainer.setOnClickListener {
                    AnalyticsTracker.trackEvent(
                        AnalyticsEvent("tipster_clicks", recommendedTip.tipsterInfo.name)
                    )
                    openTipsterProfile(recommendedTip.tipsterInfo.id, recommendedTip.tipsterInfo.name)
                }
            }
        }
        // The article image is loaded every time, whether or not a tipster image exists.
        val imageUrl = "https://static.example/content/${recommendedTip.imageURL}"
        val tipImageView = requireView().findViewById<ImageView>(R.id.tipImageView)
        imageService.loadUrl(imageUrl, tipImageView)
    }

    /**
     * Navigates through the host activity and passes a tag built from the tipster name. Nothing
     * happens if the activity is not a BaseActivity.
     */
    private fun openTipsterProfile(tipsterId: Long, tipsterName: String) {
        (activity as? BaseActivity)?.navigateToDestination(
            GlobalNavDirections.actionGlobalTipsterDetailFragment(tipsterId, tipsterName),
            "Tipsters_$tipsterName"
        )
    }

    /**
     * A null state is ignored.
     */
    private fun handleViewState(viewState: ViewState?) {
        viewState?.let {
            when (it.type) {
                ViewStateType.LOADING -> {
                    // showContent runs before the overlay appears, so a retry from the error
                    // screen hides the error view and shows the scroll container again.
                    showContent()
                    showLoading()
                }
                ViewStateType.COMPLETED -> {
                    hideLoading()
                    // The cast assumes that a COMPLETED state always carries
                    // RecommendedTipDetails.
                    showTipDetails(viewState.data as RecommendedTipDetails)
                }
                ViewStateType.ERROR -> {
                    hideLoading()

                    when {
                        // specific error handling for maintenance errors
                        (it.error is MaintenanceException) -> {
                            // A maintenance error is handed to the toolbar host, and the error
                            // view is not shown.
                            toolbarHost?.showMaintenance()
                        }
                        isAppUpdateError(it.error) -> {
                            BookmakerLauncher.openAppStore(activity)
                        }
                        else -> {
                            // default error message
                            showErrorMessage()
                        }
                    }
                }
            }
        }
    }

    /**
     * Evaluation stops at the first false test, so the cast to ApiErrorException runs only after
     * ErrorUtils.isApiError has accepted the error. The position must be exactly -1.
     */
    private fun isAppUpdateError(error: Throwable?): Boolean =
        carouselPosition == -1 && error != null && ErrorUtils.isApiError(error) &&
                (error as ApiErrorException).isErrorCode450()

    // endregion

    // region Bets section

    private fun setupBetsAdapter(recommendedTip: RecommendedTipDetails) {
        // A new adapter is built for each COMPLETED state. It receives this fragment as listener,
        // a callback that opens the bookmakers dialog, and the view model's preference lookup.
        adapter = TipsAdapter(recommendedTip, this, { showBookmakersDialog(it) },
            viewModel::isBookmakerPreferred
        )
        requireView().findViewById<RecyclerView>(R.id.tipBetRecyclerView).apply {
            adapter = this@TipFragment.adapter
            layoutManager = LinearLayoutManager(this@TipFragment.context, RecyclerView.VERTICAL, false)
        }
    }

    /**
     * Selection is read before openJalveDor, and the opposite value is passed to it. A bet-added
     * event is tracked, with the market type taken from typeId, only when the bet was already
     * selected at that moment.
     */
    override fun onBetMarketSelected(bet: Bet, typeId: Long?) {
        val betSelected = viewModel.isBetSelected(bet)
        openJalveDor(viewModel.selectedBets, !betSelected)

        if (betSelected) {
            val marketType = MarketType.getMarketTypeFromTypeId(typeId)
            JalvedorEventTracker.trackBetAdded(bet, "Tip_Article", "", marketType)
        }
    }

    private fun showBookmakersDialog(bookmakers: List<String>) {
        val dialogFactory = BookmakersEventSupportDialogFragment
        val dialogFragment = dialogFactory.newInstance(bookmakers)
        // Shown with the child fragment manager, so the dialog belongs to this fragment.
        dialogFragment.show(childFragmentManager, dialogFactory.getTag())
    }

    /**
     * Read from the view model each time the adapter asks, so rows follow the current odds format.
     */
    override val marketSelection: OddsFormat
        get() = viewModel.oddsFormat

    // endregion

    // region UI Helpers


    private fun setToolbarAlpha(solid: Boolean) {
        // The two views always take opposite alphas: solid gives the solid view 1 and the gradient
        // 0, and the reverse otherwise.
        val solidToolbar = requireView().findViewById<View>(R.id.solidToolbar)
        solidToolbar.alpha = if (solid) 1f else 0f
        val toolbar = requireView().findViewById<View>(R.id.gradientToolbar)
        toolbar.alpha = if (solid) 0f else 1f
    }

    private fun applyTransparentToolbar() {
        // Below Lollipop the activity toolbar keeps its own background and the solid view keeps
        // its size.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }

        val appBarLayout = activity?.findViewById<View>(R.id.toolbarLayout)
        if (appBarLayout == null) {
            return
        }

        // Clearing the activity toolbar and its parent lets this fragment's own solid and gradient
        // views show through behind it.
        toolbarHost?.toolbar?.setBackgroundColor(Color.TRANSPARENT)
        (toolbarHost?.toolbar?.parent as? View)?.setBackgroundColor(Color.TRANSPARENT)

        toolbarHost?.applyToolbarElevation()

        val typedValue = TypedValue()
        // If the action bar size attribute cannot be resolved, the solid view keeps its layout
        // height and colour.
        if (activity?.theme?.resolveAttribute(
                android.R.attr.actionBarSize,
                typedValue,
                true
            ) != true
        ) {
            return
        }

        val actionBarSize = TypedValue.complexToDimensionPixelSize(
            typedValue.data,
            resources.displayMetrics
        )

        val solidToolbar = requireView().findViewById<View>(R.id.solidToolbar)

        // The status bar inset is added so the solid view reaches behind it. For example, 56 dp at
        // density 3 is 168 px, plus a 72 px inset gives 240 px. The inset is 0 outside
        // MainActivity.
        val topInset = (activity as? MainActivity)?.windowInsets?.systemWindowInsetTop ?: 0

        solidToolbar.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            actionBarSize + topInset
        )

        solidToolbar.setBackgroundColor(
            ResourcesCompat.getColor(
                resources,
                R.color.colorPrimary,
                activity?.theme
            )
        )
    }

    private fun animateToolbar(scrollY: Int) {
        // A new fade is not started while one is still running; the delayed scrollRunnable catches
        // the final position.
        if (toolbarAnimator != null && toolbarAnimator!!.isRunning) {
            return
        }

        // Guards the delayed runnable and the scroll callbacks, which can fire after the view is
        // gone.
        if (isDetached || view == null) {
            return
        }

        val tipImageView = requireView().findViewById<ImageView>(R.id.tipImageView)
        val imageViewHeight = tipImageView.height
        val solidToolbar = requireView().findViewById<View>(R.id.solidToolbar)
        val solidToolbarHeight = solidToolbar.height
        val margin = Resources.getSystem().displayMetrics.density * 48

        // The solid toolbar fades in once the scroll nears the bottom of the image. For example,
        // with a 720 px image, a 240 px toolbar and density 3, the 48 dp margin is 144 px, so the
        // switch happens at scrollY 336.
        if (scrollY >= imageViewHeight - (solidToolbarHeight + margin.toInt())) {
            val anim = ObjectAnimator.ofFloat(solidToolbar, View.ALPHA, 1f)
            anim.duration = 200;
            // On each frame the gradient alpha is set to one minus the solid alpha, so the two
            // cross-fade.
            anim.addUpdateListener { animation ->
                val toolbar = view?.findViewById<View>(R.id.gradientToolbar)
                toolbar?.alpha = 1f - animation.animatedValue as Float
            }
            anim.start()
            toolbarAnimator = anim
        } else {
            // Fading back out sets the gradient to fully visible as soon as the animation starts,
            // so the image edge stays covered while the solid view disappears.
            val anim = ObjectAnimator.ofFloat(solidToolbar, View.ALPHA, 0f)
            anim.duration = 200;
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {

                }

                override fun onAnimationEnd(animator: Animator) {

                }

                override fun onAnimationStart(animator: Animator) {
                    val toolbar = view?.findViewById<View>(R.id.gradientToolbar)
                    toolbar?.alpha = 1f
                }

                override fun onAnimationCancel(animator: Animator) {

                }
            })
            anim.start()
            toolbarAnimator = anim
        }
    }

    /**
     * Public so the LOADING state can restore the scroll content after an error.
     */
    fun showContent() {
        val scrollView = requireView().findViewById<NestedScrollView>(R.id.tipContainer)
        scrollView.visibility = View.VISIBLE

        val errorMessage = requireView().findViewById<View>(R.id.tipFragmentErrorMessage)
        errorMessage.visibility = View.GONE
    }

    /**
     * A resumed session loads the tip again with the no-argument overload. firstLoad keeps its
     * tracking from running a second time.
     */
    override fun onSessionResume() {
        viewModel.loadTip()
    }

    /**
     * The fragment's own overlay and the base class progress are shown together, and hideLoading
     * clears both.
     */
    override fun showLoading() {
        val loader = requireView().findViewById<View>(R.id.loadingOverlay)
        loader.show()
        super.showProgress()
    }

    override fun hideLoading() {
        val loader = requireView().findViewById<View>(R.id.loadingOverlay)
        loader.gone()
        super.hideProgress()
    }

    fun showErrorMessage() {
        val scrollView = requireView().findViewById<NestedScrollView>(R.id.tipContainer)
        scrollView.visibility = View.GONE

        val errorMessage = requireView().findViewById<View>(R.id.tipFragmentErrorMessage)
        errorMessage.visibility = View.VISIBLE

        // No image is shown behind the toolbar on the error screen, so it goes back to solid.
        setToolbarAlpha(true)
    }

    // endregion
}
