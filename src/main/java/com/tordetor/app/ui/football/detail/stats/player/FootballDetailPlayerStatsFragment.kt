/*
 * Shows a horizontally paged list of player stat cards for one subevent and opens on the player
 * picked by team and shirt number. onViewCreated reads the navigation arguments, sets up the
 * recycler with a pager snap helper, spacing and an idle-snap callback, then asks the view model
 * to load. handleState reacts to the view model's LOADING, COMPLETED and ERROR states, and a
 * completed result goes to showProfiles. showProfiles fills the adapter only when it is still
 * empty, then posts a ScrollSetupTask that binds the dot indicator and animates the visible card.
 * The selected team and number are stored in fields because the later callbacks read them again.
 */
package com.tordetor.app.ui.football.detail.stats.player

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.common.view.attachSnapHelperWithListener
import com.tordetor.app.common.view.getSelectedItemPosition
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.IndexCallback
import com.tordetor.app.ui.common.SnapScrollListener
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.football.detail.FootballDetailsFragmentDirections
import com.tordetor.app.ui.main.home.ItemSpacingDecoration
import com.tordetor.app.ui.views.football.PlayerStatsAdapter
import com.tordetor.app.ui.views.pageindicator.PageIndicator
import app.model.ResultState
import app.football.lineup.FootballPlayerProfile
import app.football.lineup.SubeventLineupData
import kotlinx.android.synthetic.main.football_details_player_stats_container_fragment.*

class FootballDetailPlayerStatsFragment : BaseFragment() {

  // Scoped to this fragment and created on first access, which is the observe call in onCreate.
  private val viewModel: FootballDetailsPlayerStatsViewModel by lazy {
    ViewModelProvider(this, viewModelFactory).get(FootballDetailsPlayerStatsViewModel::class.java)
  }

  // Lives with the fragment rather than its view, so its item count tells showProfiles whether a
  // result is the first load.
  private var playerProfileAdapter: PlayerStatsAdapter? = null
  // The listener added by the latest non-first-load ScrollSetupTask, kept so the next task can
  // remove it before adding its own.
  private var scrollListener: RecyclerView.OnScrollListener? = null
  // Set in onViewCreated and read by findPlayerIndex on first load, so it must be assigned before
  // any result is shown.
  private lateinit var selectedPlayerTeam: String
  private var selectedPlayerNumber: Int = 0

  // Retry reloads the same event id, which first posts LOADING again and hides this error view.
  private fun setupErrorView(eventId: Long) {
    retry_btn.setOnClickListener { viewModel.loadPlayerProfiles(eventId) }
    networkErrorTitle.text = resources.getString(R.string.player_stats_error_title)
    networkErrorSubText.text = resources.getString(R.string.player_stats_error_message)
  }

