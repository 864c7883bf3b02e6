/*
 * Inflates the home section layout into itself and exposes its loading, title, error, list and
 * root views through NextRacesLayoutViews. Each getter goes through a lazily created cache keyed
 * by view id, so findViewById runs once per id.
 */
package com.tordetor.app.ui.racing.nextraces

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import java.util.HashMap

class NextRacesLayout(context: Context) : ConstraintLayout(context),
    NextRacesLayoutViews {
    /**
     * Created on the first lookup rather than at construction.
     */
    private var viewCache: HashMap<Int, View>? = null

    init {
        inflateLayout(context)
    }

    override fun getLoadingView(): View {
        return findCachedView(R.id.most_backed_loading)
    }

    override fun getTitleView(): AppCompatTextView {
        return findCachedView(R.id.most_backed_races_title) as AppCompatTextView
    }

    override fun getErrorView(): View {
        return findCachedView(R.id.most_backed_error)
    }

    override fun getListView(): RecyclerView {
        return findCachedView(R.id.most_backed_races_list) as RecyclerView
    }

    override fun getRoot(): View {
        return findCachedView(R.id.most_backed_races_view_root) as ConstraintLayout
    }

    private fun inflateLayout(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.home_fragment_most_backed, this)
    }

    private fun findCachedView(id: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // On a miss the view is found once and stored under its id, so later calls return it
        // without searching the hierarchy again.
        var view = viewCache!![id]

        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }

        return view
    }
}
