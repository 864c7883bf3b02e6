/*
 * Shows the stake-entry screen for one bookmaker's selections and forwards nearly every stake,
 * free-bet and selection query to JalvedorStakePresenter, with hasStakeList as the first argument.
 * A JSON list of odds arrives through the navigation arguments. onCreate decodes it into
 * stakeBookies and seeds the odds and selected-bet repositories from it. Submitting goes through
 * clearBookieBets. If the presenter saw a recent update it submits at once; otherwise it runs a
 * permission check, a settings check and a location request, then a country check, and only then
 * calls presenter.onBookieBetsSelected. Every failure ends in showGamblingRegulationError. While
 * the screen is resumed, a Timer refreshes odds every 5 seconds, and presenter callbacks (update,
 * showBookmakers, onRefreshRequested) replace jalvedorViewModel and rebind JalvedorStakeSection.
 */
package com.tordetor.app.ui.jalvedor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.account.bookmakers.login.BookmakerLoginFragment
import com.tordetor.app.ui.jalvedor.bet.JalvedorBookies
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.jalvedor.receipt.BetReceiptModel
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.BaseFragment
import com.tordetor.app.ui.common.BookmakerPaymentNavigator
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.main.MainActivity
import com.tordetor.app.ui.views.adapters.jalvedor.JalvedorStakeSection
import com.tordetor.app.ui.views.adapters.jalvedor.BookmakerJalvedorListener
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.utils.common.DialogUtils
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerFreeBet
import app.analytics.AnalyticsTracker
import app.jalvedor.accumulator.JalvedorError
import app.version.BookmakerLauncher
import app.location.LocationProvider
import app.navigation.actions.GlobalNavDirections
import app.jalvedor.store.JalveDorRepository
import app.markets.diffusion.BookmakersViewModel
import app.text.event.AnalyticsEvent
import app.model.Odd
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Implements the listener and view interfaces that JalvedorStakeSection and the presenter call
 * back into. Most overrides below are one-line forwards to the presenter.
 */