  private fun handleState(state: ViewState?) {
    // A null state is ignored and the current screen stays as it is.
    if (state == null) return

    when (state.type) {
      ViewStateType.LOADING -> {
        hideNetworkError()
        resetHost()
      }
      ViewStateType.COMPLETED -> {
        goBack()
        // The unchecked cast relies on a COMPLETED state carrying the Success wrapper that the
        // view model passes to ViewState.success.
        val result = state.data as ResultState.Success<SubeventLineupData>
        showProfiles(result.data)
      }
      ViewStateType.ERROR -> {
        goBack()
        showNetworkError()
        // Every error shows the inline error layout, and only errors flagged as network errors
        // also ask the activity for its maintenance screen.
        if (state.isNetworkError) {
          (activity as BaseActivity).showMaintenance()
        }
      }
      else -> {
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setHasOptionsMenu(true)
    playerProfileAdapter = PlayerStatsAdapter(imageService)
    // Observing with the fragment as owner, once in onCreate, keeps a recreated view from adding a
    // second observer.
    viewModel.state.observe(this, this::handleState)
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    super.onCreateView(inflater, container, savedInstanceState)
    val rootView = inflater.inflate(
            R.layout.football_details_player_stats_container_fragment, container, false
    )
    return rootView
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    configureToolbar()
    // The arguments are required, so a missing bundle fails at once instead of leaving the
    // lateinit team unset.
    val arguments = arguments ?: throw IllegalStateException("Missing data!")
    val args = FootballDetailPlayerStatsFragmentArgs.fromBundle(arguments)
    val eventId = args.subeventId
    selectedPlayerTeam = args.selectedPlayerTeam
    selectedPlayerNumber = args.selectedPlayerNumber
    val recyclerView = playerProfileRecyclerView
    recyclerView.adapter = playerProfileAdapter
    val snapHelper = PagerSnapHelper()
    val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    // Fires with the snapped index once scrolling goes idle, then moves the dots and restarts that
    // card's animations.
    val listener = object : IndexCallback {
      override fun onIndexSelected(index: Int) {
        playerProfileDotIndicator.moveToPosition(index)
        refreshHolder(index)
      }
    }
    recyclerView.attachSnapHelperWithListener(
            snapHelper, SnapScrollListener.ScrollNotifyMode.NOTIFY_ON_SCROLL_STATE_IDLE, listener
    )
    recyclerView.layoutManager = layoutManager
    // Spacing between cards and at both ends comes from integer resources converted to float.
    recyclerView.addItemDecoration(
            ItemSpacingDecoration(
                    resources.getInteger(R.integer.player_profile_element_space_horizontal).toFloat(),
                    resources.getInteger(R.integer.player_profile_element_space_ends).toFloat(),
                    resources.getInteger(R.integer.player_profile_element_space_ends).toFloat(),
                    RecyclerView.HORIZONTAL,
                    true
            )
    )
    recyclerView.setItemViewCacheSize(Integer.MIN_VALUE)

    setupErrorView(eventId)
    // Loading starts only after the retry button is wired, so a fast error already has a working
    // retry.
    viewModel.loadPlayerProfiles(eventId)
  }

  private fun configureToolbar() {
    val activity = activity as? BaseActivity ?: return
    activity.toolbar?.also {
      it.updateSingleTitle(
          title = getString(R.string.player_stats),
          color = ResourcesCompat.getColor(it.resources, R.color.dark_blue, null)
      )
      it.setNavIconAsArrow(
          activity = activity,
          color = ResourcesCompat.getColor(it.resources, R.color.white, null),
      )
    }
  }

  // Worked case: with an empty adapter and the selected player at index 7, the list scrolls to 7
  // and the task gets position 7. When the adapter already holds items, the data is not replaced,
  // position stays 0 and only the indicator path runs.
  private fun showProfiles(lineup: SubeventLineupData) {
    var position = 0
    val firstLoad = playerProfileAdapter?.itemCount == 0
    if (firstLoad) {
      playerProfileAdapter?.setPlayerProfiles(lineup)
      // Falls back to 0 when the adapter is null.
      position = playerProfileAdapter?.findPlayerIndex(selectedPlayerTeam, selectedPlayerNumber) ?: 0
      val recycler = playerProfileRecyclerView
      recycler?.scrollToPosition(position)
    }
    val indicator = playerProfileDotIndicator
    val scrollSetupTask = ScrollSetupTask(firstLoad, lineup, position)
    // Posting defers the indicator setup to a later UI-thread message instead of running it inside
    // this state callback.
    indicator.post(scrollSetupTask)
  }

  // The holder is null when that position is not laid out, and then nothing animates.
  private fun refreshHolder(position: Int) {
    val playerViewHolder =
        playerProfileRecyclerView.findViewHolderForAdapterPosition(position) as PlayerStatsAdapter.PlayerViewHolder?
    playerViewHolder?.startAnimations()
  }

  fun showNetworkError() {
    networkErrorLayout.show()
  }

  fun hideNetworkError() {
    networkErrorLayout.hide()
  }

  // Shown only for more than one profile, so a single card hides the dots. The indicator is
  // detached before rebinding so it is never bound twice. On first load it binds to the selected
  // player's index, otherwise to the position the recycler has snapped to.
  private fun PageIndicator.updatePageIndicator(
      lineup: List<FootballPlayerProfile>,
      firstLoad: Boolean,
      recycler: RecyclerView,
      adapter: PlayerStatsAdapter?
  ) {
    if (lineup.size > 1 && adapter != null) {
      show()
      playerProfileDotIndicator.detachRecyclerView()
      val index = if (firstLoad) {
        adapter.findPlayerIndex(selectedPlayerTeam, selectedPlayerNumber)
      } else {
        recycler.getSelectedItemPosition()
      }
      bindRecyclerView(recycler, index)
    } else {
      hide()
    }
  }

  // Carries the first-load flag, the lineup and the scrolled-to position from showProfiles into
  // the deferred setup.
  inner class ScrollSetupTask(
      private val firstLoad: Boolean,
      val data: SubeventLineupData,
      private val position: Int
  ) : Runnable {
    override fun run() {
      // The synthetic view reference is null once the view is destroyed, and then the task does
      // nothing.
      val recycler = playerProfileRecyclerView ?: return
      if (firstLoad) {
        playerProfileDotIndicator.updatePageIndicator(
            data.playerProfiles, firstLoad, recycler, playerProfileAdapter
        )
        val scrollDelayTask = ScrollDelayTask()
        // The 100 ms delay gives the recycler time to lay out the card it was told to scroll to,
        // so refreshHolder can find its holder.
        Handler().postDelayed(scrollDelayTask, 100)
      } else {
        // Removes the previous listener so only one pending indicator update exists at a time.
        scrollListener?.also { recycler.removeOnScrollListener(it) }
        val listener = ScrollStateListener(recycler)
        recycler.addOnScrollListener(listener)
        scrollListener = listener
      }
    }

    // Updates the indicator once scrolling has settled
    inner class ScrollStateListener(private val recycler: RecyclerView) :
        RecyclerView.OnScrollListener() {
      /**
       * Waits for SCROLL_STATE_IDLE, so the indicator reads a settled position rather than one in
       * the middle of a fling.
       */
      override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        // Removes the stored listener so the indicator is refreshed only once per result. Because
        // firstLoad is false here, the index comes from the snapped position.
        scrollListener?.also { recycler.removeOnScrollListener(it) }
        playerProfileDotIndicator.updatePageIndicator(
            data.playerProfiles, firstLoad, recycler, playerProfileAdapter
        )
      }
    }

    /**
     * Animates the card at the position captured by the enclosing task, unless the view is already
     * gone.
     */
    inner class ScrollDelayTask : Runnable {
      override fun run() {
        if (playerProfileRecyclerView == null) return
        refreshHolder(position)
      }
    }
  }

  companion object {
    /**
     * Arguments go in the order event id, team, shirt number, and fromBundle reads them back under
     * these names.
     */
    fun toDirections(
        eventId: Long,
        selectedPlayerTeam: String,
        selectedPlayerNumber: Int
    ): NavDirections = FootballDetailsFragmentDirections.actionFootballDetailsFragmentToFootballDetailsPlayerStatsFragment(
            eventId, selectedPlayerTeam, selectedPlayerNumber
    )
  }
}
