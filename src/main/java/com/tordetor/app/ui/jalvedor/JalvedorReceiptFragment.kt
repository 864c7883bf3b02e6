/*
 * Shows the receipt after a bet is placed. The companion's create serialises a BetReceiptModel to
 * Gson JSON inside the navigation arguments, and onCreate parses it back and logs the purchase.
 * onViewCreated then renders the model through JalvedorReceiptView, with this fragment as its
 * listener. notifyUpdate, the JalvedorCallback entry point, clears jalvedor state and swaps this
 * receipt for a fresh jalvedor. When the fragment detaches without that path, closeJalvedor clears
 * selections and stake state instead, and an in-app review is requested while the injected session
 * control reports an active session.
 */
package com.tordetor.app.ui.jalvedor

import android.os.Bundle
import android.view.View
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import app.analytics.AdjustTracker
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import app.domain.contract.SessionControl
import app.log.Log
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.gson.Gson
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.jalvedor.receipt.BetReceiptModel
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.BaseFragment
import com.tordetor.app.ui.common.BasePresenter
import com.tordetor.app.ui.main.MainActivity
import com.tordetor.app.ui.views.jalvedor.receipt.JalvedorReceiptView
import javax.inject.Inject

class JalvedorReceiptFragment(

) : BaseFragment(), JalvedorCallback {

    private lateinit var viewModel: BetReceiptModel
    /**
     * Fetched from the application instance when the fragment is constructed, unlike
     * appRatingUseCase, which is injected.
     */
    private val store = TordetorApplication.getInstance().repositoryFactory

    /**
     * Set only by notifyUpdate, so the closeJalvedor that runs on the detach it causes leaves the
     * jalvedor untouched.
     */
    private var navigating = false

    /**
     * Taken from the isBoost argument. When true, closeJalvedor keeps the selections and clears
     * the quick bet's stake state instead of the bet slip's.
     */
    private var keepSlip = false

    /**
     * Runs on detach. Unless notifyUpdate has set navigating first, the selections are cleared
     * (not kept) and the stake state that matches keepSlip is cleared.
     */
    private fun closeJalvedor() {
        if (navigating)
            return

        if (!keepSlip)
            store.selectedBetsRepository.clear()
        store.jalvedorRepository.clearState(keepSlip)
        (activity as? MainActivity)?.updateJalvedorBadge()
    }

    override val layoutId: Int
        get() = R.layout.fragment_jalvedor_receipt

    /**
     * With no presenter, the screen's behaviour stays in this fragment and JalvedorReceiptView.
     */
    override val presenter: BasePresenter<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { bundle ->
            val args = JalvedorReceiptFragmentArgs.fromBundle(bundle)
            // Set before onViewCreated and onDetach read it, so both the reuse button and the
            // cleanup follow the same boost flag.
            keepSlip = args.isBoost

            // viewModel is assigned only inside this block, so the reads below depend on the
            // fragment having been opened with arguments, as create builds them.
            viewModel = Gson().fromJson(
                args.jalvedorReceiptViewModel,
                BetReceiptModel::class.java
            )
        }

        val total = viewModel.stakeTotal
        // Missing parts fall back: a model with no currency logs "GBP", and one with no bookmaker
        // logs an empty market string.
        val currency = viewModel.currency?.currency ?: "GBP"
        val market = viewModel.bookmaker?.bookmakerCode ?: ""
        AnalyticsTracker.logPurchase(total, currency, market, viewModel.customerName)
    }

    override fun onDetach() {
        super.onDetach()
        closeJalvedor()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the fragment becomes visible again, so these events fire on every
        // start.
        AdjustTracker.trackEvent(AnalyticsEvent.betPlaced)
        AdjustTracker.trackEvent(AnalyticsEvent.uniqueBetPlaced)
        AnalyticsTracker.logScreenView(ScreenEvent("Bet_Placed", null, null))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // hideReuseButton follows keepSlip, so a boost receipt hides the reuse button, while
        // closeJalvedor keeps its selections.
        JalvedorReceiptView(
            view = view,
            hideReuseButton = keepSlip,
            jalvedorReceiptListener = this,
            activity = activity,
            imageService = imageService,
            trackingUtils = trackingUtils,
            resourceUtils = stringProvider
        ).populate(viewModel)

        if (appRatingUseCase.isSessionActive()) {
            requestReview()
        }
    }

    override fun notifyUpdate() {
        // Set before popBackStack, because popping can detach this fragment, and closeJalvedor
        // must then return early.
        navigating = true
        // Always clears the bet slip's stake state (false) whatever keepSlip is, while clearErrors
        // gets keepSlip and a bookmaker code that is null when the model has none.
        store.jalvedorRepository.clearState(false)
        store.jalvedorRepository.clearErrors(keepSlip, viewModel.bookmaker?.bookmakerCode)
        findNavController().popBackStack()

        // Popping up to jalvedor_fragment inclusively replaces any existing jalvedor instead of
        // stacking a second one.
        val navOptions = NavOptions.Builder()
            .setPopUpTo(R.id.jalvedor_fragment, true)
            .build()

        (activity as? BaseActivity)?.navigate(
            JalvedorFragment.directions(),
            "Jalvedor",
            navOptions = navOptions
        )
    }
    @Inject
    lateinit var appRatingUseCase: SessionControl

    private fun requestReview() {

        context?.let { ctx ->
            val reviewManager = ReviewManagerFactory.create(ctx)
            val request = reviewManager.requestReviewFlow()
            // Runs asynchronously once the request finishes, by which time the activity may be
            // gone, hence activity?.let.
            request.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // We can get the ReviewInfo object
                    val reviewInfo = task.result
                    reviewInfo.describeContents()
                    activity?.let {
                        val flow = reviewManager.launchReviewFlow(it, reviewInfo)
                        // A completion listener runs on success and failure alike, so clearSession
                        // runs even when ReviewFailureListener also logs.
                        flow.addOnCompleteListener {
                            Log.debug("Trigger attempt successful")
                            appRatingUseCase.clearSession()
                        }
                        flow.addOnFailureListener(ReviewFailureListener)
                    }

                } else {
                    // Only logged: the session is left active, so a later receipt can try the
                    // request again.
                    Log.debug("Failed to retrieve in app review request from google api: ${task.exception?.message}")
                }
            }
        }
    }


    /**
     * The receipt travels as Gson JSON and is parsed back in onCreate, so BetReceiptModel must
     * round-trip through Gson.
     */
    companion object ReceiptNavigator {
        /**
         * The flag goes first and the JSON second, matching the argument order of the generated
         * action.
         */
        fun create(
            viewModel: BetReceiptModel,
            isBoost: Boolean
        ): NavDirections = JalvedorStakeFragmentDirections.actionToJalvedorReceipt(isBoost, Gson().toJson(viewModel))
    }
}
