/*
 * Lists a tipster's tips. Once the view exists, it builds a TipsAdapter and attaches it to
 * tips_list with a vertical layout. It then forwards each non-null tips value from the
 * activity-scoped view model. The adapter asks that same view model whether a bookmaker is
 * preferred, and a banner click opens a bookmaker picker dialog with the list the adapter
 * supplies.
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
import com.tordetor.app.ui.account.bookmakers.events.BookmakersEventSupportDialogFragment
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.adapter.TipsAdapter
import com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.adapter.TipsterTipsViewModel

class TipsterTipsFragment : BaseFragment() {

    private val sharedTipsterSharedViewModel: TipsterTipsViewModel by activityViewModels { this.viewModelFactory }
    /**
     * Nullable because it is only built in onViewCreated; each view recreation replaces it with a
     * new adapter.
     */
    private var tipsAdapter: TipsAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_tipster_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter's first parameter keeps its default value
        tipsAdapter = TipsAdapter(
            imageService = imageService,
            edgeCaseRedBannerClicked = { showBookmakerPicker(it) },
            isPreferredBookmakerFunction = sharedTipsterSharedViewModel::isPreferredBookmaker
        )
        requireView().findViewById<RecyclerView>(R.id.tips_list).adapter = tipsAdapter
        requireView().findViewById<RecyclerView>(R.id.tips_list).layoutManager = LinearLayoutManager(
            this.context, RecyclerView.VERTICAL, false
        )
        // Observing with viewLifecycleOwner keeps a recreated view from piling up observers; null
        // emissions are ignored, so the list keeps its last tips.
        sharedTipsterSharedViewModel.tips.observe(
            viewLifecycleOwner,
            { tips -> tips?.let { tipsAdapter?.setTips(it) } }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun prepareView() {
    }

    /**
     * Receives the bookmaker names from the adapter's banner callback and passes them unchanged to
     * the dialog.
     */
    private fun showBookmakerPicker(edgyBookies: List<String>) {
        val bookiePickerFragment = BookmakersEventSupportDialogFragment.newInstance(edgyBookies)
        // Shown through childFragmentManager, so the dialog is attached to this fragment, under
        // the dialog class's own tag.
        bookiePickerFragment.show(childFragmentManager, BookmakersEventSupportDialogFragment.getTag())
    }
}
