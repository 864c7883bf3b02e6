/*
 * Gives each screen fragment shared plumbing: injection on attach, lazily built helpers taken from
 * the application singleton, a progress dialog, loading-state calls forwarded to a host
 * BaseActivity, and a main-thread coroutine scope. Lifecycle callbacks are forwarded to the
 * subclass's presenter: onStart registers its event bus, onResume and onStop are passed through,
 * and onDestroy destroys it, dismisses the dialog and cancels the coroutines. Subclasses supply
 * the layout and the presenter; a null presenter skips every forwarding.
 */
package com.tordetor.app.ui.common

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import app.bet.model.MenuTitles
import app.image.loader.ImageLoader
import com.tordetor.app.ui.main.MainActivity
import com.tordetor.app.ui.views.dialogs.LoadingDialog
import app.analytics.events.JalvedorEventTracker
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.AppExecutors
import com.tordetor.app.utils.common.CustomTabsLauncher
import app.permissions.PermissionHelper
import app.viewmodel.ViewModelFactory
import com.tordetor.data.storage.PreferenceStore
import com.tordetor.domain.model.response.tordetor.market.Bet
import app.data.repository.BookmakerCatalog
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

@Suppress("unused")
abstract class BaseFragment : Fragment(), BaseView, CoroutineScope {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private val localStorage: PreferenceStore by lazy { TordetorApplication.instance.localStorage }

    /**
     * Read eagerly when the fragment is constructed, so the application instance must already
     * exist then, unlike the lazy fields below.
     */
    protected val stringProvider: AndroidResourceProvider = TordetorApplication.instance.resourceUtils

    private val webUtils: CustomTabsLauncher by lazy { CustomTabsLauncher(requireContext(), stringProvider, trackingUtils) }

    protected val trackingUtils: JalvedorEventTracker by lazy { JalvedorEventTracker() }

    protected val imageService: ImageLoader by lazy { TordetorApplication.getInstance().imageService }

    protected val categoryName: MenuTitles by lazy { MenuTitles(stringProvider) }

    protected val bookmakersRepository: BookmakerCatalog by lazy { TordetorApplication.getInstance().repositoryFactory.bookmakersRepository }

    protected val permissionManager: PermissionHelper by lazy { PermissionHelper(stringProvider) }

    protected val appExecutors: AppExecutors by lazy { AppExecutors() }

    /**
     * Null whenever the fragment is detached or hosted by another kind of activity, so every call
     * made through it is then silently skipped.
     */
    protected val baseView: BaseActivity?
        get() = activity as? BaseActivity

    @get:LayoutRes
    protected abstract val layoutId: Int

    protected abstract val presenter: BasePresenter<*>?

    private var progressDialog: LoadingDialog? = null

    /**
     * Does nothing while detached, which leaves progressDialog null so that showProgress shows
     * nothing. Once built, the dialog cannot be cancelled by the user and is reused until
     * onDestroy.
     */
    private fun createProgressDialog() {
        context?.let { ctx ->
            progressDialog = LoadingDialog(ctx, R.style.AppTheme_Dialog).apply {
                setCancelable(false)
                isIndeterminate = true
            }
        }
    }

    override fun showProgress() {
        if (progressDialog == null) {
            createProgressDialog()
        }
        progressDialog?.show()
    }

    override fun onLoginRequired() {
        baseView?.showMaintenance()
    }

    override fun hideProgress() {
        progressDialog?.dismiss()
    }

    override fun resetNavigation() {
        (activity as? MainActivity)?.hideEdgeCaseBanner()
    }

    override fun onNavigateBack() {
        baseView?.hideLoading()
    }

    /** The host's loading view, which screens show while their content loads. */
    open fun showLoading() {
        // Routes through onRequestRetry, so a subclass that overrides that method also changes
        // what showLoading does; hideLoading goes through onNavigateBack in the same way.
        onRequestRetry()
    }

    open fun hideLoading() {
        onNavigateBack()
    }

    open fun updateLoadingTitle(messageId: Int) {
        setProgressMessage(messageId)
    }

    open fun requestFreshData() {
        baseView?.resetToolbarElevation()
    }

    open fun addBetsToSlip(selectedBets: List<Bet>, showSlip: Boolean) {
        (activity as? MainActivity)?.onBetsSelected(selectedBets, showSlip)
    }

    open fun showToast(message: String?) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    override fun onRequestRetry() {
        baseView?.showDefaultLoading()
    }

    /**
     * Coroutines launched from the fragment run on the main dispatcher and live until onDestroy,
     * not only until the view is destroyed.
     */
    private val job = MainScope()
    override val coroutineContext: CoroutineContext
        get() = job.coroutineContext

    override fun setProgressMessage(messageId: Int) {
        baseView?.setLoadingMessage(messageId)
        // A NotFoundException from an unknown id is swallowed, leaving the dialog text unchanged
        // after the host message has already been set.
        try {
            progressDialog?.setProgressText(stringProvider.getString(messageId))
        } catch (e: Resources.NotFoundException) { }
    }

    override fun onAttach(context: Context) {
        // Injecting before super.onAttach means @Inject fields, including those declared by
        // subclasses, are already set when subclass onAttach code runs after its super call.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    @CallSuper
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before inflation, so the host toolbar elevation is reset each time the view is
        // created.
        requestFreshData()
        return inflater.inflate(layoutId, container, false)
    }

    @CallSuper
    override fun onDestroy() {
        // The presenter is destroyed first so that it can call resetNavigation on this still-live
        // fragment before the dialog and scope are torn down.
        presenter?.destroy()
        progressDialog?.dismiss()
        job.cancel()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        (activity as? BaseActivity)?.hideEdgeCaseBanner()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onStart() {
        super.onStart()
        presenter?.registerEventBus()
    }

    override fun onStop() {
        super.onStop()
        presenter?.onStop()
    }

    override fun showError(errorId: Int) {
        showToast(stringProvider.getString(errorId))
    }

    override fun onCompleted() { }

    override fun onNoContent() { }

    companion object {
        /**
         * Example: keys 2→A, 5→null, 7→B give two separate transactions, removing A and then B,
         * and the array ends empty. A null manager skips every removal, but the array is still
         * cleared.
         */
        fun removeFilterFragments(
            fragmentManager: FragmentManager?,
            filterFragments: SparseArray<Fragment?>
        ) {
            var transaction: FragmentTransaction?
            val size = filterFragments.size()
            for (i in 0 until size) {
                val key = filterFragments.keyAt(i)
                val fragment = filterFragments[key]
                if (fragment != null && fragmentManager != null) {
                    transaction = fragmentManager.beginTransaction()
                    transaction?.remove(fragment)
                    transaction?.commit()
                }
            }
            filterFragments.clear()
        }
    }

}
