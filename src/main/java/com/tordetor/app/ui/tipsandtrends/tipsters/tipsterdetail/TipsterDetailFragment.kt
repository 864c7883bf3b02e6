/*
 * Shows one tipster's profile screen, reading the tipster id and name from navigation arguments
 * and asking TipsterProfileViewModel to load the profile each time the fragment resumes. ViewState
 * updates from that model switch the screen between the loading view, the header, tabs and pager,
 * and the no-connection view. On success the tipster is bound to the header, and its tips and
 * biography go into a TipsterTipsViewModel scoped to the activity, which the pager's pages share.
 * That shared model reports a chosen tip or bet selection back, and this fragment turns these into
 * navigation to a tip article or a hand-off to MainActivity.
 */
package com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail

import android.os.Build
import android.os.Bundle
import android.content.res.Resources
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.bold
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.tordetor.app.R
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import app.analytics.AnalyticsTracker
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.main.MainActivity
import com.tordetor.app.ui.tipsandtrends.tip.TipFragment
import com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.adapter.TipsterPagerAdapter
import com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.adapter.TipsterTipsViewModel
import com.tordetor.data.TipsterRepositoryImpl
import app.text.event.AnalyticsEvent
import app.model.Tipster
import app.model.TipsterTip
import com.tordetor.domain.model.response.tordetor.market.Bet
import kotlinx.android.synthetic.main.fragment_tipster_detail.*

class TipsterDetailFragment : BaseFragment() {

    private lateinit var tipsterDetailViewModel: TipsterProfileViewModel

    var tipsterId = 0L
        private set
    var tipsterName = ""
        private set
    // Becomes true on the first successful load. A later server error then only shows a message
    // and keeps the bound content, instead of swapping to the no-connection view.
    private var dataLoaded = false
    private lateinit var pagerAdapter: TipsterPagerAdapter

    // Shared with the tab pages through the activity's view model store
    private val tipsterSharedViewModel: TipsterTipsViewModel by activityViewModels { viewModelFactory }

