/*
 * Builds the home screen's top football section: the constructor inflates
 * home_fragment_top_football into this ConstraintLayout and sets shadow elevation on its image and
 * list containers. Child views are reached through findView, which caches lookups by id, and each
 * property getter goes through it on every access. The four TopFootballView state methods toggle
 * visibility so that exactly one of the loading view, the list and the shared error view is shown.
 * Error and empty states reuse the same error view with different title and subtitle strings.
 */
package app.ui.home.topfootball

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView


import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.utils.common.ViewUtils

class TopFootballLayout(context: Context) :
    ConstraintLayout(context),
    TopFootballView {

    val titleView: TextView
        get() = findView(R.id.homeFragmentTopFootballTitle) as AppCompatTextView

    override val listView: RecyclerView
        get() = findView(R.id.homeFragmentTopFootballList) as RecyclerView

    override val viewAllButton: AppMediumButton
        get() = findView(R.id.homeFragmentTopFootballViewAll) as AppMediumButton

    /**
     * Throws if the inflated layout has no view with this id.
     */
    val loadingView: View
        get() = findView(R.id.homeFragmentTopFootballLoading)!!


    val root: View
        get() = findView(R.id.topFootballViewRoot) as ConstraintLayout

    init {
        // Runs before the viewCache initializer below, because Kotlin executes initializers and
        // init blocks in declaration order. That initializer then resets viewCache to null, so
        // lookups made while applying elevation are cached only until then and are repeated
        // afterwards.
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.home_fragment_top_football, this)
        applyElevation(context)


    }

    private fun applyElevation(context: Context) {
        // outlineSpotShadowColor exists only from API 28, so older devices get just a smaller
        // elevation: 10dp and 8dp instead of 25dp and 23dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            (findView(R.id.containerImg) as ImageView).run {
                elevation = ViewUtils.dpToPx(context, 25f)
                outlineSpotShadowColor = context.resources.getColor(R.color.shadowColor)
            }
            (findView(R.id.imageView3) as ImageView).run {
                elevation = ViewUtils.dpToPx(context, 25f)
                outlineSpotShadowColor = context.resources.getColor(R.color.shadowColor)
            }
            (findView(R.id.recycleContainer) as ConstraintLayout).run {
                elevation = ViewUtils.dpToPx(context, 23f)
                outlineSpotShadowColor = context.resources.getColor(R.color.shadowColor)
            }
        } else {
            (findView(R.id.containerImg) as ImageView).run {
                elevation = ViewUtils.dpToPx(context, 10f)
            }
            (findView(R.id.imageView3) as ImageView).run {
                elevation = ViewUtils.dpToPx(context, 10f)
            }
            (findView(R.id.recycleContainer) as ConstraintLayout).run {
                elevation = ViewUtils.dpToPx(context, 8f)
            }
        }

    }

    override fun showLoading() {
        loadingView.show()
        findView(R.id.errorView)!!.gone()
        listView.gone()
    }

    override fun showContent() {
        listView.show()
        loadingView.gone()
        findView(R.id.errorView)!!.gone()
    }

    override fun showError() {
        (findView(R.id.errorTitle) as AppCompatTextView).text =
            context.getString(R.string.top_football_error_title)
        (findView(R.id.errorSubtitle) as AppCompatTextView).text =
            context.getString(R.string.top_football_error_subtitle)
        findView(R.id.errorView)!!.show()
        listView.gone()
        loadingView.gone()
    }

    override fun showEmptyState() {
        (findView(R.id.errorTitle) as AppCompatTextView).text =
            context.getString(R.string.top_football_empty_title)
        (findView(R.id.errorSubtitle) as AppCompatTextView).text =
            context.getString(R.string.top_football_empty_subtitle)
        findView(R.id.errorView)!!.show()
        listView.gone()
        loadingView.gone()
    }

    /**
     * Created lazily by findView; null means nothing is cached yet.
     */
    private var viewCache: HashMap<Int, View?>? = null

    // Looks a child view up by id once and caches the result.
    fun findView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null result, whether the id was never looked up or was not found, triggers
        // findViewById again, so ids missing from the layout are searched on every call.
        var cachedView = viewCache?.get(id)
        if (cachedView == null) {
            cachedView = findViewById(id)
            viewCache?.put(id, cachedView)
        }
        return cachedView
    }
}
