/*
 * Runs a bookmaker-selection screen. Bookmakers load through bookmakersViewModel and appear in a
 * six-span grid, and each tap toggles a bookmaker in the onboarding view model's preferred set.
 * States from uiState reach renderState, which fills the adapter and caches the authorised and
 * selected subsets. Each selection change, and each completion of the password-manager controller,
 * runs updateButtonState again, which picks a disabled Next, a saving Next, a Next that resets the
 * password manager, or a Log in button with skip. The isLoaded flag is set only after that
 * controller's callback saves the selection, so it splits the button logic into a before and an
 * after phase.
 */
package com.tordetor.app.ui.preferences

import android.content.res.ColorStateList
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.account.bookmakers.BookmakersBaseFragment
import com.tordetor.app.ui.account.bookmakers.passwordmanager.PasswordManagerViewModel
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.main.MainActivity
import com.tordetor.app.ui.onboarding.BookmakerGridAdapter
import com.tordetor.app.ui.onboarding.GridSpacingItemDecoration
import com.tordetor.app.ui.onboarding.GridSpanSizeLookup
import com.tordetor.app.ui.onboarding.OnboardingBookmakerCallback
import com.tordetor.app.ui.onboarding.OnboardingViewModel
import com.tordetor.app.ui.onboarding.PasswordManagerLoginController
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.domain.model.bookmaker.Bookmaker

/**
 * Subclasses supply the header views and decide what logging in or skipping leads to, while the
 * grid adapter calls back here through OnboardingBookmakerCallback.
 */
abstract class PreferredBookmakersBaseFragment : BookmakersBaseFragment(), OnboardingBookmakerCallback {

    private lateinit var passwordManagerViewModel: PasswordManagerViewModel

