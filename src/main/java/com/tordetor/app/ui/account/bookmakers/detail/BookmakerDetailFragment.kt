/*
 * Shows one bookmaker account's details: balance, logo, brand colour, free bets, bonus and
 * transaction history, with deposit, withdraw, manage-details, cancel-withdrawal and logout
 * actions. In onCreate the fragment subscribes to three view-model streams (detail, logout, cancel
 * withdrawal), reads the bookie code from the arguments and requests the detail; onResume requests
 * it again. Each stream goes through a handler that calls resetHost on LOADING and goBack on
 * COMPLETED or ERROR, then renders data, navigates up, or shows an error. The adapters are created
 * once in onCreate and attached to the lists in onViewCreated, so they outlive view recreation.
 */
package com.tordetor.app.ui.account.bookmakers.detail

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricPrompt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.navigation.actions.GlobalNavDirections
import app.analytics.AnalyticsTracker
import app.text.event.AnalyticsEvent
import app.util.collection.isNotNullOrEmpty
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.common.view.AccountActionType
import com.tordetor.app.common.view.launch
import com.tordetor.app.ui.account.bookmakers.BookmakersBaseFragment
import com.tordetor.app.ui.account.bookmakers.manage.BookmakerManageDetailsFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.BookmakerPaymentNavigator
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.views.bookmakers.FreeBetAdapter
import com.tordetor.app.ui.views.bookmakers.OnTransactionCancelListener
import com.tordetor.app.ui.views.bookmakers.TransactionAdapter
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularButton
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.DialogUtils
import com.tordetor.domain.model.bookmaker.BookmakerDetail
import com.tordetor.domain.model.bookmaker.Transaction
import java.lang.ref.WeakReference

class BookmakerDetailFragment : BookmakersBaseFragment() {

    /**
     * Assigned in onCreate; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: BookmakerDetailViewModel
    private var freeBetsAdapter: FreeBetAdapter? = null
    private var transactionsAdapter: TransactionAdapter? = null
    /**
     * Taken from the hamburgerMenu argument; it picks the toolbar navigation icon when the detail
     * is bound.
     */
    private var transparentToolbar = false

    private fun showCancelSuccess() {
        // The analytics event is sent only when the view model has a bookie code; the toast shows
        // whenever the fragment still has a context.
        viewModel.bookieCode?.let { bookieCode ->
            AnalyticsTracker.trackEvent(
                AnalyticsEvent(
                    action = "withdraw_cancel_success",
                    label = bookieCode
                ).apply {
                    addDimension("bookieCode", bookieCode)
                }
            )
        }

        context?.let { context ->
            Toast.makeText(
                context,
                getString(R.string.bookmaker_cancel_successful),
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    private fun handleDetailsState(resourceState: ViewState) {
        when (resourceState.type) {
            ViewStateType.LOADING -> resetHost()
            ViewStateType.COMPLETED -> {
                // The cast throws ClassCastException if the completed state carries data that is
                // not a BookmakerDetail; null data renders nothing.
                goBack()
                resourceState.data?.let { detail ->
                    showBookmakerDetail(detail as BookmakerDetail)
                }
            }

            ViewStateType.ERROR -> {
                goBack()
                showError(resourceState)
            }

            else -> {}
        }
    }

    /**
     * Checks run in a fixed order. A server error always shows the no-connection text, even when a
     * message exists. Otherwise a null or blank message falls back to the generic text, and only a
     * non-blank message is shown verbatim.
     */
    private fun showError(resourceState: ViewState) {
        if (resourceState.isServerError) {
            showErrorMessage(R.string.no_internet_connection_description)
        } else if (resourceState.error?.message.isNullOrBlank()) {
            showErrorMessage(R.string.app_generic_error_reason)
        } else {
            showMessage(resourceState.error?.message)
        }
    }

    private fun handleNavigateUpState(resourceState: ViewState) {
        when (resourceState.type) {
            ViewStateType.LOADING -> resetHost()
            // Fed by logoutLiveData, so a successful logout leaves this screen by popping the back
            // stack.
            ViewStateType.COMPLETED -> {
                goBack()
                findNavController().navigateUp()
            }

            ViewStateType.ERROR -> {
                goBack()
                showError(resourceState)
            }

            else -> {}
        }
    }

    private fun handleCancelState(resourceState: ViewState) {
        when (resourceState.type) {
            ViewStateType.LOADING -> resetHost()
            ViewStateType.COMPLETED -> {
                goBack()
                showCancelSuccess()
                // Fetching the detail again refreshes the transaction list, so the cancelled
                // withdrawal shows its new status.
                viewModel.getBookmakerDetail()
            }

            ViewStateType.ERROR -> {
                goBack()
                showError(resourceState)
            }

            else -> {}
        }
    }

    private fun openManageDetails(bookmakerCode: String) {
        (activity as BaseActivity).openNavigation(
            direction = BookmakerManageDetailsFragment.actionToBookmakerManageDetails(bookmakerCode),
            trackingName = "Bookmaker_Manage_Details"
        )
    }

    private fun setAccountHistoryVisible(visible: Boolean) {
        // GONE also removes the views from layout, so the sections below close the gap.
        val visibility = if (visible) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.accountHistoryViewSeparatorTop).visibility = visibility
        requireView().findViewById<AppMediumTextView>(R.id.accountHistoryViewText).visibility = visibility
    }

    private fun setBonusVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.bonusViewSeparatorTop).visibility = visibility
        requireView().findViewById<View>(R.id.bonusViewSeparatorBottom).visibility = visibility
        requireView().findViewById<AppMediumTextView>(R.id.bonus).visibility = visibility
        requireView().findViewById<AppRegularTextView>(R.id.bonus_balance).visibility = visibility
        requireView().findViewById<AppMediumTextView>(R.id.bonus_balance_value).visibility = visibility
    }

