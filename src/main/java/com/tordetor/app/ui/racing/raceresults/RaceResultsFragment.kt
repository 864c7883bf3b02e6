/*
 * Shows the results of one racing sub-event as a vertical list. newInstance packs the sub-event id
 * and race type into the arguments. onCreate reads them back and subscribes to the view model's
 * results, and each onResume asks the view model to load them again. renderState turns each
 * loading, completed or error state into host calls and adapter updates, so the list is filled
 * only from that LiveData stream.
 */
package com.tordetor.app.ui.racing.raceresults

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.views.racecard.RaceResultsAdapter
import com.tordetor.data.error.MaintenanceException
import app.market.type.RacingCategory
import app.race.model.RacingResultsUiModel
import kotlinx.android.synthetic.main.fragment_generic_list.*

class RaceResultsFragment : BaseFragment() {

    private lateinit var raceResultsViewModel: RaceResultsViewModel
    private lateinit var adapter: RaceResultsAdapter
    private var raceResultsSubEventId: Long = -1
    private lateinit var raceType: RacingCategory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            raceResultsSubEventId = it.getLong(KEY_RACE_RESULTS_SUBEVENT_ID)
            // The type is stored as the constant's string form, so valueOf must get back exactly a
            // RacingCategory name.
            raceType = RacingCategory.valueOf(it.getString(KEY_RACE_TYPE).orEmpty())
        }

        raceResultsViewModel = ViewModelProviders.of(this, viewModelFactory).get(RaceResultsViewModel::class.java)
        // Observing with the fragment as owner delivers states only once it is started, which
        // comes after onViewCreated has created the adapter that renderState uses.
        raceResultsViewModel.results.observe(this, Observer { renderState(it) })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_generic_list, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen starts a fresh load with the same id
        // and type.
        raceResultsViewModel.raceResults(raceResultsSubEventId.toString(), raceType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = RaceResultsAdapter(emptyList(), TordetorApplication.getInstance().imageService, context)
        genericList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        genericList.adapter = adapter
    }

    private fun renderState(viewState: ViewState) {
        when (viewState.type) {
            // resetHost is only called while the list is still empty, so a reload over results
            // already shown leaves the host as it is.
            ViewStateType.LOADING -> if (adapter.itemCount == 0) resetHost()
            ViewStateType.COMPLETED -> {
                goBack()
                @Suppress("UNCHECKED_CAST")
                val model = viewState.data as List<RacingResultsUiModel>
                adapter.setItems(model)
            }
            // Maintenance errors go to the toolbar host, which may be null; every other error
            // shows the generic message.
            ViewStateType.ERROR -> if (viewState.error is MaintenanceException) {
                goBack()
                toolbarHost?.showMaintenance()
            } else {
                goBack()
                showErrorMessage(R.string.app_generic_error_reason)
            }
            else -> {
            }
        }
    }

    companion object {

        private const val KEY_RACE_RESULTS_SUBEVENT_ID = "RaceResultsFragment.KEY_RACE_RESULTS_SUBEVENT_ID"
        private const val KEY_RACE_TYPE = "RaceResultsFragment.KEY_RACE_TYPE"

        fun newInstance(type: RacingCategory?, raceResultsSubEventId: Long): RaceResultsFragment {
            return RaceResultsFragment().apply {
                arguments = Bundle().apply {
                    putLong(KEY_RACE_RESULTS_SUBEVENT_ID, raceResultsSubEventId)
                    // A null type leaves the type key unset in the bundle.
                    type?.let {
                        putString(KEY_RACE_TYPE, it.toString())
                    }
                }
            }
        }
    }
}