    /**
     * Built on first access with the injected factory and scoped to this fragment, so every
     * selection getter below reads the same instance.
     */
    protected val viewModel: OnboardingViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(OnboardingViewModel::class.java)
    }

    /**
     * True when the unselected list holds a bookmaker not found in authBookmakers by equality; a
     * null list gives false.
     */
    private val hasNonAuthSelection: Boolean
        get() = viewModel.getUnselectedBookmakers()?.find { it !in authBookmakers } != null

    /**
     * Always false until isLoaded is set; after that, an unauthorised unselected entry or a fully
     * authorised preferred set allows moving on.
     */
    private val canProceed: Boolean
        get() = isLoaded && (hasNonAuthSelection || allPreferredAuthorised())

    /**
     * Ten or more bookmakers use the over-9 top padding, and exactly 9 still uses the under-9
     * value.
     */
    private fun setGridPadding(bookmakersNumber: Int) {
        val paddingDimen = (
                if (bookmakersNumber > 9) {
                    R.dimen.preferred_bookmaker_padding_over_9_bookmakers
                } else {
                    R.dimen.preferred_bookmaker_padding_under_9_bookmakers
                })

        val paddingTop = requireContext().resources.getDimension(paddingDimen).toInt()
        // The bottom padding is 8 dp scaled by the system density, for example 16 px at density
        // 2.0, with fractions truncated by toInt.
        requireView().findViewById<RecyclerView>(R.id.bookmakerGrid).setPadding(
            0,
            paddingTop,
            0,
            (8 * Resources.getSystem().displayMetrics.density).toInt()
        )
    }

    /**
     * True when every unauthorised grid item is in the unselected list: items A (auth) and B
     * (non-auth) give true with unselected [B] and false with an empty list. A missing adapter or
     * item list counts as true.
     */
    private fun allSelectedAuthorised(): Boolean {
        val unselectedBookmakerIds = viewModel.getUnselectedBookmakers()?.map { it.bookmakerCode } ?: emptyList()
        return bookmakerAdapter?.items?.none { !it.isAuth && it.bookmakerCode !in unselectedBookmakerIds } ?: true
    }

    // True when every preferred bookmaker code belongs to an authorised bookmaker
    private fun allPreferredAuthorised(): Boolean {
        // With no authorised bookmakers this is false even if nothing is preferred; otherwise an
        // empty preferred list passes.
        if (authBookmakers.isEmpty()) return false

        val authBookmakerIds = authBookmakers.map { it.bookmakerCode }
        return viewModel.getPreferredBookmakerCodes().none { !authBookmakerIds.contains(it) }
    }

    abstract val iconView: ImageView?

    abstract fun setTitle(title: String, description: String?, iconTint: Int)

    abstract fun onSkip()

    private var isLoaded = false

    private var hasNetworkError = false

    private lateinit var passwordManagerHandler: PasswordManagerLoginController

    private var bookmakerAdapter: BookmakerGridAdapter? = null

    private var authBookmakers = listOf<Bookmaker>()

    private var selectableBookmakers = listOf<Bookmaker>()

    /**
     * Mirrors the toggles made in selectBookmaker, while isBookmakerSelected still asks the view
     * model.
     */
    private val selectedBookmakers = mutableListOf<Bookmaker>()

    override fun isBookmakerSelected(bookmaker: Bookmaker): Boolean {
        return viewModel.isPreferredBookmaker(bookmaker)
    }

    /**
     * The screen counts as ready only after the password-manager callback has set isLoaded.
     */
    override fun canContinue(): Boolean {
        return isLoaded
    }

    /**
     * Tracks a deselection or selection event with the bookmaker code, then toggles the bookmaker
     * in the view model; the button state is recomputed before the grid redraws.
     */
    override fun selectBookmaker(bookmaker: Bookmaker) {
        if (viewModel.isPreferredBookmaker(bookmaker)) {
            trackEvent("onboarding_bookieDeselection", bookmaker.bookmakerCode)
            viewModel.updateBookmakerSelection(bookmaker)
            selectedBookmakers.remove(bookmaker)
        } else {
            trackEvent("onboarding_bookieSelection", bookmaker.bookmakerCode)
            viewModel.addBookmaker(bookmaker)
            selectedBookmakers.add(bookmaker)
        }

        updateButtonState()
        bookmakerAdapter?.refresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must exist before setupPasswordManager hands it to the controller.
        passwordManagerViewModel = ViewModelProviders.of(this, viewModelFactory).get(PasswordManagerViewModel::class.java)
        setupPasswordManager()

        // The fragment is the lifecycle owner here, so states arrive only while it is started;
        // getBookmakers starts the first load.
        bookmakersViewModel.uiState.observe(this, Observer {
            renderState(it)
        })
        bookmakersViewModel.getBookmakers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? BaseActivity)?.toolbar?.gone()
        setupErrorLayout()

        // On the first view creation the adapter is still null here, so only the title and button
        // state can change.
        updateState()

        bookmakerAdapter = BookmakerGridAdapter(imageService, this)

        // The span lookup and the spacing decoration read the item count through a reference bound
        // to this adapter, so they see later setBookmakers calls.
        val gridLayoutManager = GridLayoutManager(context, 6, RecyclerView.VERTICAL, false)
        gridLayoutManager.spanSizeLookup = GridSpanSizeLookup(3, 6, 2, (bookmakerAdapter!!)::getItemCount)

        requireView().findViewById<RecyclerView>(R.id.bookmakerGrid).apply {
            layoutManager = gridLayoutManager

            adapter = bookmakerAdapter

            addItemDecoration(
                GridSpacingItemDecoration(
                    3,
                    (bookmakerAdapter!!)::getItemCount,
                    gridLayoutManager::getPosition,
                    resourceUtils.getDimensionPixelSize(R.dimen.preferred_bookmaker_grid_item_horizontal_separation_distance),
                    resourceUtils.getDimensionPixelSize(R.dimen.preferred_bookmaker_grid_item_vertical_separation_distance),
                    resourceUtils.getDimensionPixelSize(R.dimen.preferred_bookmaker_grid_item_width),
                )
            )
        }

        // Fills the grid from a list already held, so a recreated view shows bookmakers without
        // waiting for another COMPLETED state.
        bookmakerAdapter?.setBookmakers(bookmakersViewModel.getSelectedBookmakers()?.bookmakers)
    }

    protected fun renderState(viewState: ViewState) {
        when (viewState.type) {
            // authBookmakers and selectableBookmakers are rebuilt from the new list, and
            // canProceed and allPreferredAuthorised read the former.
            ViewStateType.COMPLETED -> {
                goBack()

                val bookmakerList: List<Bookmaker>? = bookmakersViewModel.getSelectedBookmakers()?.bookmakers

                setGridPadding(bookmakerList?.size ?: 0)

                bookmakerAdapter?.setBookmakers(bookmakerList)
                // A null list leaves both lists empty, which makes allPreferredAuthorised false.
                authBookmakers = bookmakerList?.filter { it.isAuth } ?: emptyList()
                selectableBookmakers = bookmakerList?.filter { isBookmakerSelected(it) } ?: emptyList()
            }
            ViewStateType.LOADING -> {
                showLoading()

                // A LOADING state after an error, such as one started by the retry button, calls
                // resetHost.
                if (hasNetworkError) {
                    resetHost()
                }
            }
            ViewStateType.ERROR -> {
                goBack()
                showNetworkError()
            }
            else -> {}
        }
    }

    override fun showLoading() {
        requireView().findViewById<View>(R.id.networkErrorLayout).gone()
        requireView().findViewById<RecyclerView>(R.id.bookmakerGrid).show()
        requireView().findViewById<AppMediumButton>(R.id.progressButton).show()

        updateButtonState()
    }

    fun showNetworkError() {
        requireView().findViewById<View>(R.id.networkErrorLayout).show()
        requireView().findViewById<RecyclerView>(R.id.bookmakerGrid).gone()
        requireView().findViewById<AppMediumButton>(R.id.skipButton).gone()
        requireView().findViewById<AppMediumButton>(R.id.progressButton).gone()

        // Nothing in this class clears the flag, so every later LOADING state also calls
        // resetHost.
        hasNetworkError = true
    }

    private fun setupErrorLayout() {
        requireView().findViewById<AppMediumButton>(R.id.retry_button).setOnClickListener { bookmakersViewModel.getBookmakers() }
        requireView().findViewById<AppMediumTextView>(R.id.networkErrorTitle).text = getString(R.string.preferred_bookmakers_error_title)
        requireView().findViewById<AppRegularTextView>(R.id.networkErrorSubText).text = getString(R.string.preferred_bookmakers_error_message)
    }

    private fun setupPasswordManager() {
        // The cast needs a MainActivity host and throws otherwise; the controller's completion
        // callback saves the selection, sets isLoaded and refreshes the title and buttons.
        val activity = (activity as MainActivity)
        passwordManagerHandler = PasswordManagerLoginController(activity, passwordManagerViewModel) {
            refreshBookmakers()
            updateState()
        }
    }

    private fun updateState() {
        // Once loaded, the logging title replaces the header and the grid redraws.
        if (canContinue()) {
            showSelectionLoggingTitle()
            bookmakerAdapter?.refresh()
        }

        updateButtonState()
    }

    abstract fun showLoginState()

    private fun updateButtonState() {
        // Once isLoaded is true the first two branches decide: Next when every unauthorised item
        // is unselected, Log in otherwise. Before that, an incomplete selection shows the Next
        // that resets the password manager, and anything else leaves Next disabled.
        val allSelectedAuthorised = allSelectedAuthorised()
        when {
            (allSelectedAuthorised && isLoaded) -> showEnabledNextButton()
            (!allSelectedAuthorised && isLoaded) -> showLogInButton()
            canProceed -> showEnabledNextButton()
            viewModel.isBookmakerSelectionIncomplete() && !isLoaded -> showSelectedNextButton()
            viewModel.isBookmakerSelectionIncomplete() && isLoaded -> showLogInButton()
            else -> hideNextButton()
        }
    }

    abstract fun onLogIn()

    /**
     * Relabels the progress button as a log-in action and shows skip, and each tap is tracked
     * before passing to the subclass.
     */
    private fun showLogInButton() {
        showLoginState()
        requireView().findViewById<AppMediumButton>(R.id.progressButton).apply {
            text = getString(R.string.preferred_bookmakers_log_in_to_bookmakers_button_text)
            alpha = 1f
            isClickable = true
        }
        requireView().findViewById<AppMediumButton>(R.id.skipButton).show()
        requireView().findViewById<AppMediumButton>(R.id.skipButton).setOnClickListener {
            trackEvent("onboarding_log_into_bookies_doLater")
            onSkip()
        }
        requireView().findViewById<AppMediumButton>(R.id.progressButton).setOnClickListener {
            trackEvent("onboarding_log_into_bookies")
            onLogIn()
        }
    }

    private fun showSelectionLoggingTitle() {
        setTitle(
            title = getString(R.string.preferred_bookmakers_selection_logging_title),
            description = getString(R.string.preferred_bookmakers_selection_logging_sub_title),
            iconTint =  R.color.main_color,
        )
        applyIconTint()
    }

    private fun showEnabledNextButton() {
        // Saves the preferred bookmakers and logs out removed ones before leaving through onSkip.
        setNextButton(true) {
            viewModel.savePreferredBookmakers()
            viewModel.logoutRemovedBookmakers()
            onSkip()
        }
        requireView().findViewById<AppMediumButton>(R.id.skipButton).gone()
    }

    private fun showSelectedNextButton() {
        setNextButton(true) {
            // The preferred codes are tracked as one list string, for example [A, B], before the
            // password-manager controller is reset; isLoaded changes only when that controller's
            // callback runs.
            trackEvent("onboarding_bookieSelection_next", viewModel.getPreferredBookmakerList().map { it.bookmakerCode }.toString())
            passwordManagerHandler.reset()
        }
        requireView().findViewById<AppMediumButton>(R.id.skipButton).gone()
    }

    private fun hideNextButton() {
        setNextButton(false, null)
        requireView().findViewById<AppMediumButton>(R.id.skipButton).gone()
    }

    /**
     * Called only from the password-manager callback, and the only place isLoaded becomes true.
     */
    private fun refreshBookmakers() {
        viewModel.savePreferredBookmakers()
        viewModel.logoutRemovedBookmakers()
        isLoaded = true
    }

    /**
     * Always restores the Next label, dims a disabled button to 30% alpha, and a null listener
     * clears any earlier click handler.
     */
    private fun setNextButton(enabled: Boolean, listener: View.OnClickListener?) {
        requireView().findViewById<AppMediumButton>(R.id.progressButton).apply {
            text = getString(R.string.preferred_bookmakers_next_button_text)
            if (enabled) {
                alpha = 1f
                isClickable = true
            } else {
                alpha = 0.3f
                isClickable = false
            }

            setOnClickListener(listener)
        }
    }

    private fun applyIconTint() {
        // A null iconView is skipped; otherwise the icon is tinted with main_color.
        iconView?.let {
            ImageViewCompat.setImageTintList(
                it,
                ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.main_color))
            )
        }
    }
}
