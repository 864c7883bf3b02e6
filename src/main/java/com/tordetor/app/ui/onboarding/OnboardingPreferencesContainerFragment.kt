/*
 * Hosts the onboarding pages in a ViewPager2 with a dot indicator, moving forward only through
 * goToNextPage because swiping is disabled. Each page change reads that page's title and subtitle
 * resources from the adapter and hands them, with the adapter's brand color, to the title
 * animator. Public methods let callers navigate through the hosting BaseActivity, show or hide the
 * top graphic and dots, and advance the pager; the view-based ones need onViewCreated to have run.
 */
package com.tordetor.app.ui.onboarding

import android.os.Bundle
import app.navigation.actions.GlobalNavDirections
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.ui.account.app.auth.SignupFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.views.pageindicator.PageIndicator

class OnboardingPreferencesContainerFragment : BaseFragment() {

    companion object {
        /**
         * Used by openBookmakers as the bookmakers navigation target.
         */
        fun getDestination() = OnboardingNavigationDirections.toBookmakersLoginAction()
    }
    private lateinit var pagerAdapter: OnboardingPagerAdapter
    /**
     * Null until onViewCreated sets it, which goToNextPage allows for.
     */
    private var viewPager: ViewPager2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Obtains the onboarding view model from this fragment's store; the instance itself is not kept
        val viewModel =
            ViewModelProviders.of(this, viewModelFactory).get(OnboardingViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(
            R.layout.fragment_onboarding_container,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPager = view.findViewById(R.id.onboardingViewPager)
        // Keeps one page on each side of the current one created.
        viewPager?.offscreenPageLimit = 1
        val fragmentManager = childFragmentManager
        val lifecycle = lifecycle
        // Pages are child fragments tied to this fragment's lifecycle rather than its view
        // lifecycle.
        pagerAdapter = OnboardingPagerAdapter(
            fragmentManager, lifecycle
        )
        requireView().findViewById<ViewPager2>(R.id.onboardingViewPager).adapter = pagerAdapter
        // Disables swiping, so pages change only through goToNextPage.
        requireView().findViewById<ViewPager2>(R.id.onboardingViewPager).isUserInputEnabled = false
        requireView().findViewById<PageIndicator>(R.id.dotsIndicator).attachToViewPager(requireView().findViewById(R.id.onboardingViewPager))
        // The dot count is read from the adapter, so it matches the page count.
        requireView().findViewById<PageIndicator>(R.id.dotsIndicator).count = pagerAdapter.itemCount

        // Shows the first page's titles before any page change.
        val title = getString(pagerAdapter.getTitleRes(0))
        val subtitle = getString(pagerAdapter.getSubtitleRes(0))
        val brandColor = pagerAdapter.brandColor
        updateTitles(title, subtitle, brandColor)
        (activity as? BaseActivity)?.getToolbar()?.gone()
    }

    fun openBookmakers() {
        (activity as? BaseActivity)?.navigate(getDestination(), "Bookmakers_View")
    }

    fun openHomescreen(){
        (activity as? BaseActivity)?.navigate(GlobalNavDirections.actionGlobalHomeFragment(), "Homescreen", clearBackStack = true)
    }

    fun openSignup() {
        (activity as? BaseActivity)?.navigate(SignupFragment.onboardingSignUpAction(true), "onboarding_signup")
    }
    fun setTopGraphicVisible(visible : Boolean){
        // requireView throws if called before the view exists or after it is destroyed.
        requireView().findViewById<ImageView>(R.id.topGraphic).visibility = if(visible) View.VISIBLE else View.GONE
    }

    fun updateTitles(title: String, subtitle: String?, brandColor: Int){
        // view may be null here; it is passed on as is, along with the toolbar host.
        OnboardingTitleAnimator.animateTitles(title,subtitle, brandColor,view, toolbarHost)
    }

    fun goToNextPage() {
        val nextPage = (viewPager?.currentItem ?: 0) + 1
        // Returns when there is no next page. With no pager or adapter the count is 0, so the method
        // returns at once.
        if (nextPage >= (viewPager?.adapter?.itemCount ?: 0))
            return
        viewPager?.setCurrentItem(nextPage, true)

        val newTitleRes = pagerAdapter.getTitleRes(nextPage)
        val newSubtitleRes = pagerAdapter.getSubtitleRes(nextPage)
        // A resource id of 0 means the page has no such text, so an empty string is used instead
        // of calling getString.
        val newTitle = if (newTitleRes == 0) "" else getString(newTitleRes)
        val newSubtitle = if (newSubtitleRes == 0) "" else getString(newSubtitleRes)
        // The brand color comes from the adapter as a whole, not per page.
        val newBrandColor = pagerAdapter.brandColor

        updateTitles(newTitle, newSubtitle, newBrandColor)
    }

    fun setDotsVisible(visible : Boolean){
        requireView().findViewById<PageIndicator>(R.id.dotsIndicator).visibility = if(visible) View.VISIBLE else View.GONE
    }
}
