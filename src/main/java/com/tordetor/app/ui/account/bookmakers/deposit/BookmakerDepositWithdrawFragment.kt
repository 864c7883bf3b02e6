/*
 * Screen for depositing into or withdrawing from a bookmaker account with a stored payment method,
 * asking for an amount and, for deposits, a CV2. onCreate copies the navigation arguments into the
 * view model and observes three LiveData streams. onResume asks the view model to load details,
 * and the COMPLETED state of that load runs refreshUi, which builds the whole screen. One
 * TextWatcher shared by the amount and CV2 fields calls updateBalance after every edit, which
 * recomputes the projected balance, the warnings and whether the submit button is enabled.
 * Submitting calls makeDeposit or makeWithdraw, and a completed state shows a success dialog and
 * leaves the flow.
 */
package com.tordetor.app.ui.account.bookmakers.deposit

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Selection
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController

import com.google.android.material.textfield.TextInputLayout
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.account.bookmakers.BookmakersBaseFragment
import com.tordetor.app.ui.jalvedor.DecimalPlaceKeyListener
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.SuccessfulDialogFragment
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.views.text.AppMediumTextInputEditText
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.DialogUtils
import com.tordetor.domain.model.bookmaker.PaymentMethod

import app.analytics.AnalyticsTracker
import app.text.DecimalParser
import app.text.event.AnalyticsEvent

import java.math.BigDecimal
import java.util.Locale

class BookmakerDepositWithdrawFragment : BookmakersBaseFragment() {

    private lateinit var bookmakerDepositWithdrawViewModel: BookmakerDepositWithdrawViewModel
    /**
     * Null until createAmountWatcher runs inside refreshUi. The same instance is attached to both
     * input fields, so it must be removed before a new one replaces it, or stale watchers stay
     * attached.
     */
    private var amountWatcher: TextWatcher? = null

    /**
     * Filled from the navigation arguments in onCreate. Every branch compares it only with
     * DEPOSIT.code, so any other code is handled as a withdrawal.
     */
    private var transactionType: Int = DepositWithdrawType.DEPOSIT.code

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Logged on every attach, whether the screen was opened for a deposit or a withdrawal.
        val event = AnalyticsEvent("top_up_method_selected", "card")
        AnalyticsTracker.track(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observers are registered once per fragment instance. The arguments are read next, so
        // bookieCode, paymentMethod and transactionType are set before any load starts in
        // onResume.
        bookmakerDepositWithdrawViewModel = ViewModelProviders.of(this, viewModelFactory).get(BookmakerDepositWithdrawViewModel::class.java)
        bookmakerDepositWithdrawViewModel.details.observe(this, Observer { handleTopUpEvent(it) })
        bookmakerDepositWithdrawViewModel.deposit.observe(this, Observer { handleDepositEvent(it) })
        bookmakerDepositWithdrawViewModel.withdraw.observe(this, Observer { handleWithdrawEvent(it) })

        arguments?.let {
            val args = DepositWithdrawArgs.fromBundle(it)
            bookmakerDepositWithdrawViewModel.bookieCode = args.bookieCode
            bookmakerDepositWithdrawViewModel.paymentMethod = args.paymentMethod
            transactionType = args.action
        }
    }

    private fun focusAmount() {
        view!!.findViewById<AppMediumTextInputEditText>(R.id.amount).requestFocus()
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.showSoftInput(view!!.findViewById(R.id.amount),
                InputMethodManager.SHOW_IMPLICIT)
    }

    private fun focusCv2() {
        view!!.findViewById<AppMediumTextInputEditText>(R.id.cv2).requestFocus()
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.showSoftInput(view!!.findViewById(R.id.cv2),
                InputMethodManager.SHOW_IMPLICIT)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_bookmaker_deposit, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to the screen rebuilds the UI through refreshUi and
        // resets the amount field to the bare currency sign.
        bookmakerDepositWithdrawViewModel.loadBookmakerDetails()
    }


    override fun onStart() {
        super.onStart()
        bookmakerDepositWithdrawViewModel.logWithdrawEvent()
    }

    private fun handleTopUpEvent(event: ViewState) {
        when (event.type) {
            ViewStateType.COMPLETED -> refreshUi()
            else -> Unit
        }
    }

