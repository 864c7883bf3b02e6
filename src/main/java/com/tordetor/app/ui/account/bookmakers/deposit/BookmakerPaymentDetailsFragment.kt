/*
 * Shows one bookmaker's account header and its list of payment methods for either a deposit or a
 * withdrawal, then opens the deposit or withdraw screen for the method the user picks. onCreate
 * gets the view model, subscribes to its details and payment streams, and copies the navigation
 * arguments into viewModel.bookieCode and the action field. onStart sends an analytics event and
 * starts both loads. A completed details event fills the header, toolbar and labels. Payment
 * events switch between the empty state and the list, and both empty-state checks read the shared
 * paymentMethodAdapter field.
 */
package com.tordetor.app.ui.account.bookmakers.deposit

import android.content.Context
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.account.bookmakers.BookmakersBaseFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.views.GamblingView
import com.tordetor.app.ui.views.bookmakers.OnPaymentMethodClickListener
import com.tordetor.app.ui.views.bookmakers.PaymentMethodAdapter
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.ui.web.WebFragment
import com.tordetor.app.utils.common.DialogUtils
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.PaymentMethod
import java.lang.ref.WeakReference
import app.analytics.AnalyticsTracker
import app.version.BookmakerLauncher
import app.navigation.actions.GlobalNavDirections
import app.util.collection.isNotNullOrEmpty
import app.text.event.AnalyticsEvent

class BookmakerPaymentDetailsFragment : BookmakersBaseFragment(), OnPaymentMethodClickListener {

    companion object {
        /**
         * The action enum is passed on as its Int code, which onCreate reads back into the action
         * field.
         */
        fun buildRoute(action: DepositWithdrawType, bookmakerCode: String): NavDirections {
            return GlobalNavDirections.actionGlobalBookmakerPaymentDetailsFragment(bookmakerCode, action.code)
        }
    }

    private lateinit var viewModel: BookmakerPaymentDetailsViewModel
    private var paymentMethodAdapter: PaymentMethodAdapter? = null
    /**
     * Holds a DepositWithdrawType code and keeps the deposit value when the fragment has no
     * arguments; the title, the string choices and the type used on selection all come from it.
     */
    private var action: Int = DepositWithdrawType.DEPOSIT.code

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(BookmakerPaymentDetailsViewModel::class.java)

        // Both observers use the fragment as lifecycle owner, so they get values only while it is
        // started, which is after onCreateView has made the view that their handlers read with
        // requireView.
        viewModel.details.observe(this, Observer {
            handleDetailsEvent(it)
        })
        viewModel.paymentDetails.observe(this, Observer {
            handlePaymentEvent(it)
        })

