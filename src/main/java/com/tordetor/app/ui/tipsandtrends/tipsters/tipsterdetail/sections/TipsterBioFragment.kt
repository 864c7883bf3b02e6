/*
 * Shows a tipster's bio as a one-row list. Once the view exists, it attaches a TipsterBioAdapter
 * with a vertical layout to the recycler. It then pushes each non-null searchQuery value from the
 * activity-scoped view model into that adapter.
 */
package com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.sections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.adapter.TipsterTipsViewModel

class TipsterBioFragment : BaseFragment() {

    /**
     * Scoped to the activity, so this fragment shares one instance with sibling fragments that ask
     * for the same type; the factory is the inherited viewModelFactory.
     */
    private val sharedTipsterSharedViewModel: TipsterTipsViewModel by activityViewModels { this.viewModelFactory }
    /**
     * Created with the fragment rather than its view, so a recreated view reuses the adapter and
     * its last bio.
     */
    val bioAdapter = TipsterBioAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_with_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = bioAdapter
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
        // Tied to viewLifecycleOwner so updates stop when the view is destroyed; a null value is
        // skipped and leaves the previous bio on screen.
        sharedTipsterSharedViewModel.searchQuery.observe(
            viewLifecycleOwner,
            { bio -> bio?.let { bioAdapter.setBio(it) } }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun prepareView() {
    }
}