    // Acts only on API 21 and above, and only when the host activity has a view with id
    // rootLayout. The toolbar, its parent and the status bar are all set transparent.
    private fun makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val root = activity?.findViewById<ConstraintLayout>(R.id.rootLayout)
            if (root != null) {
                toolbarHost?.toolbar?.setBackgroundColor(Color.TRANSPARENT)
                (toolbarHost?.toolbar?.parent as? View)?.setBackgroundColor(Color.TRANSPARENT)
                toolbarHost?.setStatusBarColor(Color.TRANSPARENT)
                toolbarHost?.applyToolbarElevation()
            }
        }
    }

    private fun openTipArticle(tip: TipsterTip) {
        // Navigation is queued on the view and runs after the current observer callback returns.
        // If the view is already gone, nothing is queued. The article opens with index 0.
        view?.post {
            (activity as? BaseActivity)?.navigateTo(
                TipFragment.tipDestination(tip.tipArticleId, tip.title, 0),
                "Tip_Article"
            )
        }
    }

    private fun bindTipster(tipster: Tipster) {

        tipster_name.text = tipster.name

        // Builds "<sport label> <sport>  <profit label> <profit>", with the two values in bold and
        // two spaces between the pairs.
        tipster_stats.text = SpannableStringBuilder()
            .append(getString(R.string.tipster_sport)).append(" ")
            .bold { append(tipster.specialitySport) }
            .append("  ")
            .append(getString(R.string.tipster_header_stats_profit)).append(" ")
            .bold { append(tipster.profitAndLoss) }


        // A blank URL skips the load, so the image view keeps whatever the layout gives it.
        if (tipster.imgUrl.isNotBlank()) {
            imageService.loadCircled(tipster.imgUrl, tipster_image)
        }

        // The pages read these through the activity-scoped model. The biography is handed over
        // through postSearchQuery.
        tipsterSharedViewModel.setTips(tipster.tips)
        tipsterSharedViewModel.postSearchQuery(tipster.biography)

    }

    fun showContent() {
        tipster_header_container.show()
        tipster_info_container.show()
        noConnectionView.hide()
    }

    fun showError() {
        tipster_header_container.hide()
        tipster_info_container.hide()
        noConnectionView.show()
    }

    // The host must be MainActivity, because the cast is unchecked. The added flag is passed
    // inverted.
    private fun showBets(betAdded: Boolean, bets: List<Bet>) {
        (activity as MainActivity).onBetsSelected(bets, !betAdded)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tipsterDetailViewModel = ViewModelProviders.of(this, viewModelFactory).get(TipsterProfileViewModel::class.java)
        tipsterDetailViewModel.profile.observe(this, Observer { resource ->
            handleResource(resource)
        })

        // With no arguments the id stays 0. A null name keeps the empty default.
        arguments?.let {
            val args = TipsterDetailFragmentArgs.fromBundle(it)
            tipsterId = args.tipsterId
            args.tipsterName?.let {tipsterName = it}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_tipster_detail, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The profile is reloaded on every resume, not only the first, so returning from a tip
        // article fetches it again.
        tipsterDetailViewModel.loadTipsterProfile(tipsterId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? BaseActivity)?.toolbar?.apply {
            updateSingleTitle("", ResourcesCompat.getColor(resources, R.color.dark_blue, null))
            setNavIconAsArrow(activity, ResourcesCompat.getColor(resources, R.color.white, null))

        }

        // The name from the arguments shows straight away, before the profile arrives.
        tipster_name.text = tipsterName

        // The pager adapter, which provides the pages to the view pager widget.
        pagerAdapter = TipsterPagerAdapter(childFragmentManager, resources)
        val listener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // noop
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // noop
            }

            override fun onPageSelected(position: Int) {
                // Page 0 is reported as the live tips tab, and every other page as the biography
                // tab.
                if (position == 0) {
                    AnalyticsTracker.trackEvent(AnalyticsEvent("tipster_live_tips_tab", tipsterName))
                } else {
                    AnalyticsTracker.trackEvent(AnalyticsEvent("tipster_biography_tab", tipsterName))
                }

            }
        }
        pager.adapter = pagerAdapter
        pager.addOnPageChangeListener(listener)
        //run once to report initial screen event
        listener.onPageSelected(0)
        tab_layout.setupWithViewPager(pager)
        // The second tab layout mirrors the same pager. Its touchable children are made
        // unclickable so it only displays the tabs.
        loading_tab_layout.setupWithViewPager(pager)
        for(view in loading_tab_layout.touchables) { view.isClickable = false }
        // The content views come back first. The reload's LOADING state then shows the loading
        // view over them.
        retryButton?.setOnClickListener {
            showContent()
            tipsterDetailViewModel.loadTipsterProfile(tipsterId)
        }

        tipster_header_container.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            // Calculate percentage scrolled
            val y = -verticalOffset / (appBarLayout?.totalScrollRange?.toFloat() ?: 0f)
            val finalY = y * 1.5f

            tipster_image.alpha = 1 - finalY
            tipster_stats.alpha = 1 - finalY
            tipster_name.translationY = (14 * Resources.getSystem().displayMetrics.density).toInt() * finalY
        })

        makeStatusBarTransparent()

        // Null values are ignored. Each non-null tip opens its article.
        tipsterSharedViewModel.tipsterTips.observe(viewLifecycleOwner, Observer {
            it?.let { selectedTip ->
                openTipArticle(selectedTip)

            }
        })
        tipsterSharedViewModel.selectedBets.observe(viewLifecycleOwner, Observer {
            it?.let {data ->
                showBets(data.betAdded, data.bets)
            }
        })

    }

    private fun handleResource(resource: ViewState) {
        when (resource.type) {
            ViewStateType.LOADING -> resetHost()
            ViewStateType.COMPLETED -> {
                // goBack is overridden here to hide the loading view.
                goBack()
                dataLoaded = true
                bindTipster(resource.data as Tipster)
                tab_layout.show()
                pager.show()
            }
            ViewStateType.ERROR -> {
                goBack()
                // A not-found error shows its message and navigates up, and then still falls
                // through to the checks below.
                if (resource.error is TipsterRepositoryImpl.TipsterNotFoundException) {
                    showErrorMessage(R.string.tipster_detail_not_available)
                    findNavController().navigateUp()
                }
                // A server error before any successful load swaps to the no-connection view. After
                // a load, it only shows a message.
                if (resource.isServerError) {
                    if (dataLoaded)
                        showErrorMessage(R.string.no_internet_connection_description)
                    else
                        showError()
                } else {
                    // Other errors show their own message, or a generic one when the message is
                    // null or blank.
                    val errorMessage = resource.error?.message
                    if (errorMessage.isNullOrBlank()){
                        showErrorMessage(R.string.app_generic_error_reason)
                    } else {
                        showMessage(errorMessage)
                    }
                }
            }
        }
    }

    // Used by handleResource to hide the loading view once a load finishes or fails.
    override fun goBack() {
        loadingView.hide()
    }

    // Used by handleResource to show the loading view while the profile loads.
    override fun resetHost() {
        loadingView.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
