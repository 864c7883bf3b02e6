/*
 * Shows the category-group list driven by two view models. The fragment-scoped one feeds load
 * states, the toggle label and the toggle visibility. The activity-scoped shared one sends refresh
 * triggers. Load states pass through dispatchState, which switches the skeleton and the root
 * container and submits items to the adapter. Tapping a row navigates to the boosts-and-rabs
 * screen for that group and records an analytics event.
 */
package com.tordetor.app.ui.offershub.boosts.categories

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.tordetor.app.R
import app.analytics.events.JalvedorEventTracker
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.offershub.OffersHubSection
import com.tordetor.app.ui.offershub.OffersHubSharedViewModel
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.BoostsAndRabsFragment
import app.model.CategoryGroup
import com.tordetor.data.error.MaintenanceException
import kotlinx.android.synthetic.main.fragment_boost_categories.*

class BoostCategoriesFragment : BaseFragment() {

    // Created on first access in the fragment's own scope through the base class factory, unlike
    // sharedViewModel, which lives at activity scope.
    private val viewModel: BoostCategoriesViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[BoostCategoriesViewModel::class.java]
    }

    private val sharedViewModel: OffersHubSharedViewModel by activityViewModels()
    private lateinit var adapter: BoostCategoriesAdapter

    // Null states and any type other than the three handled leave the view unchanged. COMPLETED
    // expects the data to be a list of category items, and the element type is not checked at the
    // cast.
    private fun dispatchState(state: ViewState?) {
        state ?: return
        when (state.type) {
            ViewStateType.COMPLETED -> {
                @Suppress("UNCHECKED_CAST")
                onCategoriesLoaded(state.data as List<BoostAndRabCategoryItem>)
            }
            ViewStateType.LOADING -> {
                showDefaultLoading()
                setBoostsRootVisibility(true)
            }
            ViewStateType.ERROR -> {
                onCategoriesError(state.error)
            }
            else -> Unit
        }
    }

    private fun onCategoriesLoaded(categories: List<BoostAndRabCategoryItem>) {
        hideLoading()
        // An empty list hides the root container.
        setBoostsRootVisibility(categories.isNotEmpty())
        updateAdapter(categories)
        sharedViewModel.markSectionUnloaded(OffersHubSection.BOOSTS_AND_RABS)
    }

    // A MaintenanceException shows the host's maintenance state and leaves the root's visibility
    // as it was. Any other error hides the root.
    private fun onCategoriesError(error: Throwable?) {
        hideLoading()
        if (error is MaintenanceException) {
            toolbarHost?.showMaintenance()
        } else {
            sharedViewModel.markSectionLoaded(OffersHubSection.BOOSTS_AND_RABS)
            setBoostsRootVisibility(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_boost_categories, container, false)
    }

    private fun setupAdapter() {
        adapter = BoostCategoriesAdapter(
            imageLoader = imageService,
            onClickListener = ::openBoostsAndRabs
        )
        recycleViewBoostCategories.apply {
            adapter = this@BoostCategoriesFragment.adapter
        }

        toggleCategories.setOnClickListener {
            // Passes the current item count and false, whereas refreshCategories passes true.
            viewModel.loadBoostCategories(adapter.itemCount, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before observing, because observers may deliver a held value at
        // once, and dispatchState and refreshCategories both read the adapter.
        setupAdapter()
        observeViewModels()
    }

    private fun openBoostsAndRabs(boostAndRabCategoryItem: BoostAndRabCategoryItem) {
        // Navigation is skipped when the host activity is not a BaseActivity, but tracking still
        // runs. The same id is mapped back to a group name for the event.
        val action = BoostsAndRabsFragment.getRoute(boostAndRabCategoryItem.categoryGroupId)
        (activity as? BaseActivity)?.navigateToDestination(action, "")
        JalvedorEventTracker.trackBoostRabsClick(
            CategoryGroup.getCategoryGroupNameFromCategoryGroupId(boostAndRabCategoryItem.categoryGroupId)
        )
    }

    private fun updateAdapter(items: List<BoostAndRabCategoryItem>) {
        adapter.submitList(items)
    }

    override fun onStop() {
        // Clears the skeleton so it is not left showing if a load was in progress when the
        // fragment stopped.
        hideLoading()
        super.onStop()
    }

    private fun observeViewModels() {
        // Bound to viewLifecycleOwner, so these observers end with the view, and a recreated view
        // receives the latest values again.
        viewModel.result.observe(viewLifecycleOwner) {
            dispatchState(it)
        }

        viewModel.isTruncated.observe(viewLifecycleOwner) { isTruncated ->
            updateToggleLabel(isTruncated)
        }

        viewModel.hasMore.observe(viewLifecycleOwner) { hasMore ->
            setToggleVisibility(hasMore)
        }

        sharedViewModel.refreshTriggerEvents.observe(viewLifecycleOwner) {
            refreshCategories()
        }
    }

    private fun setToggleVisibility(visible: Boolean) {
        toggleCategories.apply {
            this.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    // Fed by isTruncated. True shows the show-less text with an up arrow at the end; false shows
    // the show-more text with a down arrow.
    private fun updateToggleLabel(isExpanded: Boolean) {
        val textStringId =
            if (isExpanded) R.string.boosts_show_less_sports else R.string.boosts_show_more_sports

        toggleCategories.text = requireContext().getString(textStringId)

        val iconResId = if (isExpanded) {
            R.drawable.ic_arrow_up_24
        } else {
            R.drawable.ic_arrow_down_24
        }

        toggleCategories.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResId, 0)
    }

    // Reloads only while the section is hidden
    private fun refreshCategories() {
        if (boosts_root.visibility == View.VISIBLE) return
        // For example, after an empty list or a non-maintenance error has hidden the root, the
        // next refresh trigger reloads. While categories are on screen, triggers do nothing.
        viewModel.loadBoostCategories(adapter.itemCount, true)
    }

    private fun setBoostsRootVisibility(visible: Boolean) {
        boosts_root.apply {
            visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun hideLoading() {
        boosts_skeleton_view.gone()
    }

    fun showDefaultLoading() {
        boosts_skeleton_view.show()
    }
}
