/*
 * Shows the tabbed pages of one other-sports card, driven by navigation arguments. onCreate
 * creates the page listener, reads the arguments and builds a SportsPagerAdapter. onViewCreated
 * later attaches both to the ViewPager and links the tab layout, so the adapter must exist before
 * the view is created. onResume sets the toolbar title and back arrow, and onDetach hands the
 * adapter's fragments back to the activity's fragment manager. newAction builds the navigation
 * action that opens this screen, with null values replaced by defaults.
 */
package com.tordetor.app.ui.sports.othersports.card

import android.os.Bundle
import android.view.View
import androidx.navigation.NavDirections
import androidx.viewpager.widget.ViewPager
import com.tordetor.app.R
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.BaseFragment
import com.tordetor.app.ui.common.BasePresenter
import com.tordetor.app.ui.common.BaseView
import com.tordetor.app.ui.racing.PageCountProvider
import com.tordetor.app.ui.sports.othersports.OtherSportsCouponFragmentDirections
import com.tordetor.app.ui.views.events.SportsPagerAdapter
import kotlinx.android.synthetic.main.fragment_other_sports_card.*

class OtherSportsCardFragment : BaseFragment(), BaseView, PageCountProvider {
    // Both the adapter and the listener stay null until onCreate runs.
    private var pagerAdapter : SportsPagerAdapter? = null
    private var pageListener : ViewPager.OnPageChangeListener? = null

    private var title : String? = null

    // The -1 and 0 defaults match the defaults in OtherSportsCardFragmentArgs and remain in place
    // when the fragment has no arguments.
    private var cardId: Long = -1
    private var sportCategoryName: String? = null
    private var pagerIndex = 0
    private var marketId : Long = -1
    private var subeventId : Long = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering the listener before the adapter exists is fine, because the listener reads
        // pagerAdapter only when a page is selected.
        registerPageListener()
        arguments?.let {
            val args = OtherSportsCardFragmentArgs.fromBundle(it)
            title = args.title
            cardId = args.cardId
            sportCategoryName = args.categoryName
            pagerIndex = args.pagerIndex
            marketId = args.marketId
            subeventId = args.subeventId
        }

        // The adapter uses the child fragment manager, so its page fragments are nested inside
        // this fragment.
        pagerAdapter = SportsPagerAdapter(
            childFragmentManager, context, sportCategoryName,
            cardId, marketId, subeventId
        )
    }

    override fun onDetach() {
        super.onDetach()
        // The activity can be null at detach time, so the restore step is skipped in that case.
        if (activity != null) {
            pagerAdapter?.restoreFragments(activity?.supportFragmentManager)
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? BaseActivity)?.toolbar?.let {
            it.updateSingleTitle(title)
            it.setNavIconAsArrow(activity)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
    }

    override val layoutId = R.layout.fragment_other_sports_card
    override val presenter: BasePresenter<*>? = null

    override fun onNoContent() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun registerPageListener() {
        pageListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Each newly selected page is refreshed through the adapter.
                pagerAdapter?.refreshPage(position)
            }
        }
    }

    private fun setupViewPager() {
        viewPager.apply {
            // Two pages on each side of the current page stay alive instead of being recreated.
            offscreenPageLimit = 2
            adapter = pagerAdapter
            // The current item is set after the adapter because ViewPager ignores a current-item
            // change while it has no adapter.
            currentItem = pagerIndex
            pageListener?.let { addOnPageChangeListener(it) }
        }
    }

    private fun setupTabs() {
        setupViewPager()
        // The tab layout is linked only after the pager has its adapter, so the tabs can be built
        // from the adapter's pages.
        tab_layout.setupWithViewPager(viewPager)
    }

    override val pageCount: Int get() = viewPager.currentItem

    companion object {
        /**
         * Null values become the Args defaults. For example, pagerIndex null, marketId 7 and
         * subeventId null give 0, 7 and -1.
         */
        fun newAction(
            categoryName: String?, cardId: Long, title: String,
            pagerIndex: Int?, marketId: Long?, subeventId: Long?
        ): NavDirections {
            return OtherSportsCouponFragmentDirections
                .actionToOtherSportCardFragment(
                    cardId = cardId, title = title, categoryName = categoryName,
                    pagerIndex = pagerIndex ?: 0, marketId = marketId ?: -1, subeventId = subeventId ?: -1
                )
        }
    }
}
