/*
 * Shows one football subevent's header (date, time or score, team names, badges, venue) above a
 * child fragment that lists boosts for that subevent. On view creation it reads the subevent id
 * and the bet type ordinal from its arguments, starts observing the view model, asks it to load
 * the subevent, and adds the child fragment unless it is already there. View states from the view
 * model drive the host calls and fill the header on success. The toolbar and insets are styled
 * after a short delay.
 */
package com.tordetor.app.ui.football.detail.boostsandrabs

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.tordetor.app.R
import com.tordetor.app.ui.common.AppToolbar
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.football.detail.FootballDetailsFragmentDirections
import com.tordetor.app.ui.main.MainActivity
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.BoostsAndRabsFragment
import com.tordetor.app.ui.views.text.AppRegularTextView
import app.model.BetTypeGroup
import app.model.CategoryGroup
import app.model.ResultState
import app.betting.Subevent
import app.text.DateUtils

class FootballSubeventBoostsAndRabsFragment : BaseFragment() {

    companion object {
        /**
         * Passes the bet type as its ordinal because the argument is an Int; onViewCreated turns
         * it back with BetTypeGroup.values(), so both sides rely on the same enum order.
         */
        fun getNavDirections(subeventId: Long, betTypeId: BetTypeGroup) =
            FootballDetailsFragmentDirections.footballDetailsFragmentToFootballSubeventBoostsAnrRabs(
                subeventId,
                betTypeId.ordinal
            )
    }

    /**
     * Created on first access in onViewCreated and scoped to this fragment through
     * viewModelFactory, so the same instance is kept across configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            viewModelFactory
        ).get(FootballSubeventBoostsAndRabsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_football_subevent_boosts_and_rabs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbarDelayed()

        // Observing through viewLifecycleOwner stops delivery once the view is destroyed, so
        // handleViewState does not run against a missing view.
        viewModel.getResult().observe(viewLifecycleOwner) { handleViewState(it) }

        // fromBundle falls back to -1 for a missing key, so this throws only when the arguments
        // Bundle itself is absent.
        val subeventId = arguments?.let {
            FootballSubeventBoostsAndRabsFragmentArgs.fromBundle(it).subeventId
        } ?: throw IllegalStateException("SubeventId should be passed to this fragment!")

        val betTypeId = arguments?.let {
            FootballSubeventBoostsAndRabsFragmentArgs.fromBundle(it).betTypeId
        } ?: throw IllegalStateException("BetTypeId should be passed to this fragment!")

        viewModel.loadSubevent(subeventId)
        // betTypeId must be a valid BetTypeGroup ordinal, as written by getNavDirections; -1 or
        // any out-of-range value makes this index throw.
        showBoostsFragment(subeventId, BetTypeGroup.values()[betTypeId])
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showBoostsFragment(subeventId: Long, betType: BetTypeGroup) {
        // After a configuration change, the child fragment manager restores the child itself, so
        // adding it again would stack a second copy in the same container.
        if (childFragmentManager.findFragmentByTag(BoostsAndRabsFragment.TAG)?.isAdded == true) {
            return
        }

        // commit is asynchronous, so the child appears on a later frame; the tag given here is
        // what the check above looks up.
        childFragmentManager.beginTransaction()
            .add(
                R.id.boostsAndRabsFragment,
                BoostsAndRabsFragment.newInstance(CategoryGroup.FOOTBALL.groupId, subeventId, betType),
                BoostsAndRabsFragment.TAG
            )
            .commit()
    }

    private fun makeBackgroundTransparent() {
        // Takes effect only on API 21 and above, and only when the activity has a view with id
        // rootContainer; otherwise the toolbar keeps its colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val rootContainer: ConstraintLayout? = activity?.findViewById(R.id.rootContainer)
            if (rootContainer != null) {
                toolbarHost?.toolbar?.setBackgroundColor(Color.TRANSPARENT)
                toolbarHost?.toolbar?.parent?.let { (it as? View)?.setBackgroundColor(Color.TRANSPARENT) }

                toolbarHost?.setStatusBarColor(Color.TRANSPARENT)
                toolbarHost?.applyToolbarElevation()
            }
        }
    }

    private fun handleViewState(viewState: ViewState?) {
        if (viewState == null) {
            return
        }

        // LOADING and COMPLETED change the screen, and ERROR only hides the loading view. Any other
        // state leaves it as it is.
        when (viewState.type) {
            ViewStateType.LOADING -> {
                resetHost()
            }
            ViewStateType.COMPLETED -> {
                goBack()
                // The cast follows publishResults in the view model, which posts a Pair of two
                // Success results: the subevent details first, and its live info second, whose
                // data may be null.
                val data = viewState.data as Pair<ResultState.Success<Subevent>, ResultState.Success<Subevent?>>
                bindSubeventDetails(data.first.data, data.second.data)
            }
            ViewStateType.ERROR -> {
                goBack()
            }
            else -> {
            }
        }
    }

    private fun bindSubeventDetails(subevent: Subevent?, subeventLiveInfo: Subevent?) {
        // A null subevent leaves date, time, names and badges unchanged, and a null live info
        // leaves only the venue unchanged.
        subevent?.let {
            requireView().findViewById<AppRegularTextView>(R.id.footballDateText).text =
                DateUtils.formatDisplayDate(it.startTime)
            requireView().findViewById<AppRegularTextView>(R.id.footballTimeText).text =
                viewModel.formatTimeText(it, subeventLiveInfo)

            // participants may be null, in which case a null badge URL is passed on to
            // imageService.
            val homeBadge = it.participants?.homeTeam
            requireView().findViewById<AppRegularTextView>(R.id.footballHomeNameText).text =
                it.home
            imageService.loadUrl(
                homeBadge?.badge,
                requireView().findViewById<AppCompatImageView>(R.id.footballHomeBadgeImage)
            )

            val awayBadge = it.participants?.awayTeam
            requireView().findViewById<AppRegularTextView>(R.id.footballAwayNameText).text =
                it.away
            imageService.loadUrl(
                awayBadge?.badge,
                requireView().findViewById<AppCompatImageView>(R.id.footballAwayBadgeImage)
            )
        }

        subeventLiveInfo?.let {
            requireView().findViewById<AppRegularTextView>(R.id.footballVenueText).text =
                it.liveInfo?.venueName
        }
    }

    private fun setupToolbarDelayed() {
        // Styles the toolbar and pads the root layout by the top window inset after a short delay,
        // unless the view is gone by then
        view?.postDelayed({
            // The runnable fires 300 ms later, when the view may already be destroyed; requireView
            // below would throw without this check.
            if (view == null) return@postDelayed
            with(activity as? BaseActivity?) {
                this?.toolbar?.let { toolbar ->
                    with(toolbar) {
                        toolbar.updateSingleTitle("")
                        toolbar.setNavIconAsArrow(activity, colorMode = AppToolbar.TextAndIconsColor.WHITE)
                    }
                    val motionLayout = requireView().findViewById<MotionLayout>(R.id.rootLayout)
                    // Falls back to 0 when the host is not a MainActivity or has no insets yet, so
                    // the layout then gets no extra top padding.
                    val topPadding =
                        (activity as? MainActivity?)?.windowInsets?.systemWindowInsetTop ?: 0
                    motionLayout.setPadding(
                        motionLayout.paddingLeft, topPadding, motionLayout.paddingRight,
                        motionLayout.paddingBottom
                    )
                }
            }

            // Runs whether or not a BaseActivity toolbar was found above.
            makeBackgroundTransparent()
        }, 300)
    }
}