    /**
     * Shows the outcome by checking transactionType, not by which stream fired. The same holds in
     * handleWithdrawEvent.
     */
    private fun handleDepositEvent(event: ViewState) {
        when (event.type) {
            ViewStateType.LOADING -> showLoadingSpinner(R.string.bookmaker_making_deposit)
            ViewStateType.ERROR -> {
                dismissLoadingDialog()
                showErrorMessage(R.string.app_generic_error_reason)
            }
            ViewStateType.COMPLETED -> {
                dismissLoadingDialog()
                showOutcome(transactionType == DepositWithdrawType.DEPOSIT.code)
            }
            else -> Unit
        }
    }

    private fun handleWithdrawEvent(event: ViewState) {
        when (event.type) {
            ViewStateType.LOADING -> showLoadingSpinner(R.string.bookmaker_making_withdraw)
            ViewStateType.ERROR -> {
                dismissLoadingDialog()
                showErrorMessage(R.string.app_generic_error_reason)
            }
            ViewStateType.COMPLETED -> {
                dismissLoadingDialog()
                showOutcome(transactionType == DepositWithdrawType.DEPOSIT.code)
            }
            else -> Unit
        }
    }

    private fun refreshUi() {
        val bookmakerDetail = bookmakerDepositWithdrawViewModel.getBookmakerDetails()
        val bookmaker = bookmakerDetail?.bookmaker
        // Falls back to a fixed dark colour when the details, the bookmaker or its brand colour
        // are missing.
        val brandColor = bookmaker?.brandColor ?: "#20242E"
        val color = Color.parseColor(brandColor)
        // update toolbar

        (activity as? BaseActivity)?.toolbar?.apply {
            setNavIconAsHamburger(activity, color)
            setToolbarReceipt(activity, bookmakerDepositWithdrawViewModel.paymentMethod?.value)
        }

        // Background colour
        view!!.findViewById<ConstraintLayout>(R.id.container).setBackgroundColor(color)


        // Amount text
        view!!.findViewById<AppMediumTextInputEditText>(R.id.amount).apply {
            // The field always starts as just the currency sign, and the cursor is placed after
            // it. On a repeat refresh, the previous watcher is still attached at this point, so
            // this setText also runs updateBalance.
            setText(bookmaker?.currencySign)
            view!!.findViewById<EditText>(R.id.amount).apply {
                setSelection(this.text?.length ?: 0)
            }
            // The old watcher is removed from both fields before createAmountWatcher overwrites
            // the field. Reversing this order would lose the reference to the attached instance.
            removeTextChangedListener(amountWatcher)
            view!!.findViewById<AppMediumTextInputEditText>(R.id.cv2).removeTextChangedListener(amountWatcher)
            createAmountWatcher()
        }

        // Button
        view!!.findViewById<AppMediumTextView>(R.id.deposit).apply {
            // Starts disabled. Only updateBalance can enable it, once the amount and CV2 pass
            // validation.
            alpha = 0.5F
            isEnabled = false
        }

        val tintList = DialogUtils.createTintList(ContextCompat.getColor(requireContext(), R.color.brandYellow))
        view!!.findViewById<TextInputLayout>(R.id.container_cv2).setBoxStrokeColorStateList(tintList)
        view!!.findViewById<TextInputLayout>(R.id.container_amount).setBoxStrokeColorStateList(tintList)

        val deposit = transactionType == DepositWithdrawType.DEPOSIT.code
        val depositOrWithdraw = getString(if (deposit) R.string.bookmaker_deposit else R.string.bookmaker_withdraw)
        val minimumDeposit = bookmakerDepositWithdrawViewModel.paymentMethod?.minimumDeposit?: BigDecimal.ZERO
        // Locale.UK keeps a dot as the decimal separator. For example, a minimum of 10 becomes
        // "10.00", and with a "$" sign the minimum line shows "$10.00".
        val amount = String.format(Locale.UK, "%.2f", minimumDeposit.toDouble())
        val minimum = String.format(getString(R.string.bookmaker_minimum), depositOrWithdraw, "${bookmaker?.currencySign}$amount")

        view!!.findViewById<AppRegularTextView>(R.id.new_balance).apply {
            text = minimum
            // The minimum line is shown only when the payment method defines a minimum. Without
            // one, the formatted text would read 0.00.
            visibility = if (bookmakerDepositWithdrawViewModel.paymentMethod?.minimumDeposit != null) View.VISIBLE else View.GONE
        }

        view!!.findViewById<AppMediumTextInputEditText>(R.id.cv2).setOnClickListener { focusCv2() }
        view!!.findViewById<AppMediumTextInputEditText>(R.id.amount).setOnClickListener { focusAmount() }

        // Texts
        view!!.findViewById<AppRegularTextView>(R.id.commission).text = String.format(
                getString(R.string.bookmaker_no_commission),
                depositOrWithdraw.toLowerCase() + if (deposit) "s" else "als"
        )
        view!!.findViewById<AppMediumTextView>(R.id.enterTextView).text =
                String.format(getString(R.string.bookmaker_enter_amount), depositOrWithdraw)
        view!!.findViewById<AppMediumTextView>(R.id.deposit).text =
                getString(if (deposit) R.string.bookmaker_detail_deposit else R.string.bookmaker_detail_withdraw)

        view!!.findViewById<AppMediumTextView>(R.id.deposit).setOnClickListener {
            if (deposit) {
                val formattedTotal = view!!.findViewById<AppMediumTextInputEditText>(R.id.amount).text.toString()
                // Every occurrence of the currency sign is stripped, and the rest is passed on as
                // a raw string. A missing payment method id or card type becomes an empty string.
                val amount = formattedTotal.replace(bookmaker?.currencySign ?: "", "")
                val cv2 = view!!.findViewById<AppMediumTextInputEditText>(R.id.cv2).text.toString()
                val paymentMethodId = bookmakerDepositWithdrawViewModel.paymentMethod?.paymentMethodId
                val cardType = bookmakerDepositWithdrawViewModel.paymentMethod?.cardType
                bookmakerDepositWithdrawViewModel.makeDeposit(amount, cv2, paymentMethodId.orEmpty(), cardType.orEmpty())
            } else {
                bookmaker?.bookmakerCode?.let {
                    val event = AnalyticsEvent("select_withdraw", it)
                    event.addDimension("bookieCode", it)
                    AnalyticsTracker.track(event)
                }

                val formattedTotal = view!!.findViewById<AppMediumTextInputEditText>(R.id.amount).text.toString()
                val total = formattedTotal.replace(bookmaker?.currencySign ?: "", "")
                val paymentMethodId = bookmakerDepositWithdrawViewModel.paymentMethod?.paymentMethodId
                val cardType = bookmakerDepositWithdrawViewModel.paymentMethod?.cardType
                bookmakerDepositWithdrawViewModel.makeWithdraw(total, paymentMethodId.orEmpty(), cardType.orEmpty())
            }
        }

        // amount is a text field
        val amountTextView = view!!.findViewById<AppMediumTextInputEditText>(R.id.amount)
        // Existing filters are cleared, and the watcher is removed and re-added, so repeated
        // refreshes never leave more than one watcher on the field. Then only the decimal-place
        // filter is installed.
        amountTextView.filters = arrayOf<InputFilter>()
        amountTextView.removeTextChangedListener(amountWatcher)

        val decimalPlaceFilter = DecimalPlaceKeyListener()
        amountTextView.addTextChangedListener(amountWatcher)
        amountTextView.filters = arrayOf<InputFilter>(decimalPlaceFilter)

        // CV2
        val c2View = view!!.findViewById<AppMediumTextInputEditText>(R.id.cv2)
        // The CV2 field gets the same watcher, so CV2 edits also re-run the validation in
        // updateBalance.
        c2View.removeTextChangedListener(amountWatcher)
        c2View.addTextChangedListener(amountWatcher)

        view!!.findViewById<ImageView>(R.id.cv2_logo).visibility = if (deposit) View.VISIBLE else View.GONE
        view!!.findViewById<AppRegularTextView>(R.id.balance)?.text = bookmaker?.balance
        view!!.findViewById<AppRegularTextView>(R.id.currency)?.text = bookmaker?.currencySign
        view!!.findViewById<AppRegularTextView>(R.id.username)?.text = bookmakerDetail?.username?: bookmaker?.username
        val loader = TordetorApplication.instance.imageService
        loader.loadUrl(bookmaker?.thumbnailURL, view!!.findViewById<ImageView>(R.id.logo))

        // The CV2 input appears only for deposits, which matches the rule that only deposits check
        // CV2 length.
        view!!.findViewById<LinearLayout>(R.id.container_cv2).visibility =
                if (transactionType == DepositWithdrawType.DEPOSIT.code) View.VISIBLE else View.GONE
    }

