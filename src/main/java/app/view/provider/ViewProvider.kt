/*
 * Declares a one-method contract for anything that supplies an Android View.
 */
package app.view.provider

import android.view.View

interface ViewProvider {
    fun getView(): View
}
