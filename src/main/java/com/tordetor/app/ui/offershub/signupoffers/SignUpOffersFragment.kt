/*
 * Shows the sign-up offers section of the offers hub as a list. onViewCreated builds the adapter,
 * binds the LiveData observers and then asks the fragment-scoped view model to load. Those
 * observers set the label, the list, the skeleton and the root visibility. They also report the
 * section's state to the activity-scoped shared view model, whose refresh triggers reload the list
 * only while the section is hidden. Tapping an offer opens its clickout URL in a web page and
 * sends an analytics event.
 */
package com.tordetor.app.ui.offershub.signupoffers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.observe
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.main.NavigationEvent
import com.tordetor.app.ui.offershub.OffersHubSection
import com.tordetor.app.ui.offershub.OffersHubSharedViewModel
import com.tordetor.app.ui.web.WebFragment
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import app.analytics.OffersHubEvent
import app.image.loader.ImageLoader
import app.analytics.events.JalvedorEventTracker
import app.banner.CampaignType

class SignUpOffersFragment : DaggerFragment() {

    @Inject
    lateinit var factory: ViewModelProvider.Factory

    @Inject
    lateinit var imageService: ImageLoader

    lateinit var viewModel: SignUpOffersViewModel
    /**
     * Set in setupRecyclerView, which runs before any observer can pass a list to updateAdapter.
     */
    private lateinit var adapter: SignUpOffersAdapter

    /**
     * Activity-scoped, so every offers hub section in the same activity uses this one instance.
     */
    private val sharedViewModel by activityViewModels<OffersHubSharedViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_sign_up_offers, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: submitList needs the adapter, and loadSignUpOffers needs the
        // viewModel that bindViewModel assigns. Calling them sooner throws an uninitialized
        // lateinit exception.
        setupRecyclerView()
        bindViewModel()
        viewModel.loadSignUpOffers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupRecyclerView() {
        // The click callback first navigates and then tracks, using the offer's title, clickout
        // URL, bookmaker code name, position and type.
        adapter = SignUpOffersAdapter(imageService) { offer ->
            openOffersPage(offer.title, offer.clickoutUrl)
            sendOfferClickEvent(offer.bookieCodes.name, offer.title, offer.position, offer.offerType)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_offers).adapter = adapter
    }

    private fun bindViewModel() {
        viewModel = ViewModelProvider(this, factory)[SignUpOffersViewModel::class.java]

        // Observers use viewLifecycleOwner, so they stop when the view is destroyed and are added
        // again for a new view.
        viewModel.sectionName.observe(viewLifecycleOwner) { sectionName ->
            requireView().findViewById<TextView>(R.id.sign_up_offers_label).text = sectionName
        }

        // Each emission marks the section unloaded in the shared view model before the list is
        // submitted.
        viewModel.signUpOffers.observe(viewLifecycleOwner) { offers ->
            sharedViewModel.markSectionUnloaded(OffersHubSection.SIGN_UP_OFFERS)
            updateAdapter(offers)
        }

        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            setSkeletonVisibility(isLoading)
        }

        // The emitted value is ignored; any error emission calls loadOffers.
        viewModel.errorEvent.observe(viewLifecycleOwner) { showError ->
            loadOffers()
        }

        viewModel.hasOffers.observe(viewLifecycleOwner) { hasOffers ->
            setRootVisibility(hasOffers)
        }

        sharedViewModel.refreshTriggerEvents.observe(viewLifecycleOwner) {
            refreshIfHidden()
        }
    }

    private fun loadOffers() {
        sharedViewModel.markSectionLoaded(OffersHubSection.SIGN_UP_OFFERS)
    }

    private fun refreshIfHidden() {
        val rootView = requireView().findViewById<ConstraintLayout>(R.id.sign_up_offers_root)
        // Reloads only when the root is not VISIBLE, for example GONE after hasOffers was false. A
        // shown section keeps its list when a refresh is triggered.
        if (rootView.visibility != View.VISIBLE) {
            viewModel.loadSignUpOffers()
        }
    }

    private fun updateAdapter(offers: List<UiSignUpOffer>) {
        adapter.submitList(offers)
    }

    private fun setRootVisibility(visible: Boolean) {
        requireView().findViewById<ConstraintLayout>(R.id.sign_up_offers_root).apply {
            visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * The skeleton and the content group always get opposite visibility: while loading, the
     * skeleton shows and the group is GONE.
     */
    private fun setSkeletonVisibility(visible: Boolean) {
        requireView().findViewById<View>(R.id.sign_up_offers_skeleton_view).visibility =
            if (visible) View.VISIBLE else View.GONE
        requireView().findViewById<Group>(R.id.sign_up_offers_group).visibility =
            if (visible) View.GONE else View.VISIBLE
    }

    private fun openOffersPage(title: String, clickoutUrl: String) {
        // The navigation event carries the web page arguments and the OFFER_PAGE_EVENT tag, and
        // its analytics value is passed on as navOptions.
        val event = NavigationEvent(WebFragment.createArgs(title, clickoutUrl), OFFER_PAGE_EVENT)
        (activity as? BaseActivity)?.openJalvedorNavigation(
            event.direction,
            navOptions = event.analytics
        )
    }

    private fun sendOfferClickEvent(bookmakerCode: String, title: String, position: Int, offerType: CampaignType) {
        val event = OffersHubEvent(
            OffersHubSection.SIGN_UP_OFFERS,
            offerType,
            bookmakerCode,
            title,
            position,
            null
        )
        JalvedorEventTracker.trackOffersHubEvent(event)
    }

    companion object {
        private const val OFFER_PAGE_EVENT = "Offers_Page"
    }
}
