/*
 * Mixin that lets a screen show and close an animated favourite progress dialog held in
 * loadingDelegate. showFavouriteDialog creates a new dialog, removes any fragment tagged "dialog"
 * and shows it; playAndDismiss and showFavouriteError then act on that delegate and skip it when
 * null. Implementers supply setLoading and the storage for loadingDelegate.
 */
package com.tordetor.app.ui.common

import android.app.Activity
import androidx.fragment.app.Fragment
import app.favourite.dialog.FavouriteDialogFragment
import com.tordetor.app.R
import com.tordetor.app.utils.common.DialogUtils
import com.tordetor.app.utils.common.AndroidResourceProvider
import java.lang.ref.WeakReference

interface LoadingDialogHost {
    var loadingDelegate: FavouriteDialogFragment?

    fun setLoading(loading: Boolean)

    fun playAndDismiss(play: Boolean) {
        loadingDelegate?.playAndDismiss(play)
    }

    /**
     * Closes the progress dialog with play false before showing a one-button text dialog; nothing
     * more happens if the fragment has no activity.
     */
    fun showFavouriteError(fragment: Fragment, resourceUtils: AndroidResourceProvider) {
        loadingDelegate?.playAndDismiss(false)
        fragment.activity?.let {
            DialogUtils.showTextDialog(WeakReference<Activity>(it), false,
                resourceUtils.getString(R.string.favourite_error_title),
                resourceUtils.getString(R.string.favourite_error_message),
                resourceUtils.getString(R.string.app_ok),
                {},
                null,
                null)
        } }

    fun showFavouriteDialog(fragment: Fragment, isAdd: Boolean) {
        loadingDelegate = FavouriteDialogFragment.newInstance(isAdd)
        loadingDelegate?.let {
            val ft = fragment.fragmentManager?.beginTransaction()
            val prev = fragment.fragmentManager?.findFragmentByTag("dialog")
            if (prev != null) {
                ft?.remove(prev)
            }
            ft?.addToBackStack(null)
            // Create and show the dialog.
            ft?.let { ft ->
                it.show(ft, "dialog")
            }
        }
    }
}