        // bookieCode has to be on the view model before onStart calls the loaders and reads it for
        // analytics; this block runs first because onCreate comes before onStart.
        arguments?.let {
            val args = BookmakerPaymentDetailsFragmentArgs.fromBundle(it)
            viewModel.bookieCode = args.bookieCode
            action = args.action
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_bookmaker_payment_details, container, false)
    }




    /**
     * Called only on a COMPLETED details event; everything it draws comes from
     * viewModel.getBookmakerDetails(), and a missing bookmaker leaves the labels null or empty
     * rather than failing.
     */
    private fun updateBookmakerDetails() {
        val bookmakerDetail = viewModel.getBookmakerDetails()
        val bookmaker = bookmakerDetail?.bookmaker

        // Falls back to an empty title when the fragment has no context, for example while
        // detached.
        var title: String = if (action == DepositWithdrawType.DEPOSIT.code) {
            context?.getString(R.string.bookmaker_deposit)
        } else {
            context?.getString(R.string.bookmaker_withdraw)
        } ?: ""

        val deposit = requireView().findViewById<AppMediumTextView>(R.id.no_deposit_title)
        deposit.text = String.format(getString(R.string.bookmaker_no_options_available, title))

        val choose = requireView().findViewById<AppMediumTextView>(R.id.titleView)
        choose.text = String.format(getString(
                R.string.bookmaker_choose_a_card_to_with,
                title.toLowerCase()))

        // Header color
        val headerColor = if (bookmaker?.brandColor != null) Color.parseColor(bookmaker.brandColor) else Color.parseColor("#20242E")
        // Uses the dark default when brandColor is null; a non-null but malformed colour string
        // makes Color.parseColor throw IllegalArgumentException.
        requireView().findViewById<ConstraintLayout>(R.id.header).setBackgroundColor(headerColor)

        // Toolbar title color
        val activity = activity as? BaseActivity
        // Tints the toolbar's navigation icon with the same colour as the header so the two match.
        activity?.toolbar?.let {
            it.setNavIconAsHamburger(getActivity(), headerColor)
            it.setToolbarReceipt(getActivity(), title)
        }

        // Prefers the username on the detail record and falls back to the bookmaker's own.
        requireView().findViewById<AppRegularTextView>(R.id.username).text = bookmakerDetail?.username
                ?: bookmaker?.username
        requireView().findViewById<AppRegularTextView>(R.id.balancePaymentDetails).text = bookmaker?.balance
        requireView().findViewById<AppRegularTextView>(R.id.currency).text = bookmaker?.currencySign

        val brandImage = requireView().findViewById<ImageView>(R.id.logo)
        TordetorApplication.getInstance()
                .imageService
                .loadUrl(bookmaker?.thumbnailURL, brandImage)

        requireView().findViewById<RecyclerView>(R.id.payment_method_list).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<GamblingView>(R.id.gambling_view).populate(bookmaker, requireActivity())

        requireView().findViewById<AppRegularTextView>(R.id.payment_methods_copy).text = String.format(getString(R.string.bookmaker_payment_methods_associated), bookmaker?.bookmakerName)

        val feedbackBtn = requireView().findViewById<AppRegularTextView>(R.id.feedback)
        feedbackBtn.setOnClickListener { onFeedbackClicked() }

        val addDepositBtn = requireView().findViewById<AppMediumTextView>(R.id.add_deposit)

        // The button is shown only when a deposit URL exists; the click handler below still
        // substitutes empty strings for the name and URL.
        if (bookmaker?.depositURL == null)
            addDepositBtn.visibility = View.GONE
        else
            addDepositBtn.visibility = View.VISIBLE

        requireView().findViewById<AppMediumTextView>(R.id.add_deposit).setOnClickListener {
            val route = WebFragment.createArgs(bookmaker?.bookmakerName ?: "", bookmaker?.depositURL ?: "")
            val activity = getActivity() as? BaseActivity
            activity?.openNavigation(route, "Bookie_Top_Up")
        }
    }

    /**
     * Does nothing unless the host is a BaseActivity. It checks that some app can handle
     * ACTION_SEND before adding the recipient and opening a chooser, and otherwise shows an
     * informational dialog.
     */
    private fun onFeedbackClicked() {
        val activity = activity as? BaseActivity
        if (activity != null) {
            val intent = Intent(Intent.ACTION_SEND)
            if (activity.canHandleIntent(activity.applicationContext, intent)) {
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.feedback_tordetor)))
                BookmakerLauncher.startIntent(getActivity(), Intent.createChooser(intent, ""), trackingName = "Feedback")
            } else {
                DialogUtils.showTextDialog(WeakReference<Activity>(activity), false, getString(R.string.bookmaker_feedback_title),
                        getString(R.string.bookmaker_feedback), getString(R.string.app_ok))
            }
        }
    }

    /**
     * Loading and error states of the details stream are ignored; only completion redraws the
     * header.
     */
    private fun handleDetailsEvent(it: ViewState) {
        when (it!!.type) {
            ViewStateType.COMPLETED -> updateBookmakerDetails()
            else -> Unit
        }
    }

    /**
     * The when has no else, so any other state type is ignored.
     */
    private fun handlePaymentEvent(it: ViewState) {
        when (it!!.type) {
            // showEmptyState clears the screen only when no methods are shown yet, so a reload
            // from onStart does not blank an existing list.
            ViewStateType.LOADING -> showEmptyState()
            ViewStateType.COMPLETED -> {
                goBack()
                // The cast yields null when data is not a List, and showPaymentMethods then shows
                // the no-methods panel.
                showPaymentMethods(it!!.data as? List<PaymentMethod>)
            }
            ViewStateType.ERROR -> {
                goBack()
                showNoPaymentMethodsIfEmpty()
            }
        }
    }

    /**
     * Runs each time the fragment becomes visible again, so coming back from a deposit or withdraw
     * screen reloads both the details and the payment methods and logs another event.
     */
    override fun onStart() {
        super.onStart()

        viewModel.bookieCode?.let {
            val event = AnalyticsEvent("top_up_link", it)
            event.addDimension("bookieCode", it)
            AnalyticsTracker.track(event)
        }

        viewModel.loadBookmakerDetails()
        viewModel.loadPaymentDetails()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A non-empty list shows the list views and builds a new adapter on every call. An empty or
     * null list only reveals the no-methods panel and hands the data to any adapter left from an
     * earlier call. Example: a first call with two methods creates the adapter; a later call with
     * an empty list passes that empty list to the same adapter.
     */
    fun showPaymentMethods(data: List<PaymentMethod>?) {
        if (data.isNotNullOrEmpty()) {
            requireView().findViewById<AppMediumTextView>(R.id.titleView).show()
            requireView().findViewById<ConstraintLayout>(R.id.bottom).show()
            requireView().findViewById<RecyclerView>(R.id.payment_method_list).show()
            requireView().findViewById<ConstraintLayout>(R.id.no_payment_methods).hide()
            paymentMethodAdapter = PaymentMethodAdapter(viewModel.getBookmakerDetails()?.bookmaker, this)
            requireView().findViewById<RecyclerView>(R.id.payment_method_list).adapter = paymentMethodAdapter
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.no_payment_methods).show()
        }
        paymentMethodAdapter?.setPaymentMethods(data?.toMutableList<PaymentMethod?>())
    }

    /**
     * Ignored unless both the bookmaker and the method are present; the screen type comes from the
     * action code received in the arguments.
     */
    override fun onPaymentMethodSelected(bookmaker: Bookmaker?, paymentMethod: PaymentMethod?) {
        if (bookmaker != null && paymentMethod != null) {
            val type = DepositWithdrawType.fromCode(action)
            val route = BookmakerDepositWithdrawFragment.createDirections(bookmaker.bookmakerCode, paymentMethod, type)
            // This when is used as a value with no else branch, so it covers every
            // DepositWithdrawType value; each one maps to its own tracking label.
            val trackingLabel = when (type) {
                DepositWithdrawType.DEPOSIT -> "Bookie_Top_Up"
                DepositWithdrawType.WITHDRAW -> "Bookmaker_Withdrawal"
            }

            val activity = activity as? BaseActivity
            activity?.openNavigation(route, trackingLabel)
        }
    }

    fun showNoPaymentMethodsIfEmpty() {
        // True when no adapter exists yet or the current one has no items, so an error after a
        // successful load keeps the old list on screen.
        if (paymentMethodAdapter == null || (paymentMethodAdapter?.itemCount ?: 0) == 0) {
            requireView().findViewById<ConstraintLayout>(R.id.no_payment_methods).show()
        }
    }

    fun showEmptyState() {
        // Same emptiness test as showNoPaymentMethodsIfEmpty, so the loading state resets the host
        // and hides everything only before any methods have been shown.
        if (paymentMethodAdapter == null || (paymentMethodAdapter?.itemCount ?: 0) == 0) {
            super.resetHost()
            requireView().findViewById<ConstraintLayout>(R.id.no_payment_methods).gone()
            requireView().findViewById<AppMediumTextView>(R.id.titleView).hide()
            requireView().findViewById<ConstraintLayout>(R.id.bottom).hide()
            requireView().findViewById<RecyclerView>(R.id.payment_method_list).hide()
        }
    }
}
