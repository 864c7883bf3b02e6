package com.tordetor.app.ui.common.fragment

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.tordetor.app.R
import app.analytics.AnalyticsTracker
import app.bet.model.MenuTitles
import app.image.loader.ImageLoader
import com.tordetor.app.ui.account.bookmakers.events.BookmakerUpdateViewModel
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.main.MainActivity
import com.tordetor.app.ui.views.dialogs.LoadingDialog
import app.analytics.events.JalvedorEventTracker
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.CustomTabsLauncher
import app.viewmodel.ViewModelFactory
import app.text.event.AnalyticsEvent
import com.tordetor.domain.model.response.tordetor.market.Bet
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * Dependencies are injected in onAttach, so the lateinit fields and the lazies built from them
 * must not be read before the fragment is attached.
 */
abstract class BaseFragment : Fragment() {

    /**
     * The view model factory dependency used to instantiate a view model instance.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * The image service dependency used to load images into the UI.
     */
    @Inject
    lateinit var imageService: ImageLoader

    @Inject
    lateinit var resourceUtils: AndroidResourceProvider

    /**
     * The loading dialog instance used to show information during operations which requires
     * user feedback of a loading state.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Lazily initialized bookmaker update view model, scoped to the host activity.
     */
    val bookmakerUpdateViewModel by viewModels<BookmakerUpdateViewModel>({ requireActivity() }) {
        // Both the owner and the factory come from the activity, so every fragment of that
        // activity gets the same view model instance.
        requireActivity().defaultViewModelProviderFactory
    }

    /**
     * Web utils dependency lazily instantiated.
     */
    protected val webUtils by lazy { CustomTabsLauncher(requireContext(), resourceUtils, trackingUtils) }

    /**
     * Tracking utility class lazily instantiated to provide analytics support.
     */
    protected val trackingUtils by lazy { JalvedorEventTracker() }

    /**
     * Category name manager lazily instantiated.
     */
    protected val categoryName by lazy { MenuTitles(resourceUtils) }

    /**
     * Creates the loading dialog, which cannot be cancelled by the user.
     */
    private fun createLoadingDialog() {
        // Without a context no dialog is created, so showLoadingSpinner then shows nothing.
        context?.let {
            loadingDialog = LoadingDialog(it, R.style.AppTheme_Dialog).apply {
                setCancelable(false)
                isIndeterminate = true
            }
        }
    }

    protected val toolbarHost: BaseActivity?
        get() = activity as? BaseActivity

    protected open fun needsBookmakerUpdate() : Boolean {
        return bookmakerUpdateViewModel.consumePending()
    }

    open fun goBack() = toolbarHost?.hideLoading()

    fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    open fun prepareView() {
        toolbarHost?.resetToolbarElevation()
    }

    open fun openJalveDor(selectedBets: List<Bet>, showSlip: Boolean) {
        val parent = this.activity as? MainActivity
        parent?.onBetsSelected(selectedBets, showSlip)
    }

    open fun showErrorMessage(@StringRes errorStringId: Int) = toolbarHost?.showError(errorStringId)

    open fun showMessage(message: String?) = toolbarHost?.showToast(message)

    open fun resetHost() = toolbarHost?.showDefaultLoading()

    /** The host's loading view, which screens show while their content loads. */
    open fun showLoading() {
        resetHost()
    }

    open fun hideLoading() {
        goBack()
    }

    open fun updateLoadingTitle(@StringRes title: Int) {
        notifyHost(title)
    }

    /** The loading dialog, over the screen, while an action runs. */
    open fun showProgress() = showLoadingSpinner()

    open fun hideProgress() = dismissLoadingDialog()

    fun showLoadingSpinner(@StringRes messageId: Int? = null) {
        // The dialog is built once and reused, so later calls only show it again and change its
        // message.
        if (loadingDialog == null) {
            createLoadingDialog()
        }

        loadingDialog?.show()
        if (messageId != null) {
            // An id that does not resolve is ignored, leaving the dialog's current message in
            // place instead of failing the call.
            try {
                val message = getString(messageId)
                loadingDialog?.setProgressText(message)
            } catch (e: Resources.NotFoundException) {
            }
        }
    }

    /**
     * Tracks an [event][AnalyticsEvent] using the default tracking manager.
     */
    fun trackEvent(eventName: String, category: String? = null) {
        AnalyticsTracker.track(AnalyticsEvent(eventName, category))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs after super.onAttach and before onCreate, so the injected fields are
        // ready for every later callback.
        AndroidSupportInjection.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This runs on every view creation, so the toolbar elevation is reset each time this
        // fragment's view is rebuilt.
        prepareView()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onPause() {
        super.onPause()

        val activity = activity as? BaseActivity
        // The banner is hidden whenever this fragment leaves the foreground.
        activity?.hideEdgeCaseBanner()
    }

    override fun onResume() {
        super.onResume()

        // onSessionResume runs only when this returns true. Subclasses can change either side.
        if(needsBookmakerUpdate()) {
            onSessionResume()
        }
    }

    override fun onDestroy() {
        dismissLoadingDialog()
        super.onDestroy()
    }

    open fun notifyHost(@StringRes message: Int) = toolbarHost?.setLoadingMessage(message)

    protected open fun onSessionResume() {
    }
}