    private fun createAmountWatcher() {

        // A new anonymous instance is created on each call. Only afterTextChanged does any work.
        amountWatcher = object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                val bookmaker = bookmakerDepositWithdrawViewModel.getBookmakerDetails()?.bookmaker
                if (bookmaker != null) {
                    // Since the watcher is shared, an identity check on the Editable tells amount
                    // edits apart from CV2 edits. Only amount edits enforce the currency prefix.
                    if (editable === view!!.findViewById<EditText>(R.id.amount).editableText) {
                        // If the user deletes the prefix, the whole text is reset to just the
                        // sign, dropping any digits, and the cursor moves to the end. That setText
                        // runs this watcher again, but the new text starts with the sign, so the
                        // recursion stops.
                        if (!editable.toString().startsWith(bookmaker.currencySign)) {
                            view!!.findViewById<AppMediumTextInputEditText>(R.id.amount)
                                    .setText(bookmaker.currencySign)
                            Selection.setSelection(view!!.findViewById<AppMediumTextInputEditText>(R.id.amount).text,
                                    view!!.findViewById<AppMediumTextInputEditText>(R.id.amount).text?.length ?: 0)
                        }
                    }
                }
                // Runs for every edit in either field, even before the bookmaker details have
                // loaded.
                updateBalance()
            }
        }

    }

    private fun updateBalance() {
        val bookmakerDetail = bookmakerDepositWithdrawViewModel.getBookmakerDetails()
        val bookmaker = bookmakerDetail?.bookmaker
        val totalText = view!!.findViewById<AppMediumTextInputEditText>(R.id.amount).text.toString()
        val deposit = transactionType == DepositWithdrawType.DEPOSIT.code
        // The sign flips the amount for withdrawals. For example, with a balance of 50.00, typing
        // 20 gives 70.00 for a deposit and 30.00 for a withdrawal.
        val multiplier = if (deposit) 1 else -1

        var amount = 0.0
        // The sign is stripped only when it leads the text. Otherwise the raw text is checked as
        // it is.
        val totalTextWithoutCurrency = if (bookmaker != null && totalText.startsWith(bookmaker.currencySign)) { totalText.replace(bookmaker.currencySign, "") } else totalText
        // Empty or non-decimal text leaves the amount at 0.0, and every check below then keeps the
        // button disabled.
        if (totalTextWithoutCurrency.isNotEmpty() && !DecimalParser.isNotDecimal(totalTextWithoutCurrency)) {
            amount = (totalTextWithoutCurrency).toDouble()
        }
        val theoreticalBalance = multiplier * amount + (bookmaker?.doubleBalance ?: 0.0)

        // Calc new balance
        val formattedTheoreticalBalance = String.format(Locale.UK, "%.2f", theoreticalBalance)
        val newBalance = String.format(getString(R.string.bookmaker_new_balance), "${bookmaker?.currencySign}$formattedTheoreticalBalance")
        val depositOrWithdraw = getString(if (deposit) R.string.bookmaker_deposit else R.string.bookmaker_withdraw)
        val minimumDeposit = bookmakerDepositWithdrawViewModel.paymentMethod?.minimumDeposit?: BigDecimal.ZERO
        val formattedMinimumDeposit = String.format(Locale.UK, "%.2f", minimumDeposit.toDouble())
        val minimumDepositAmount = String.format(getString(R.string.bookmaker_minimum), depositOrWithdraw, "${bookmaker?.currencySign}$formattedMinimumDeposit")

        // True only for a positive amount under the minimum. With a minimum of 10, typing 5 is
        // true, but an empty field (amount 0) is false, so no red underline appears before the
        // user types. The same minimumDeposit value also applies to withdrawals.
        val needMoreMoney = amount > 0 && amount < minimumDeposit.toDouble()

        // Set highlight colour
        view!!.findViewById<AppMediumTextInputEditText>(R.id.amount).supportBackgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(),
                        if (needMoreMoney) R.color.countdownRed else R.color.brandYellow))

        // Tick
        val notifyBalanceInsufficient = !deposit && (amount > (bookmaker?.doubleBalance ?: 0.0))
        // The tick appears only when the amount is positive, meets the minimum and, for a
        // withdrawal, fits the balance.
        view!!.findViewById<ImageView>(R.id.tick).visibility =
                if (!needMoreMoney && amount > 0 && !notifyBalanceInsufficient) View.VISIBLE else View.GONE

        // Text Color
        view!!.findViewById<AppRegularTextView>(R.id.new_balance).setTextColor(ContextCompat.getColor(requireContext(),
                if (amount < minimumDeposit.toDouble() || notifyBalanceInsufficient) R.color.countdownRed else R.color.footnoteLightGrey))

        // Text Info
        view!!.findViewById<AppRegularTextView>(R.id.new_balance).text =
                if (amount > 0 && !needMoreMoney) newBalance else minimumDepositAmount

        // Overrides the text set just above, so the balance warning wins over both the projected
        // balance and the minimum line.
        if (notifyBalanceInsufficient) {
            view!!.findViewById<AppRegularTextView>(R.id.new_balance).text =
                    getString(R.string.bookmaker_amount_exceeds_balance)
        }

        // Hidden only when nothing is typed and the payment method defines no minimum.
        view!!.findViewById<AppRegularTextView>(R.id.new_balance).visibility =
                if (amount > 0 || bookmakerDepositWithdrawViewModel.paymentMethod?.minimumDeposit != null) View.VISIBLE else View.GONE

        val cv2Length = view!!.findViewById<AppMediumTextInputEditText>(R.id.cv2).text.toString().length

        // Deposits accept a CV2 of exactly 3 or 4 characters. Withdrawals skip the check, because
        // their CV2 field is hidden.
        val invalidCV2 = if (deposit) cv2Length !in 3..4 else false

        // Iff green + cv2 validadtion then enable deposit.
        val isEnabled = amount > 0 && !needMoreMoney && !invalidCV2 && !notifyBalanceInsufficient
        // Alpha mirrors the enabled state, so a disabled button appears faded at 0.5.
        view!!.findViewById<AppMediumTextView>(R.id.deposit).apply {
            this.isEnabled = isEnabled
            alpha = if (isEnabled) 1F else 0.5F
        }

        view!!.findViewById<LinearLayout>(R.id.container_cv2).visibility =
                if (transactionType == DepositWithdrawType.DEPOSIT.code) View.VISIBLE else View.GONE

    }

    /**
     * Logs analytics before showing the dialog. Withdrawal completion is logged only when a
     * bookieCode is set.
     */
    fun showOutcome(isDeposit: Boolean) {
        if (isDeposit) {
            val event = AnalyticsEvent("successful_top_up", "card")
            AnalyticsTracker.track(event)
            SuccessfulDialogFragment.show(activity!!.supportFragmentManager,
                    getString(R.string.bookmaker_deposit_successful))
        } else {
            bookmakerDepositWithdrawViewModel.bookieCode?.let {
                val event = AnalyticsEvent("withdraw_complete", it)
                event.addDimension("bookieCode", it)
                AnalyticsTracker.track(event)
            }
            SuccessfulDialogFragment.show(activity!!.supportFragmentManager,
                    getString(R.string.bookmaker_withdrawal_successful))
        }
        // Because the pop is inclusive, the payment details destination is also removed, and the
        // user lands on the screen before it.
        findNavController().popBackStack(R.id.bookmaker_payment_details_fragment, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * The action is passed as its integer code, and onCreate reads it back as args.action into
         * transactionType.
         */
        fun createDirections(bookmaker: String,
                             paymentMethod: PaymentMethod,
                             action: DepositWithdrawType): NavDirections {
            return BookmakerPaymentDetailsFragmentDirections.actionToDepositWithdraw(
                    bookmaker,
                    action.code,
                    paymentMethod)
        }
    }

}
