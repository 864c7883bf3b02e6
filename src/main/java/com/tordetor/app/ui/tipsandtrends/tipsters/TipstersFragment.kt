/*
 * Screen that lists tipsters and opens a tipster's detail screen when one is tapped. onCreate
 * builds the ViewModel and the adapter and observes the ViewModel's state with the fragment as
 * lifecycle owner. onViewCreated attaches the adapter to the RecyclerView and starts loading. Each
 * state goes through renderState: COMPLETED hands the list to the adapter, and ERROR chooses
 * between the full-screen no-connection view and a message, depending on the error kind and
 * whether rows are already shown.
 */
package com.tordetor.app.ui.tipsandtrends.tipsters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import app.model.Tipster
import app.navigation.actions.GlobalNavDirections
import app.text.event.AnalyticsEvent
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import kotlinx.android.synthetic.main.fragment_tipsters.*

class TipstersFragment : BaseFragment() {
    private lateinit var tipstersViewModel: TipstersViewModel
    private lateinit var adapter: TipstersAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewModelFactory is inherited from BaseFragment.
        tipstersViewModel = ViewModelProvider(this, viewModelFactory).get(TipstersViewModel::class.java)
        // Created once per fragment, so it outlives each view. On a tap it passes the tipster's id
        // and name to the detail destination, uses the name in the screen label and logs a click
        // event.
        adapter = TipstersAdapter(imageService) {
            (activity as? BaseActivity)?.apply {
                openScreen(GlobalNavDirections.actionGlobalTipsterDetailFragment(it.id, it.name), "Tipsters_${it.name}")
            }
            AnalyticsTracker.trackEvent(AnalyticsEvent("tipster_clicks", it.name))
        }

        tipstersViewModel.state.observe(this, Observer {
            renderState(it)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_tipsters, container, false)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackScreen(ScreenEvent("Tipsters"))
        (activity as? BaseActivity)?.toolbar?.apply {
            updateSingleTitleRes(R.string.tips_and_trends_title)
            setNavIconAsHamburger(getActivity())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tipsters.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        tipsters.adapter = adapter

        // Retry switches back to the list container before reloading, so the next state renders
        // into the list.
        retryButton?.setOnClickListener {
            showContent()
            tipstersViewModel.loadTipsters()
        }
        // Runs on every view creation, so coming back to this fragment from the back stack reloads
        // the list.
        tipstersViewModel.loadTipsters()
    }

    override fun onDestroyView() {
        // Detaches the adapter, which lives as long as the fragment, from the RecyclerView of the
        // view being destroyed.
        tipsters?.adapter = null
        super.onDestroyView()
    }

    private fun renderState(state: ViewState) {
        when (state.type) {
            ViewStateType.ERROR -> {
                goBack()
                if (state.isServerError) {
                    // An empty adapter means nothing has loaded yet, so the whole screen shows the
                    // no-connection view with retry; if rows are already shown, they stay and only
                    // a message appears.
                    if (adapter.itemCount == 0) {
                        showNoConnection()
                    } else {
                        showErrorMessage(R.string.no_internet_connection_description)
                    }
                } else {
                    // For other errors, the error's own message is shown if it has text, and
                    // otherwise a generic reason.
                    val errorReason = state.error?.message
                    if (!errorReason.isNullOrBlank()) {
                        showMessage(errorReason)
                    } else {
                        showErrorMessage(R.string.app_generic_error_reason)
                    }
                }
            }
            ViewStateType.COMPLETED -> {
                goBack()
                // The data comes from the ViewModel's success state, which carries the
                // List<Tipster> emitted by the source.
                adapter.updateTipsters(state.data as List<Tipster>)
            }
            else -> {
            }
        }
    }

    // Replaces the list with the no-connection view.
    fun showNoConnection() {
        noConnectionView.show()
        tipsters.gone()
    }

    // Reverses showNoConnection.
    fun showContent() {
        noConnectionView.gone()
        tipsters.show()
    }
}
