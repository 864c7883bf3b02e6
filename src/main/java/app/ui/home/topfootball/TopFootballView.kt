/*
 * Exposes the top football list and view-all button, and switches the section between loading,
 * content, error and empty states.
 */
package app.ui.home.topfootball

import androidx.recyclerview.widget.RecyclerView

import com.tordetor.app.ui.views.text.AppMediumButton

interface TopFootballView {
    val listView: RecyclerView
    val viewAllButton: AppMediumButton

    fun showLoading()
    fun showContent()
    fun showError()
    fun showEmptyState()
}