    private fun setFreeBetsVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.freeBetsViewSeparatorTop).visibility = visibility
        requireView().findViewById<View>(R.id.freeBetsViewSeparatorBottom).visibility = visibility
        requireView().findViewById<AppMediumTextView>(R.id.free_bet).visibility = visibility
        requireView().findViewById<RecyclerView>(R.id.free_bets_list).visibility = visibility
    }

    private fun setManageDetailsVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.manageDetailsViewSeparatorTop).visibility = visibility
        requireView().findViewById<AppRegularButton>(R.id.manageDetailsViewButton).visibility = visibility
        requireView().findViewById<View>(R.id.manageDetailsViewSeparatorBottom).visibility = visibility
    }

    private fun bindBookmakerDetail(detail: BookmakerDetail) {
        // Returns early when the fragment is detached; the activity reference is used later for
        // the toolbar icons.
        val activity = activity ?: return

        requireView().findViewById<AppRegularTextView>(R.id.username).text = detail.username
        requireView().findViewById<AppRegularTextView>(R.id.balanceBookmakerDetail).text = detail.bookmaker.balance
        requireView().findViewById<AppRegularTextView>(R.id.currency).apply {
            text = detail.bookmaker.currencySign
        }

        setManageDetailsVisible(true)
        requireView().findViewById<AppRegularButton>(R.id.manageDetailsViewButton).setOnClickListener {
            // A new LiveData per click joins the biometric callback to navigation. postValue hands
            // the value to the main thread, and the observer opens the manage-details screen once
            // the fragment's lifecycle is at least started.
            val data = MutableLiveData<Unit>()
            AnalyticsTracker.trackEvent(AnalyticsEvent(action = "bookie_manage_account"))
            toolbarHost?.let { context ->
                context.launch(
                    callback = object : BiometricPrompt.AuthenticationCallback() {
                        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                            super.onAuthenticationError(errorCode, errString)
                            // When no biometrics are enrolled, the error is treated like success
                            // so the user can still reach the screen; any other error code does
                            // not post.
                            if (errorCode == BiometricPrompt.ERROR_NO_BIOMETRICS) {
                                data.postValue(Unit)
                            }
                        }

                        // A single failed attempt posts nothing; navigation waits for a later
                        // success.
                        override fun onAuthenticationFailed() {
                            super.onAuthenticationFailed()
                        }

                        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                            super.onAuthenticationSucceeded(result)
                            data.postValue(Unit)
                        }
                    },
                    actionType = AccountActionType.MANAGE_DETAILS
                )
            }

            // The observer is registered with the fragment as owner, so each click adds one that
            // stays until the fragment is destroyed.
            data.observe(this,
                Observer {
                    openManageDetails(detail.bookmaker.bookmakerCode)
                }
            )
        }

        val imageService = TordetorApplication.getInstance().imageService
        imageService.loadUrl(
            url = detail.bookmaker.logoURL,
            imageView = requireView().findViewById<ImageView>(R.id.logoImageView)
        )
        requireView().findViewById<AppMediumTextView>(R.id.deposit).apply {
            // Deposit is offered if there is a deposit URL or fast deposit is supported; withdraw
            // needs a withdraw URL.
            visibility = if (detail.bookmaker.depositURL != null || detail.bookmaker.isFastDepositSupported) {
                View.VISIBLE
            } else {
                View.GONE
            }
            setOnClickListener {
                AnalyticsTracker.trackEvent(AnalyticsEvent(action = "bookie_deposit"))
                BookmakerPaymentNavigator.openDeposit(getActivity(), detail.bookmaker)
            }
        }
        requireView().findViewById<AppMediumButton>(R.id.withdraw).apply {
            visibility = if (detail.bookmaker.withdrawURL != null) View.VISIBLE else View.GONE
            setOnClickListener {
                AnalyticsTracker.trackEvent(AnalyticsEvent(action = "bookie_withdraw"))
                BookmakerPaymentNavigator.openWithdraw(getActivity(), detail.bookmaker)
            }
        }

        // A null free-bets list is passed as empty, so the section hides when the adapter ends up
        // with zero items.
        freeBetsAdapter?.update(detail.bookmaker.freeBets ?: emptyList(), detail.bookmaker)
        setFreeBetsVisible((freeBetsAdapter?.itemCount ?: 0) > 0)

        // Change bookmaker brand color
        val brandColor = detail.bookmaker.brandColor
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
        // a string it cannot parse, which would abort the binding from here on.
        val pColor = Color.parseColor(brandColor)
        requireView().findViewById<ConstraintLayout>(R.id.brandLayout)
            .setBackgroundColor(pColor)
        (activity as? BaseActivity)?.toolbar?.apply {
            clearContainer()
            // True when the fragment was opened through withdrawDirection, which sets
            // hamburgerMenu.
            if (transparentToolbar) {
                setNavIconAsHamburger(activity, pColor)
            } else {
                setNavIconAsArrow(activity, pColor)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.transactionsView)
            .setBackgroundColor(pColor)

        // A null double bonus balance counts as 0, so the bonus rows show only for a strictly
        // positive amount.
        setBonusVisible((detail.bookmaker.doubleBonusBalance ?: 0.0) > 0)
        // Sign and balance are joined with no space, for example "€" and "12.50" give "€12.50".
        val bonusBalance =
            "${detail.bookmaker.currencySign}${detail.bookmaker.bonusBalance}"
        requireView().findViewById<AppMediumTextView>(R.id.bonus_balance_value).text = bonusBalance
        // This uses the adapter's count from the previous bind; showBookmakerDetail calls
        // bindTransactions next, which sets the final visibility from the new list.
        setAccountHistoryVisible((transactionsAdapter?.itemCount ?: 0) > 0)
    }

    private fun showLoggedOutDialog() {
        // The dialog is only shown while attached. Its OK button reads the activity again at click
        // time and acts like the back button.
        val activity = activity
        if (activity != null) {
            DialogUtils.showTextDialog(
                activity = WeakReference(activity),
                isError = false,
                title = getString(R.string.bookmaker_you_have_been_logged_out_title),
                message = getString(R.string.bookmaker_you_have_been_logged_out),
                positiveButtonText = getString(R.string.app_ok),
                positiveAction = {
                    getActivity()?.onBackPressed()
                    Unit
                }
            )
        }
    }

    private fun bindTransactions(detail: BookmakerDetail, transactions: List<Transaction>?) {
        // A null list hides the history but leaves the adapter's previous rows in place.
        setAccountHistoryVisible(transactions.isNotNullOrEmpty())

        if (transactions != null) {
            transactionsAdapter?.setData(detail.bookmaker, transactions)
        }
    }

    /**
     * Called from the transaction adapter's cancel callback. Confirming calls cancelWithdraw with
     * the transaction code, and the result comes back through cancelWithdrawLiveData to
     * handleCancelState. The negative button has no listener, so it only dismisses.
     */
    fun showCancelWithdrawalDialog(bookieCode: String?, code: String, amount: String) {
        bookieCode?.let { bookieCode ->
            AnalyticsTracker.trackEvent(
                AnalyticsEvent(
                    action = "withdraw_cancel_select",
                    label = bookieCode
                ).apply {
                    addDimension("bookieCode", bookieCode)
                }
            )
        }
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.bookmaker_cancel_withdrawal)
        val message =
            String.format(getString(R.string.bookmaker_cancel_withdrawal_message), amount)
        builder.setMessage(message)
        builder.setPositiveButton(R.string.app_delete) { dialogInterface, _ ->
            viewModel.cancelWithdraw(code)
        }
        builder.setNegativeButton(R.string.app_cancel, null)
        builder.show()
    }

    fun showBookmakerDetail(bookmakerDetail: BookmakerDetail) {

        // Only an authenticated bookmaker is rendered; otherwise the manage button is hidden and
        // the logged-out dialog offers the way back.
        if (bookmakerDetail.bookmaker.isAuth) {
            bindBookmakerDetail(bookmakerDetail)

            val transactions = bookmakerDetail.transactionsModel?.transactions
            bindTransactions(bookmakerDetail, transactions)
        } else {
            setManageDetailsVisible(false)
            showLoggedOutDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is not invoked, so the logout item would never
        // appear.
        setHasOptionsMenu(true)

        viewModel = ViewModelProviders.of(
            this,
            viewModelFactory
        )[BookmakerDetailViewModel::class.java]

        // Observers use the fragment as lifecycle owner, so they are added once per fragment
        // instance rather than once per view.
        viewModel.bookmakerDetailLiveData.observe(
            this,
            Observer {
                handleDetailsState(it)
            }
        )

        viewModel.logoutLiveData.observe(
            this,
            Observer {
                handleNavigateUpState(it)
            }
        )

        viewModel.cancelWithdrawLiveData.observe(
            this,
            Observer {
                handleCancelState(it)
            }
        )

        // Without arguments no bookie code is set here, but onResume still calls
        // getBookmakerDetail. With arguments, the first display requests the detail twice: once
        // here and once in onResume.
        arguments?.let {
            val args = BookmakerDetailFragmentArgs.fromBundle(it)
            transparentToolbar = args.hamburgerMenu
            viewModel.bookieCode = args.bookie
            viewModel.getBookmakerDetail()
        }

        // Init free bets adapter
        freeBetsAdapter = FreeBetAdapter()

        // Init transactions adapter
        transactionsAdapter = TransactionAdapter(object : OnTransactionCancelListener {
            override fun onCancelClicked(bookieCode: String, code: String, amount: String) {
                showCancelWithdrawalDialog(bookieCode, code, amount)
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.bookmaker_detail_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The base implementation is called, but its returned view is discarded in favour of this
        // layout.
        return inflater.inflate(R.layout.fragment_bookmaker_detail, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.logout -> {
                // The result arrives through logoutLiveData and is handled by
                // handleNavigateUpState.
                viewModel.logout()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.getBookmakerDetail()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Free bets scroll horizontally; transactions use a vertical list.
        view.findViewById<RecyclerView>(R.id.free_bets_list).apply {
            layoutManager = LinearLayoutManager(
                activity,
                RecyclerView.HORIZONTAL,
                false
            )
            adapter = freeBetsAdapter
        }

        view.findViewById<RecyclerView>(R.id.transactionsView).apply {
            layoutManager = LinearLayoutManager(
                activity,
                RecyclerView.VERTICAL,
                false
            )
            adapter = transactionsAdapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Builds navigation to this screen for the given bookie without setting hamburgerMenu.
         */
        fun manageDetailsDirection(bookmakerCode: String): NavDirections {
            return GlobalNavDirections.actionGlobalBookmakerDetailFragment(
                bookie = bookmakerCode
            )
        }

        /**
         * Sets hamburgerMenu, so the toolbar shows the hamburger icon tinted with the brand colour
         * instead of the back arrow.
         */
        fun withdrawDirection(bookmakerCode: String): NavDirections {
            return GlobalNavDirections.actionGlobalBookmakerDetailFragment(
                bookie = bookmakerCode,
                hamburgerMenu = true
            )

        }
    }
}