open class JalvedorStakeFragment : BaseFragment(),
    JalvedorListener,
    BookmakerJalvedorListener,
    JalvedorView {

    /**
     * Assigned in onCreate through createPresenter. Reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var presenter: JalvedorStakePresenter

    /**
     * A fresh trace replaces this one and is started in clearBookieBets. It is stopped in showBet,
     * showBookmakers or onBetPlacementFailed.
     */
    private var placeBetTrace: Trace = FirebasePerformance.getInstance()
        .newTrace("Place Bet")

    companion object {

        // Builds the navigation action for this screen. It serializes the odds with Gson so they
        // can travel as a string argument, and onCreate decodes them.
        fun createDirections(
            repository: JalveDorRepository?,
            bookieViewModel: JalvedorViewModel,
            odds: List<Odd>?,
            boostOdds: Boolean = false
        ): NavDirections {
            // A null repository skips this registration, and the directions are still built.
            repository?.setJalvedorView(bookieViewModel)
            val gson = Gson()
            // Gson turns a null odds list into the JSON text null. That decodes back to null in
            // onCreate, so hasStakeList stays false.
            return GlobalNavDirections.actionGlobalJalvedorStakeFragment(boostOdds, gson.toJson(odds))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter must exist before jalvedorViewModel is read from it.
        presenter = createPresenter()
        // May be null. Every later use of jalvedorViewModel goes through safe calls.
        jalvedorViewModel = presenter.getJalvedorViewModel()
        // The view model is scoped to this fragment. Its uiState emissions go to
        // dispatchDetailState, which reacts only to COMPLETED.
        bookmakersViewModel = ViewModelProviders.of(this, viewModelFactory)[BookmakersViewModel::class.java]
        bookmakersViewModel.uiState.observe(this, Observer { this.dispatchDetailState(it) })
        arguments?.let { args ->
            val bookieTypeToken = object : TypeToken<ArrayList<Odd>>() {}.type
            val jalvedorStakeFragmentArgs = JalvedorStakeFragmentArgs.fromBundle(args)
            // If the argument holds the text null, this yields null, and hasStakeList below
            // becomes false.
            stakeBookies = Gson().fromJson(jalvedorStakeFragmentArgs.boostOdds, bookieTypeToken)
            hasStakeList = stakeBookies != null
            // Read once by pollRunnable, which clears it on its first run.
            isAutoSubmit = jalvedorStakeFragmentArgs.isOffersExpanded
        }
        if (hasStakeList) {
            // The whole list is stored under the first odd's bookieCode. For example, two odds
            // whose first has code X are stored as X mapped to both. An empty list or a null code
            // skips the seeding and the bet id registration.
            stakeBookies?.firstOrNull()?.bookieCode?.let {
                val appRepo = TordetorApplication.getInstance().repositoryFactory
                appRepo.oddsRepository.putOddsList(mapOf(it to stakeBookies.orEmpty()))
                // The id added here is removed again in onDetach when the fragment is removed.
                jalvedorViewModel?.firstBet?.let { bet ->
                    appRepo.selectedBetsRepository.addId(bet.betId)
                }
            }
        }
        trackingUtils.trackStakeSelected(jalvedorViewModel?.bookmakerDetails?.bookmakerCode, "Set_Stake")
        context?.let {
            // A provider is created only while a context is attached. Otherwise locationManager
            // stays null and every location step below is skipped through safe calls.
            locationManager = LocationProvider.create(it, permissionManager)
            // Any emission ends the current request. On the first emission retryCount goes from 0
            // to 1 and the request is repeated without the loading UI. A second emission shows the
            // error carrying the provider's errorMessage.
            locationManager?.locationAvailable?.observe(this, Observer {
                locationManager?.stopLocationUpdates()
                // The location request is retried once before the error is shown
                if (retryCount < 1) {
                    retryCount++
                    requestLocation(false)
                } else {
                    showGamblingRegulationError("LOCATION_CALLBACK_ERROR_${locationManager?.errorMessage}")
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only this request code is handled. A non-OK result fails the location check, and an OK
        // result resets the retry counter and starts a new request with the loading UI.
        if (requestCode == 9898) {
            if (resultCode != Activity.RESULT_OK) {
                showGamblingRegulationError("LOCATION_ACTIVITY_RESULT_ERROR")
            } else {
                retryCount = 0
                requestLocation()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Code 1 matches the requestPermission call in clearBookieBets. When permission is
        // granted, settings are checked before location is requested.
        if (requestCode == 1) {
            if (permissionManager.isGranted(grantResults)) {
                requestLocationOnResume()
            } else {
                showGamblingRegulationError("LOCATION_PERMISSION_DENIED_ERROR")
            }
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val bookieViewModels = jalvedorViewModel?.bookmakerDetails
        // The section is built only when both the view model and its bookmaker details exist.
        // Otherwise stakeSection stays null and every call on it is a no-op.
        if (jalvedorViewModel != null && bookieViewModels != null) {
            stakeSection = JalvedorStakeSection(
                view,
                activity,
                this,
                imageService,
                trackingUtils,
                stringProvider,
                ::removeBet,
                ::focusViewAndShowKeyboard
            )
            stakeSection?.setSelectedBetIdAndRefresh(jalvedorViewModel?.bookieCode)
        }
        // A zero delay runs pollRunnable on the next pass of the main looper. pollRunnable then
        // reveals the place-bet button 200 ms later.
        handler.postDelayed(
            object : Runnable {
                override fun run() {
                    pollRunnable.run()
                }
            },
            0
        )
        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // even if the fragment survives.
        presenter.observeData(viewLifecycleOwner)
        presenter.observeJalvedorItems(viewLifecycleOwner)
    }

    override fun onResume() {
        super.onResume()
        // The result comes back through the uiState observer set up in onCreate and leads to
        // showBookieDetailsFromState.
        bookmakersViewModel.getBookmakers()
        if (activity is BaseActivity) {
            (activity as BaseActivity).getToolbar()?.let { appToolbar ->
                appToolbar.updateSingleTitleRes(R.string.jalvedor_stake_jalvedor)
                appToolbar.setNavIconAsArrow(activity)
            }
        }
        // Acts only if setStakeEditText stored an EditText, and it clears that field, so the
        // keyboard is opened once per stored field.
        focusViewAndShowKeyboard()
        // Guarded by a null check, so repeated resumes do not stack timers. onPause cancels the
        // timer.
        startRefreshTimer()
    }

    override fun onStart() {
        super.onStart()
        // The jalvedor is reloaded only when its id is known.
        jalvedorViewModel?.bookieCode?.let {
            // Runs on every start, so returning to the screen reloads the data for the current
            // bookie code.
            presenter.loadJalvedor(it)
        }
    }

    override fun onPause() {
        super.onPause()
        cancelRefreshTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // An empty string is passed when no bookmaker code is known.
        presenter.trackStakeClose(jalvedorViewModel?.bookmakerDetails?.bookmakerCode ?: "", hasStakeList)
        handler.removeCallbacksAndMessages(pollRunnable)
        handler.removeCallbacksAndMessages(showTextRunnable)
        (activity as? BaseActivity)?.hideKeyboard()
        // Cancels the fragment's coroutine scope, which also stops any animation jobs launched by
        // update.
        cancel()
    }

    override fun onDetach() {
        super.onDetach()
        // isRemoving separates a real removal from a configuration change. Cleanup runs only when
        // odds were passed in, and it undoes the bet id registration made in onCreate, using -1
        // when no first bet exists.
        if (isRemoving && hasStakeList) {
            TordetorApplication.getInstance().repositoryFactory.selectedBetsRepository.removeId(
                jalvedorViewModel?.firstBet?.betId ?: -1L
            )
            presenter.resetStakes(true)
            (activity as? MainActivity)?.updateJalvedorBadge()
        }
    }

    fun createPresenter(): JalvedorStakePresenter {
        // Returns the existing presenter if one was already assigned, so repeated calls never
        // build a second one.
        if (!::presenter.isInitialized) {
            presenter = JalvedorStakePresenter(
                this,
                TordetorApplication.getInstance().eventBus,
                TordetorApplication.getInstance().jobManager,
                TordetorApplication.getInstance().jobFactory,
                TordetorApplication.getInstance().repositoryFactory
            )
        }
        return presenter
    }

    private var isLocationPending = false
    /**
     * Counts location retries triggered by the locationAvailable observer. It is reset to 0 before
     * each fresh request.
     */
    private var retryCount: Int = 0

    /**
     * Loaded on first use inside update's coroutine. It is the content-description text used to
     * find odds views to animate.
     */
    private lateinit var oddsViewIdentifierText: String
    /**
     * Saved by disableButtonWhileLoading and restored by enableButton. Because it defaults to
     * false, calling enableButton before any disable leaves the button disabled.
     */
    private var stakeEnabledBeforeLoading = false

    private var isAutoSubmit = false
    /**
     * True only when the navigation arguments decoded to a non-null odds list. It is passed to the
     * presenter on nearly every call below.
     */
    private var hasStakeList = false
    /**
     * Subclasses can read the current model, but only this class replaces it.
     */
    protected var jalvedorViewModel: JalvedorViewModel? = null
        private set
    private lateinit var bookmakersViewModel: BookmakersViewModel
    private var stakeBookies: List<Odd>? = null
    private var stakeSection: JalvedorStakeSection? = null

    /**
     * Handler() binds to the looper of the thread that constructs the fragment.
     */
    private val handler = Handler()
    /**
     * Runs once after view creation. It consumes isAutoSubmit on the first pass and then schedules
     * showTextRunnable 200 ms later.
     */
    private val pollRunnable = object : Runnable {
        override fun run() {
            if (isAutoSubmit) {
                isAutoSubmit = false
            } else {
                isLocationPending
            }
            handler.postDelayed(
                object : Runnable {
                    override fun run() {
                        showTextRunnable.run()
                    }
                },
                200
            )
        }
    }
    /**
     * Does nothing once the view is gone, because findViewById runs on a null-safe view.
     */
    private val showTextRunnable = object : Runnable {
        override fun run() {
            view?.findViewById<AppMediumTextView>(R.id.place_bet_button)?.visibility = View.VISIBLE
        }
    }
    private var locationManager: LocationProvider? = null
    private var stakeEditText: EditText? = null
    /**
     * Holds jobs from update's in-place animation path. A full refresh cancels all of them.
     */
    private val pendingJobs = mutableListOf<Job>()

    override fun addBet(jalvedor: JalvedorViewModel) {
    }

    override fun setBetIds(betIds: List<Long>) {
    }

    override fun onError(message: String?) {
    }

    fun onJalvedorEmpty() {
    }

    override fun refreshBets() {
    }

    override fun onBookmakerSelected(bookmaker: Bookmaker?) {
        // A null bookmaker is ignored. Otherwise the BookmakerLauncher extension opens signup from
        // the current activity.
        if (bookmaker != null) with(BookmakerLauncher) { activity.openBookmakerSignup(bookmaker) }
    }

    /**
     * Central failure path for the location check. It records the reason code, restores the button
     * state saved before loading, stops updates and shows the regulation dialog if an activity is
     * attached. Reasons look like LOCATION_INVALID_ERROR_COUNTRY_CODE_ followed by the detected
     * country code.
     */
    private fun showGamblingRegulationError(reason: String) {
        trackBetLocationError(reason)
        enableButton()
        locationManager?.stopLocationUpdates()
        activity?.let {
            DialogUtils.showResDialog(WeakReference(it), false, R.string.app_gambling_regulation_title, R.string.app_gambling_regulation_message, R.string.app_ok, null)
        }
    }

    /**
     * Sends the receipt's stakeTotal to both analytics calls under the same event name.
     */
    private fun logBetPlaced(viewModel: BetReceiptModel) {
        AnalyticsTracker.also {
            it.logExtremePushEvent("bet_placed", viewModel.stakeTotal)
            it.trackEvent(AnalyticsEvent("bet_placed", viewModel.stakeTotal))
        }
    }

    /**
     * Retries from the locationAvailable observer pass false. disableButtonWhileLoading therefore
     * is not repeated, and the enabled state saved by the first call is kept for enableButton to
     * restore.
     */
    private fun requestLocation(showLoading: Boolean = true) {
        if (showLoading) {
            disableButtonWhileLoading()
            showProgress()
            setProgressMessage(R.string.jalvedor_stake_checking_location)
        }
        locationManager?.also {
            it.requestLocation(
                this,
                object : LocationCallback() {
                    override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
                        // A null availability report is ignored. Only an explicit not-available
                        // report fails the check.
                        if (locationAvailability != null && !locationAvailability.isLocationAvailable) {
                            enableButton()
                            showGamblingRegulationError("LOCATION_NOT_AVAILABLE_ERROR")
                            locationManager?.stopLocationUpdates()
                        }
                    }

                    override fun onLocationResult(locationResult: LocationResult?) {
                        // Any result ends this one-shot request. The button is restored and
                        // updates stop before the country is checked.
                        enableButton()
                        locationManager?.stopLocationUpdates()
                        // The comparison with true sends both a false check and a null manager to
                        // the error branch.
                        if (locationManager?.checkCountryFromResult(locationResult) == true) {
                            // Recorded before submitting. clearBookieBets later asks
                            // wasUpdatedWithinLastHour whether the location step can be skipped.
                            presenter.touchLastUpdate()
                            presenter.onBookieBetsSelected(false, stakeBookies, hasStakeList, jalvedorViewModel?.bookieCode)
                        } else {
                            showGamblingRegulationError("LOCATION_INVALID_ERROR_COUNTRY_CODE_${locationManager?.countryCode}")
                        }
                    }
                }
            )
        }
    }

    /**
     * Restores the state captured by disableButtonWhileLoading instead of simply enabling the
     * button.
     */
    fun enableButton() {
        hideProgress()
        view?.findViewById<AppMediumTextView>(R.id.place_bet_button)?.isEnabled = stakeEnabledBeforeLoading
    }

    fun disableButtonWhileLoading() {
        // A missing view or button is saved as false.
        stakeEnabledBeforeLoading = view?.findViewById<AppMediumTextView>(R.id.place_bet_button)?.isEnabled ?: false
        view?.findViewById<AppMediumTextView>(R.id.place_bet_button)?.isEnabled = false
    }

    /**
     * Ends the trace started in clearBookieBets without logging a placement.
     */
    fun onBetPlacementFailed() {
        hideProgress()
        placeBetTrace.stop()
    }

    private fun trackBetLocationError(reason: String) {
        AnalyticsTracker.trackEvent(
            AnalyticsEvent(
                "bet_location_error",
                reason
            )
        )
    }

    /**
     * One-shot: the stored field is cleared after the keyboard is shown.
     */
    private fun focusViewAndShowKeyboard() {
        stakeEditText?.let {
            (activity as? BaseActivity)?.showKeyboardFor(it)
            stakeEditText = null
        }
    }

    private fun cancelRefreshTimer() {
        // Setting timer to null lets the next startRefreshTimer create a new Timer.
        timer?.cancel()
        timer = null
    }

    private var timer: Timer? = null

    /**
     * The TimerTask runs on the Timer's own thread, first after 5000 ms and then every 5000 ms.
     * Each tick hops to the UI thread and is a no-op once the activity is gone. It reads
     * jalvedorViewModel on each tick, so a model replaced later is picked up.
     */
    private fun startRefreshTimer() {
        if (timer == null) {
            Timer().also {
                timer = it
            }.scheduleAtFixedRate(
                object : TimerTask() {
                    override fun run() {
                        activity?.runOnUiThread {
                            jalvedorViewModel?.also {
                                it.bookmakerDetails?.bookmakerCode?.also {
                                    presenter.refreshBookmakerOdds(it)
                                }
                            }
                        }
                    }
                },
                5000L,
                5000L
            )
        }
    }

    /**
     * Resets the retry budget. The location request runs only after checkSettings calls back.
     */
    private fun requestLocationOnResume() {
        retryCount = 0
        locationManager?.checkSettings(this) { requestLocation() }
    }

    override fun getTitle(): String? {
        // Also used by showBookieDetailsFromState to match bookmakers by code.
        return jalvedorViewModel?.bookmakerDetails?.bookmakerCode
    }

    /**
     * Returns the model only for the current bookmaker. A request for XYZ while showing ABC, or
     * any request while no model is loaded, returns null.
     */
    override fun getBookieViewModel(bookmakerCode: String?): JalvedorViewModel? {
        val currentCode = jalvedorViewModel?.bookmakerDetails?.bookmakerCode
        if (currentCode != null && currentCode == bookmakerCode) {
            return jalvedorViewModel
        }
        return null
    }

    fun onStakeSelected(bookmakerCode: String, betIdentifier: String, isMultiple: Boolean) {
        presenter.setBetToBookie(hasStakeList, betIdentifier, bookmakerCode)
    }

    /**
     * A null bet leads to update(null, true). With a null bet, isForceOrder cannot be asked, so a
     * full rebind is forced.
     */
    override fun showMessage(bet: JalvedorBookies?) {
        val bookieViewModel = bet?.findBookie(jalvedorViewModel?.bookieCode)
        update(bookieViewModel, bet?.isForceOrder() ?: true)
    }

    /**
     * Differs from removeBetById only in the Boolean passed to onOddsRemoved.
     */
    override fun removeBet(betId: Long) {
        presenter.onOddsRemoved(betId, true, jalvedorViewModel?.bookmakerDetails?.bookmakerCode)
    }

    fun removeBetById(betId: Long) {
        presenter.onOddsRemoved(betId, false, jalvedorViewModel?.bookmakerDetails?.bookmakerCode)
    }

    /**
     * Views that are not EditText are ignored. The stored field is consumed by
     * focusViewAndShowKeyboard.
     */
    fun setStakeEditText(stakeFieldView: View) {
        if (stakeFieldView is EditText) {
            stakeEditText = stakeFieldView
        }
    }

    override fun bindStakeInput(stakeInput: EditText) {
        (activity as? BaseActivity)?.showKeyboardFor(stakeInput)
    }

    override fun onBookmakerAdded(bookmaker: Bookmaker?) {
        bookmaker?.let { BookmakerPaymentNavigator.openDeposit(activity, it) }
    }

    override fun onClearRequested() {
        jalvedorViewModel?.bookmakerDetails?.let { onBookmakerAdded(it) }
    }

    override fun onViewClicked(view: View) {
        (activity as BaseActivity).also {
            // Sets the bet for the current bookmaker with a null identifier, then drops focus and
            // hides the keyboard.
            presenter.setBetToBookie(hasStakeList, null, jalvedorViewModel?.bookmakerDetails?.bookmakerCode ?: "")
            it.currentFocus?.clearFocus()
            it.hideKeyboard()
        }
    }

    fun notifyStakeChanged() {
        // No-op while the section was not built in onViewCreated.
        stakeSection?.notifyFreeBetsChanged()
    }

    override fun onMaybeRequested() {
        // Opens the login screen for the bookmaker currently shown. Nothing happens without
        // bookmaker details.
        jalvedorViewModel?.bookmakerDetails?.let { bookmaker ->
            val navigation = BookmakerLoginFragment.createNavigation(bookmaker.bookmakerCode)
            (activity as? BaseActivity)?.navigateTo(navigation, "Bookmaker_Login")
        }
    }

    override fun showBet(viewModel: BetReceiptModel) {
        (activity as? BaseActivity)?.hideKeyboard()
        // Analytics are logged before the receipt opens. The last argument tells the presenter
        // whether an odds list was passed in.
        logBetPlaced(viewModel)
        presenter.openReceiptScreen(activity, viewModel, stakeBookies != null)
        placeBetTrace.stop()
    }

    override fun clearBookieBets() {
        // Each submit attempt gets a new trace, so its timing covers only this attempt.
        placeBetTrace = FirebasePerformance.getInstance().newTrace("Place Bet")
        placeBetTrace.start()
        (activity as? BaseActivity)?.hideKeyboard()
        // When the presenter reports an update within the last hour, the location step is skipped.
        // Otherwise permission is requested with code 1, and the lambda handles the
        // already-granted case.
        if (presenter.wasUpdatedWithinLastHour()) {
            presenter.onBookieBetsSelected(false, stakeBookies, hasStakeList, jalvedorViewModel?.bookieCode)
        } else {
            locationManager?.requestPermission(this, { requestLocationOnResume() }, 1)
        }
    }

    override fun setStakeValue(bookieCode: String, stake: String) {
        // The stake string itself is handed to isBookieActive, so the final flag is true only when
        // it equals a pending bet id.
        presenter.setBetType(hasStakeList, bookieCode, stake, isBookieActive(stake))
    }

    private fun dispatchDetailState(jalvedorDetailState: ViewState) {
        // Loading and error states are ignored.
        if (jalvedorDetailState.type == ViewStateType.COMPLETED) {
            showBookieDetailsFromState()
        }
    }

    /**
     * Two independent checks, and both can run. A match among the selected bookmakers rebinds the
     * section and the button, and a match among all bookmakers asks the presenter to refresh.
     */
    open fun showBookieDetailsFromState() {
        val state = bookmakersViewModel.getSelectedBookmakers()
        state?.bookmakers?.firstOrNull { it.bookmakerCode == getTitle() }?.also {
            stakeSection?.bindAll()
            stakeSection?.updatePlaceBetButton()
        }
        bookmakersViewModel.getAllBookmakers()?.firstOrNull { it.bookmakerCode == getTitle() }?.also {
            presenter.refreshView()
        }
    }

    open fun update(bookieViewModel: JalvedorViewModel?, fullRefresh: Boolean) {
        // The sizes are compared before jalvedorViewModel is replaced, with a null model counting
        // as zero. For example, going from 3 selections to null counts as 3 vs 0, so the
        // selections are rebuilt.
        val isSameSize = (jalvedorViewModel?.betLines?.size ?: 0) == (bookieViewModel?.betLines?.size ?: 0)
        jalvedorViewModel = bookieViewModel
        // The light path animates changed odds texts in place and keeps the section's bindings. A
        // forced refresh or a change in selection count cancels pending animations and rebinds
        // everything.
        if (!fullRefresh && isSameSize) {
            pendingJobs.add(
                launch {
                    if (!this@JalvedorStakeFragment::oddsViewIdentifierText.isInitialized) {
                        oddsViewIdentifierText = stringProvider.getString(R.string.odds_text_diffusion)
                    }
                    val views = ArrayList<View>()
                    // findViewsWithText matches content descriptions that contain the text,
                    // ignoring case, and only inside the stake container.
                    view?.findViewById<View>(R.id.jalvedor_stake_container)
                        ?.findViewsWithText(views, oddsViewIdentifierText, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
                    // Drops duplicate hits and any matching views that are not TextViews.
                    val textViews = views.distinct().filterIsInstance<TextView>()
                    // Awaited at once, so the presenter's matching finishes before any animation
                    // starts. A null model gives an empty list.
                    val myBookieViews = async {
                        bookieViewModel?.let {
                            presenter.getListOfViewsToUpdate(
                                listOf(it),
                                textViews,
                                this@JalvedorStakeFragment,
                                view?.findViewById<View>(R.id.jalvedor_stake_container) as? ViewGroup
                            )
                        } ?: emptyList()
                    }.await()
                    for (bookieView in myBookieViews) {
                        try {
                            bookieView.viewToAnimate.setNewValueThroughAnimation(
                                bookieView.referenceView,
                                bookieView.newText,
                                scrollDirection = bookieView.scrollDirection
                            ) {}
                        } catch (e: Exception) {
                            // Ignore
                        }
                    }
                    // Accepting changes is enabled only when at least one odds view was updated.
                    if (myBookieViews.isNotEmpty()) {
                        stakeSection?.setAcceptChanges(true)
                        stakeSection?.updatePlaceBetButton()
                    }
                }
            )
        } else {
            pendingJobs.forEach { it.cancel() }
            stakeSection?.bindAll()
        }
    }

    override fun showBookmakers(errors: List<JalvedorError>) {
        val errorsList = errors.toMutableList()
        // Without a bookmaker code the method returns here, before the trace is stopped.
        val bookmakerCode = jalvedorViewModel?.bookmakerDetails?.bookmakerCode ?: return

        // If any bet type already has a non-blank stake, no extra errors are added. Otherwise,
        // each pending id with a blank stake adds the model's errors for that id. For example,
        // with pending ids 5 and 7 and no stake on 7, the errors whose betIdentifier is 7 are
        // added.
        var hasValidBets = false
        for (jalveDorBet in presenter.getBetTypes(bookmakerCode)) {
            val stake = presenter.getStake(hasStakeList, bookmakerCode, jalveDorBet.betType, false)
            if (!stake.isNullOrBlank()) {
                hasValidBets = true
                break
            }
        }
        val currentViewModel = jalvedorViewModel
        if (!hasValidBets) {
            for (betId in presenter.betSelectionStore.getPendingIds()) {
                val stake = presenter.getStake(hasStakeList, bookmakerCode, betId.toString(), true)
                if (stake.isNullOrBlank()) {
                    errorsList.addAll(
                        currentViewModel?.jalvedorErrors?.filter { it.betIdentifier == betId.toString() } ?: emptyList()
                    )
                }
            }
        }
        presenter.setBookmakerErrors(hasStakeList, bookmakerCode, errorsList)

        // Logic for modal errors
        val modalError = errors.firstOrNull { JalvedorError.shouldDisplayAsModal(it.code) }
        modalError?.also { error ->
            activity?.also {
                JalvedorErrorAlerts.showError(it, error, this, stringProvider)
            }
        }
        currentViewModel?.also {
            // The model is rebuilt with the merged errors and the presenter's current bet types,
            // then the section is rebound.
            jalvedorViewModel = JalvedorViewModel.copyWithBets(it, errorsList, presenter.getBetTypes(bookmakerCode))
            stakeSection?.bindAll()
        }
        placeBetTrace.stop()
    }

    override fun showBookmakerLogin(bookmaker: Bookmaker?) {
        // A null bookmaker shows nothing. The dialog's login action marks a refresh as pending
        // before opening the bookmaker login.
        if (bookmaker == null) return
        activity?.let {
            val activityRef = WeakReference<Activity>(it)
            DialogUtils.showResDialog(
                activityRef,
                true,
                R.string.jalvedor_login_modal_title,
                R.string.jalvedor_login_modal_text,
                R.string.jalvedor_login_moda_login_button,
                {
                    presenter.markRefreshPending()
                    onBookmakerUpdated(bookmaker)
                },
                R.string.jalvedor_login_model_later_button
            )
        }
    }

    /**
     * Mirrors hasStakeList, as isEnabled below does.
     */
    override fun hasPendingBets(): Boolean {
        return hasStakeList
    }

    override val isEnabled: Boolean
        get() = hasStakeList

    override fun setBetActive(bookieCode: String, checked: Boolean) {
        presenter.setBookieStake(hasStakeList, bookieCode, checked)
    }

    override fun getStakeText(bookmakerCode: String, betIdentifier: String, isMultiple: Boolean): String {
        // A missing stake is shown as an empty string.
        return presenter.getStake(hasStakeList, bookmakerCode, betIdentifier, isMultiple) ?: ""
    }

    override fun isBetPlaced(bookmakerCode: String, betIdentifier: String, isMultiple: Boolean): Boolean {
        // A bet counts as placed when the presenter finds a free bet for it.
        return presenter.getBookmaker(hasStakeList, bookmakerCode, betIdentifier, isMultiple) != null
    }

    override fun isBookieSelected(bookmakerCode: String): Boolean {
        return presenter.jalveDorRepository.isBetStakeValid(hasStakeList, bookmakerCode)
    }

    override fun isStakeValid(bookieCode: String, betIdentifier: String, isChecked: Boolean): Boolean {
        return presenter.hasStake(hasStakeList, bookieCode, betIdentifier, isChecked)
    }

    override fun isBookieOpen(bookieCode: String): Boolean {
        return presenter.hasSelectedBookie(hasStakeList, bookieCode)
    }

    fun isBetTypeAllowed(bookmakerCode: String, betType: String): Boolean {
        return presenter.isBetTypeAvailable(bookmakerCode, betType)
    }

    override fun setBookieExpanded(bookieCode: String, selected: Boolean) {
        presenter.setBetState(hasStakeList, bookieCode, selected)
    }

    override fun setBookieSelected(betIdentifier: String, isMultiple: Boolean) {
        presenter.setBetState(hasStakeList, betIdentifier, isMultiple)
    }

    override fun setStakeEnabled(enabled: Boolean) {
        presenter.setEnabled(hasStakeList, enabled)
    }

    fun setAcceptState(accepted: Boolean, bookmakerCode: String?, betIdentifier: String?) {
        stakeSection?.setAcceptChanges(accepted)
    }

    override fun getStakeDisplay(bookmakerCode: String, betIdentifier: String, isMultiple: Boolean): String {
        return presenter.getStakeValue(hasStakeList, bookmakerCode, betIdentifier, isMultiple, false) ?: ""
    }

    override fun getBetStake(bookmakerCode: String?, betIdentifier: String?, isMultiple: Boolean, formatted: Boolean): String {
        // Falls back to the text 0.00 when the presenter has no stake.
        return presenter.getStake(hasStakeList, bookmakerCode, betIdentifier.orEmpty(), isMultiple, formatted) ?: "0.00"
    }

    override fun getOddsText(bookmakerCode: String?, betIdentifier: String?, isMultiple: Boolean, formatted: Boolean): String {
        return presenter.getBookieOdds(bookmakerCode.orEmpty(), betIdentifier.orEmpty(), isMultiple).orEmpty()
    }

    override fun updateStake(bookmakerCode: String, stake: String?, betIdentifier: String, isMultiple: Boolean) {
        presenter.setStake(hasStakeList, bookmakerCode, stake, betIdentifier, isMultiple)
    }

    override fun placeBet(bookmakerCode: String, enabled: Boolean, betIdentifier: String, isMultiple: Boolean) {
        presenter.updateSelection(hasStakeList, bookmakerCode, enabled, betIdentifier, isMultiple)
    }

    override fun isBookieActive(betIdentifier: String): Boolean {
        // Only selected bet ids are checked. A multiple's bet type returns false.
        return presenter.betSelectionStore.getPendingIds().firstOrNull { it.toString() == betIdentifier } != null
    }

    override fun isBetSelected(bookmakerCode: String, freeBetId: String): Boolean {
        return presenter.isFreeBetApplied(hasStakeList, bookmakerCode, freeBetId)
    }

    override fun getBookieOdds(bookmakerCode: String, freeBetId: String): String? {
        return presenter.getFreeBetAmount(hasStakeList, bookmakerCode, freeBetId)
    }

    override fun getActiveBookieCode(): String? {
        return presenter.jalveDorRepository.getSelectedBetIdentifier(hasStakeList)
    }

    override fun findBet(bookmakerCode: String, betIdentifier: String, isMultiple: Boolean): BookmakerFreeBet? {
        return presenter.getBookmaker(hasStakeList, bookmakerCode, betIdentifier, isMultiple)
    }

    override fun addBookieBet(freeBet: BookmakerFreeBet) {
        // Toggles a free bet. An applied free bet takes its identifier from getBookieOdds, and a
        // new one uses the active bookie code; no identifier means nothing changes. If a different
        // free bet already sits on that identifier, for example F1 when F2 is toggled, the method
        // returns unchanged.
        val bookmakerCode = jalvedorViewModel?.bookmakerDetails?.bookmakerCode ?: ""
        val freeBetId = freeBet.freeBetId
        val isSelected = isBetSelected(bookmakerCode, freeBetId)
        val betIdentifier = (if (isSelected) getBookieOdds(bookmakerCode, freeBetId) else getActiveBookieCode()) ?: return
        val isMultiple = isBookieActive(betIdentifier)
        val currentFreeBet = findBet(bookmakerCode, betIdentifier, isMultiple)
        if (currentFreeBet != null && freeBetId != currentFreeBet.freeBetId) {
            return
        }
        if (isSelected) {
            presenter.removeFreeBet(hasStakeList, bookmakerCode, freeBetId)
        } else {
            presenter.addBet(hasStakeList, bookmakerCode, freeBet, betIdentifier, isMultiple)
        }
    }

    override fun getStakeAmount(bookmakerCode: String, betIdentifier: String, isMultiple: Boolean): BigDecimal {
        // Text that is not numeric, including an empty string, becomes zero.
        return getStakeText(bookmakerCode, betIdentifier, isMultiple).toBigDecimalOrNull() ?: BigDecimal.ZERO
    }

    override fun getBookieName(bookmakerCode: String): String {
        return presenter.getJalveDorLabel(hasStakeList, bookmakerCode).orEmpty()
    }

    override fun onBookmakerUpdated(bookmaker: Bookmaker?) {
        // A null bookmaker is ignored. The login type, name and code are passed to the launcher.
        if (bookmaker != null) with(BookmakerLauncher) {
            activity.openBookmakerLogin(
                bookmaker.loginType,
                bookmaker.bookmakerName,
                bookmaker.bookmakerCode
            )
        }
    }

    override fun hasUnsavedBets(): Boolean {
        return presenter.isBetsActive(hasStakeList)
    }

    fun hasStake(bookmakerCode: String?): Boolean {
        if (bookmakerCode != null) {
            // A null code, missing text or text that cannot be parsed counts as no stake. For
            // example, 0.00 gives false and 2.50 gives true.
            return (presenter.getTextOrStakeTotal(hasStakeList, bookmakerCode, false, false)?.toDoubleOrNull() ?: 0.0) > 0.0
        }
        return false
    }

    override fun updateBetState(bookieCode: String, betIdentifier: String) {
        presenter.setBetToBookie(hasStakeList, betIdentifier, bookieCode)
    }

    override fun clearAllBets() {
        presenter.resetStakes(hasStakeList)
    }

    override fun onRefreshRequested() {
        // Returns without a bookmaker. The model is rebuilt only when odds exist, but the section
        // is rebound either way.
        val bookmakerCode = jalvedorViewModel?.bookmakerDetails?.bookmakerCode ?: return
        val odds = presenter.getBetOddsList(bookmakerCode)
        val currentViewModel = jalvedorViewModel
        if (currentViewModel != null && odds != null) {
            jalvedorViewModel = JalvedorViewModel.copyWithOdds(currentViewModel, odds, getBookmakerCodes())
        }
        stakeSection?.bindAll()
    }

    override fun getTotalStake(includeSingles: Boolean, includeMultiples: Boolean): String {
        // Falls back to the text 0.00 when no total is available.
        return presenter.getTextOrStakeTotal(hasStakeList, jalvedorViewModel?.bookmakerDetails?.bookmakerCode, includeSingles, includeMultiples) ?: "0.00"
    }

    override fun getBetIds(): List<Long> {
        // Null ids are dropped from the repository's list.
        return presenter.jalveDorRepository.getBetIds().filterNotNull()
    }

    override fun getBetCount(offerId: String): Int {
        return presenter.jalveDorRepository.getBetCount(offerId)
    }

    fun getBookmakerCodes(): List<String> {
        // The pinned bookmaker ids are passed to copyWithOdds in onRefreshRequested.
        return TordetorApplication.getInstance()
            .repositoryFactory
            .bookmakersRepository
            .getPinnedIds()
    }

    override fun getStake(isChecked: Boolean): String? {
        return presenter.getTextOrStakeTotal(hasStakeList, jalvedorViewModel?.bookmakerDetails?.bookmakerCode, false, isChecked)
    }

    override fun updateBookie(ifNeeded: Boolean, bookieCode: String?, bonusBalance: String?) {
        presenter.setStakeValue(ifNeeded, bookieCode, bonusBalance)
    }

    override fun removeFreeBet(freeBetId: String, selectedBookieCode: String, isChecked: Boolean) {
        presenter.removeFreeBet(hasStakeList, selectedBookieCode, freeBetId)
    }

    override fun isBookieEnabled(bookieCode: String): Boolean {
        return presenter.isFreeBetSelected(hasStakeList, bookieCode)
    }

    /**
     * Plain string equality, so differently formatted ids never match.
     */
    override fun isSameBet(betId1: String, betId2: String): Boolean = betId1 == betId2

    override fun onBookmakerRemoved(bookmaker: Bookmaker?) {
        // Reuses the signup flow of onBookmakerSelected.
        onBookmakerSelected(bookmaker)
    }

    override fun onLoginRequested() {
        presenter.refreshView()
    }

    override fun onBetPlaced() {
        // Starts the same submit flow as clearBookieBets, including a new trace and the location
        // decision.
        clearBookieBets()
    }

    override val layoutId: Int
        get() = R.layout.fragment_jalvedor_stake

    override fun onLockRequested() {
        // Closes the screen by sending a back press to the activity, if one is attached.
        activity?.onBackPressed()
    }
}
